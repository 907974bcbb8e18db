/*
 * Uses the common header flow with the video-header layout; setQuestion also gives the question's
 * cover image to the AnswerVideoPlayer as its thumbnail.
 */
package com.torraria.video.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

/** The video quiz's header: the question and its video. */
public class VideoHeaderView extends QuestionHeaderView {
    public AnswerVideoPlayer videoPlayer;

    public VideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_video_header);
        videoPlayer = findViewById(R.id.video_player);
    }

    @Override
    public void setQuestion(Activity activity, QuestionEntity question) {
        // The superclass sets the text, shows the media area and loads the cover into the picture
        // view if the layout has one.
        super.setQuestion(activity, question);
        videoPlayer.setImgUrl(question.getData().getSubject_info().getCover_img());
    }
}
