package app.answer;

import com.torraria.video.home.video.bean.VideoAdEntity;

import java.util.List;

/** The video tab's followed feed: the videos of the authors the user follows. */
public class AttentionVideoFragment extends RecommendVideoFragment {

    public static AttentionVideoFragment newInstance(int initPosition, List<VideoAdEntity> list, String clickFrom) {
        return withArgs(new AttentionVideoFragment(), initPosition, list, clickFrom);
    }

    @Override
    String feedUrl() {
        return "http://api.example/content/video/attention";
    }

    /** The page or the video tab shows again: authors followed meanwhile bring their videos in. */
    public void reloadFollowed() {
        if (getView() != null && getUserVisibleHint()) {
            loadPage(1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        reloadFollowed();
    }

    @Override
    protected String getPageName() {
        return "p_video_attention";
    }
}
