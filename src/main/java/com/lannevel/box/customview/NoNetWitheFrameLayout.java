/*
 * Shows a no-network page with retry and back buttons over this frame's content, inflated lazily
 * from a ViewStub. set404Visiable(true) inflates once, looks up the inner views and routes the
 * buttons to RefreshListener.onRetry and BackListener.onBack; false only hides the page.
 * setMarginTopDimen and setbackVisiable act on those inner views, so they do nothing until a first
 * set404Visiable(true) has inflated the page. Listeners may be set at any time, since the click
 * handlers read the fields when clicked.
 */
package com.lannevel.box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.box.R;

import app.answer.Logger;

public class NoNetWitheFrameLayout extends FrameLayout {


    private ViewStub viewStub;
    private Context context;
    private View noNetView;
    private RefreshListener refreshListener;
    private ImageView backButton;
    private BackListener backListener;
    private LinearLayout netEmptyLayout;

    private TextView retryButton;
    private TextView loadErrorText;


    public interface RefreshListener {
        void onRetry();
    }

    public interface BackListener {
        void onBack();
    }


    public NoNetWitheFrameLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NoNetWitheFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NoNetWitheFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        Logger.log("dev_log", "NoNetFrameLayout init");
        // Inflated with no parent and added as this frame's child, so the stub can later replace
        // itself here.
        viewStub = (ViewStub) LayoutInflater.from(context).inflate(R.layout.layout_no_net_white, null, false);
        addView(viewStub);
    }


    public void setMarginTopDimen(int offset) {
        if (netEmptyLayout == null) {
            return;
        }
        // Replaces the empty view's layout params with wrap-content, horizontally centred ones
        // whose top margin is offset pixels; e.g. 120 pushes it 120 px down. These are
        // RelativeLayout params, so they fit a view whose parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, offset, 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        netEmptyLayout.setLayoutParams(params);
    }

    public void set404Visiable(boolean response404) {
        if (response404) {
            if (noNetView == null) {
                // Inflating a stub a second time fails, so the inner views are looked up and wired
                // only on the first true call.
                noNetView = viewStub.inflate();
                netEmptyLayout = noNetView.findViewById(R.id.layout_net_empty);
                retryButton = noNetView.findViewById(R.id.btn_try);
                loadErrorText = noNetView.findViewById(R.id.tv_load_error);
                backButton = noNetView.findViewById(R.id.net_error_back);
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (backListener != null) {
                            backListener.onBack();
                        }
                    }
                });
                retryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (refreshListener != null) {
                            refreshListener.onRetry();
                        }
                    }
                });
            }
            noNetView.setVisibility(VISIBLE);
            // Draws the page above everything else in the frame.
            bringChildToFront(noNetView);
        } else {
            // Only a page that is showing gets hidden; no listener is told.
            if (noNetView != null && noNetView.getVisibility() != GONE) {
                noNetView.setVisibility(GONE);
            }
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setbackVisiable(boolean visiable) {
        if (backButton == null) {
            return;
        }
        if (visiable) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space.
            backButton.setVisibility(View.GONE);
        }
    }


    public void setbackListener(BackListener listener) {
        this.backListener = listener;
    }


}
