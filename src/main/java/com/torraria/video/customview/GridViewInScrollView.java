package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a scroll view: it is as tall as all its rows. While it measures itself its
 * adapter may hand back rows unbound (skipBind).
 */
public class GridViewInScrollView extends GridView {
    public boolean skipBind;

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        skipBind = true;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        skipBind = false;
    }
}
