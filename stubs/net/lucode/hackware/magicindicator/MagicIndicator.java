package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the MagicIndicator library (not served): the tab strip that holds a navigator and tells it the selected page. */
public class MagicIndicator extends FrameLayout {
    /** A navigator that marks the selected page. */
    public interface Navigator {
        void onPageSelected(int position);
    }

    private View navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(View navigator) {
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageSelected(int position) {
        if (navigator instanceof Navigator) {
            ((Navigator) navigator).onPageSelected(position);
        }
    }
}
