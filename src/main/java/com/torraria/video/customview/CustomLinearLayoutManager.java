package com.torraria.video.customview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The lists' linear layout manager; from a context alone it lays out a horizontal row. */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
