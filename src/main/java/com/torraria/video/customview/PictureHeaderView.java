package com.torraria.video.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.QuestionEntity;

/** The picture-contrast quiz's header: the question and its picture. */
public class PictureHeaderView extends QuestionHeaderView {
    public PictureHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_picture_header);
    }

    public void setQuestion(Activity activity, QuestionEntity question) {
        bind(activity, question);
    }

    public void showFinished() {
        end();
    }

    public void showReviewMode() {
        review();
    }
}
