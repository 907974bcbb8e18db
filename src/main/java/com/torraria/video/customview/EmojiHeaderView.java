package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.lannevel.box.R;

/** The emoji quiz's header: the question and its picture. */
public class EmojiHeaderView extends QuestionHeaderView {
    public EmojiHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_picture_header);
    }
}
