package com.torraria.video.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.QuestionEntity;

/** The emoji quiz's header: the question and its picture. */
public class EmojiHeaderView extends QuestionHeaderView {
    public EmojiHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_picture_header);
    }

    public void bindQuestion(Activity activity, QuestionEntity question) {
        bind(activity, question);
    }

    public void showEndState() {
        end();
    }

    public void enterReviewMode() {
        review();
    }
}
