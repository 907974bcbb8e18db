/*
 * Shows a no-network page over this frame's content, inflated lazily from a ViewStub.
 * set404Visiable(true) inflates the stub once, wires its retry button to the RefreshListener and
 * brings the page to the front; set404Visiable(false) hides it and, if it had been shown that way,
 * calls NoNetHelper.reset then refresh.
 */
package com.lannevel.box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.lannevel.box.R;

import app.answer.NoNetHelper;
import app.answer.Logger;

public class NoNetFrameLayout extends FrameLayout {

    private ViewStub viewStub;
    private Context context;
    private View noNetView;
    private RefreshListener refreshListener;
    private boolean show404;


    public interface RefreshListener {
        void onRefresh();
    }

    public NoNetFrameLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NoNetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NoNetFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        Logger.log("dev_log", "NoNetFrameLayout init");
        if (viewStub == null) {
            // Inflated without a parent and then added, so the stub is this frame's child and can
            // replace itself here when inflated.
            viewStub = (ViewStub) LayoutInflater.from(context).inflate(R.layout.layout_no_net, null, false);
            addView(viewStub);
        }
    }


    public void set404Visiable(boolean response404) {
        if (response404) {
            show404 = true;
            // A ViewStub inflates only once and then leaves its parent, so later calls reuse
            // noNetView.
            if (noNetView == null) {
                noNetView = viewStub.inflate();
                noNetView.findViewById(R.id.btn_try).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                });
            }
            noNetView.setVisibility(VISIBLE);
            // Moves the page to the end of the child list so it draws above the content.
            bringChildToFront(noNetView);
        } else {
            if (noNetView != null && noNetView.getVisibility() != GONE) {
                noNetView.setVisibility(GONE);
                // show404 limits the helper calls to one per shown-then-hidden cycle.
                if (show404) {
                    NoNetHelper.reset();
                    NoNetHelper.refresh();
                    show404 = false;
                }
            }
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }
}
