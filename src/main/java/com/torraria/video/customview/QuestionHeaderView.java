package com.torraria.video.customview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torraria.video.home.answer.entity.QuestionEntity;

import app.answer.ImageLoader;

/**
 * The top of a quiz page: the question in layout_progress_answer and, under it, the question's
 * video (subclasses with a player) or picture.
 */
public abstract class QuestionHeaderView extends LinearLayout {
    protected final TextView questionText;
    protected final ImageView pictureView;
    protected final View mediaArea;

    protected QuestionHeaderView(Context context, AttributeSet attrs, int layoutRes) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        questionText = findViewById(com.lannevel.box.R.id.tv_question);
        pictureView = findViewById(com.lannevel.box.R.id.iv_picture);
        mediaArea = findViewById(com.lannevel.box.R.id.layout_media);
    }

    /** Shows a question: its text, and its cover on the picture (or the player's thumb). */
    public void setQuestion(Activity activity, QuestionEntity question) {
        QuestionEntity.SubjectInfo subject = question.getData().getSubject_info();
        questionText.setText(TextUtils.isEmpty(subject.getQuestion()) ? "猜猜这是什么?" : subject.getQuestion());
        mediaArea.setVisibility(VISIBLE);
        if (pictureView != null) {
            ImageLoader.load(pictureView, subject.getCover_img());
        }
    }

    /** No question left: the media area goes. */
    public void showEndState() {
        mediaArea.setVisibility(GONE);
    }

    /** Review mode: the media area shows the cover only. */
    public void showReviewState() {
        if (pictureView != null) {
            pictureView.setVisibility(VISIBLE);
        }
    }
}
