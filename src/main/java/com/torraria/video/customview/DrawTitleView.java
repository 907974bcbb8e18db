package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;

/** The title bar of the emoji, draw-guess and lottery pages. */
public class DrawTitleView extends TitleView {
    public DrawTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
