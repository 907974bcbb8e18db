package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.lannevel.box.R;

/** The picture-contrast quiz's header: the question and its picture. */
public class PictureHeaderView extends QuestionHeaderView {
    public PictureHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_picture_header);
    }
}
