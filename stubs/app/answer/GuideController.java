package app.answer;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Stand-in for the NewbieGuide library (not served): a dim layer over the activity with the guide's layout under its target; dismiss takes it away. */
public class GuideController {
    private final GuideBuilder builder;
    private FrameLayout layer;

    GuideController(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * This stub shows the layer on every call, with the target dimmed like everything else;
     * NewbieGuide shows a labelled guide only once unless told to always show, and cuts the
     * highlight out of the dim layer.
     */
    void show() {
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        layer = new FrameLayout(builder.activity);
        layer.setTag(builder.tag);
        layer.setBackgroundColor(Color.argb(0xB3, 0, 0, 0));
        layer.setClickable(true);
        if (builder.autoDismiss) {
            layer.setOnClickListener(v -> dismiss());
        }
        HighlightBuilder highlight = builder.highlight;
        if (highlight != null && highlight.layoutRes != 0) {
            View content = LayoutInflater.from(builder.activity).inflate(highlight.layoutRes, layer, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (highlight.target != null) {
                Rect rect = new Rect();
                highlight.target.getGlobalVisibleRect(rect);
                lp.topMargin = rect.bottom;
            }
            layer.addView(content, lp);
            if (highlight.clickIds != null) {
                for (int id : highlight.clickIds) {
                    content.findViewById(id).setOnClickListener(v -> dismiss());
                }
            }
            if (highlight.layoutListener != null) {
                highlight.layoutListener.onLayout(content, this);
            }
        }
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShow(this);
        }
    }

    public void dismiss() {
        if (layer == null) {
            return;
        }
        ((ViewGroup) layer.getParent()).removeView(layer);
        layer = null;
        if (builder.listener != null) {
            builder.listener.onDismiss(this);
        }
    }
}
