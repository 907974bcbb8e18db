/*
 * Tracks each gesture in onInterceptTouchEvent. DOWN records the start point. Once a MOVE has gone
 * further sideways than both the touch slop and its own vertical distance, the gesture is marked
 * horizontal and is not intercepted for the rest of it. Any other action clears the mark, and
 * until a gesture is marked, the parent's own interception decides.
 */
package com.lannevel.box.base.baseloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull-to-refresh layout that leaves mostly-horizontal drags to its children. */
public class VSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public VSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                // With a slop of 16, a move of dx 20 and dy 10 marks the gesture horizontal, while
                // dx 20 and dy 30 does not.
                if (horizontalDrag || (dx > touchSlop && dx > Math.abs(ev.getY() - startY))) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                horizontalDrag = false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
