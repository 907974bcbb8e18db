/*
 * Fills the shared question header from the full-width video layout, then hands the question's
 * cover image to the VideoFullPlayer found there as its thumbnail.
 */
package com.torraria.video.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.VideoFullPlayer;

/** The gourmet quiz's header: the question over a full-width video. */
public class VideoFullView extends QuestionHeaderView {
    public VideoFullPlayer player;

    public VideoFullView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_video_full);
        player = findViewById(R.id.video_player);
    }

    @Override
    public void setQuestion(Activity activity, QuestionEntity question) {
        // The base call sets the question text and shows the media area before the player gets its
        // cover.
        super.setQuestion(activity, question);
        player.setImgUrl(question.getData().getSubject_info().getCover_img());
    }
}
