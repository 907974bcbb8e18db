/*
 * enterSmallVideoActivity packs the start position, the video list and the title flag into the
 * intent. onCreate reads them back, with defaults 0 and true, and adds one
 * SmallVideoRecommendFragment to fl_container. The list travels as a Serializable extra, so it is
 * sent as an ArrayList and cast back to a List here.
 */
package com.lannevel.box.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.torraria.video.home.video.bean.VideoAdEntity;

import java.util.ArrayList;
import java.util.List;

import app.answer.SmallVideoRecommendFragment;

/** The small-video screen: a list of videos as full pages, opened on one of them. */
public class VideoCategoryActcity extends AppBoxBaseActivity {

    public static void enterSmallVideoActivity(Context context, int position, ArrayList<VideoAdEntity> list, boolean showTitle) {
        Intent intent = new Intent(context, VideoCategoryActcity.class);
        intent.putExtra("position", position);
        intent.putExtra("list", list);
        intent.putExtra("showTitle", showTitle);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_category);
        // After re-creation the fragment manager restores the earlier page, so adding another here
        // would stack a second page.
        if (savedInstanceState == null) {
            List<VideoAdEntity> list = (List<VideoAdEntity>) getIntent().getSerializableExtra("list");
            // A missing position extra starts at 0, and a missing showTitle extra shows the title.
            SmallVideoRecommendFragment page = SmallVideoRecommendFragment.newInstance(getIntent().getIntExtra("position", 0),
                    list, getIntent().getBooleanExtra("showTitle", true));
            // The page is the whole screen, so it is the one shown.
            page.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, page).commit();
        }
    }

    @Override
    public String getPageName() {
        return "p_small_video";
    }
}
