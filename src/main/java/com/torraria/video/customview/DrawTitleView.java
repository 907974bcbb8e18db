package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;

/** The title bar of the emoji, draw-guess and lottery pages; the pages name its refresh their own way. */
public class DrawTitleView extends TitleView {
    public DrawTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshInfo() {
        refresh();
    }

    public void refreshUserInfo() {
        refresh();
    }

    public void setup() {
        updateTitle();
    }
}
