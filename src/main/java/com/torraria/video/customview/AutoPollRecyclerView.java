/*
 * Scrolls itself by posting a runnable that moves 3 px on each axis and reposts itself every 40 ms
 * while running is true. stop clears the flag and removes the pending post, and detaching from the
 * window calls stop.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A strip that scrolls by itself, a few pixels every 40 ms, between start() and stop(). */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME_MS = 40;
    private boolean running;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(3, 3);
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Without this guard a second start would post a second loop, and the strip would scroll
        // twice as fast.
        if (!running) {
            running = true;
            postDelayed(poll, FRAME_MS);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(poll);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
