/*
 * Fetches the recommended videos page by page, wraps each as a short-video VideoAdEntity and hands
 * them to the parent's showVideos. The first page loads on view creation and later pages load when
 * the parent asks for more. After the first page is shown it requests draw ads and, once they
 * load, shows that page again with the ads woven in. The page counter advances only when an answer
 * arrives, and answers that come after the view is gone are dropped.
 */
package app.answer;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.torraria.video.home.video.SmallVideoPlayer;
import com.torraria.video.home.video.bean.SmallVideoEntity;
import com.torraria.video.home.video.bean.VideoAdEntity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The video tab's recommended feed: the small-video pages, fetched page by page from the server,
 * with a draw ad after every few videos of the first page.
 */
public class RecommendVideoFragment extends SmallVideoRecommendFragment {
    /**
     * One ad slot after each full group of this many videos: with 7 videos, slots follow the 3rd
     * and the 6th.
     */
    static final int AD_EVERY = 3;
    /** The page's playing player; the video tab drops it when it stops playback. */
    public SmallVideoPlayer player;
    /**
     * Last page shown; loadMoreVideos asks for the one after it.
     */
    private int page = 1;

    public static RecommendVideoFragment newInstance(int initPosition, List<VideoAdEntity> list, String clickFrom) {
        return withArgs(new RecommendVideoFragment(), initPosition, list, clickFrom);
    }

    /**
     * Generic so a subclass can fill its own instance with the same arguments; the list is copied
     * into an ArrayList so the Bundle holds a Serializable.
     */
    static <T extends RecommendVideoFragment> T withArgs(T fragment, int initPosition, List<VideoAdEntity> list, String clickFrom) {
        Bundle args = new Bundle();
        args.putInt("initPosition", initPosition);
        args.putSerializable("tempVideoList", list == null ? null : (Serializable) new ArrayList<>(list));
        args.putBoolean("isShowTitle", false);
        args.putString("click_from", clickFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /** The server path of this feed. */
    String feedUrl() {
        // Not final, so a subclass can point the same loading and ad logic at another feed.
        return "http://api.example/content/video/recommend";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPage(1);
    }

    @Override
    protected void loadMoreVideos() {
        loadPage(page + 1);
    }

    void loadPage(final int pageToLoad) {
        RetrofitHttpManager.post(feedUrl())
                .params("page", String.valueOf(pageToLoad))
                .params("yid", AccountManager.getInstance().getAccountId())
                .execute(new ResponseCallBack() {
                    @Override
                    protected void onData(JSONObject body) throws Exception {
                        // The request can finish after the view is destroyed; returning here keeps
                        // showVideos off a page that is gone.
                        if (getView() == null) {
                            return;
                        }
                        List<SmallVideoEntity> videos = new Gson().fromJson(body.getJSONArray("list").toString(),
                                new TypeToken<List<SmallVideoEntity>>() {
                                }.getType());
                        final List<VideoAdEntity> pageItems = new ArrayList<>();
                        for (SmallVideoEntity video : videos) {
                            pageItems.add(new VideoAdEntity(video, VideoAdEntity.SHORT_VIDEO_TYPE));
                        }
                        // Set only on a good answer, so after a failed request the next
                        // loadMoreVideos asks for the same page again.
                        page = pageToLoad;
                        boolean hasMore = body.optBoolean("has_more");
                        showVideos(pageItems, pageToLoad > 1, hasMore);
                        // Ads are woven only into the first page, and only when it had videos.
                        if (pageToLoad == 1 && !pageItems.isEmpty()) {
                            insertDrawAds(pageItems, hasMore);
                        }
                    }
                });
    }

    /** Puts a draw ad after every AD_EVERY videos of the first page, once the ads have loaded. */
    private void insertDrawAds(final List<VideoAdEntity> pageItems, final boolean hasMore) {
        PreloadManager.getInstance().loadDrawAds(new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Logger.error("RecommendVideoFragment", "draw ad " + code + " " + msg);
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                if (getView() == null) {
                    return;
                }
                List<VideoAdEntity> withAds = new ArrayList<>();
                // next advances only when an ad is placed, so the ads are used in order, each
                // once, and placement stops at the first entry that is not a UnionDrawVideoAd.
                int next = 0;
                for (int i = 0; i < pageItems.size(); i++) {
                    withAds.add(pageItems.get(i));
                    // With 7 videos and 2 draw ads the result is videos 1 to 3, ad 1, videos 4 to
                    // 6, ad 2, video 7; with one ad only the first slot is filled.
                    if ((i + 1) % AD_EVERY == 0 && next < ads.size() && ads.get(next) instanceof UnionDrawVideoAd) {
                        VideoAdEntity ad = new VideoAdEntity(null, VideoAdEntity.SHORT_VIDEO_AD_TYPE);
                        ad.ads = (UnionDrawVideoAd) ads.get(next++);
                        withAds.add(ad);
                    }
                }
                // Shown with the same false flag as page one and the hasMore of that page's
                // answer.
                showVideos(withAds, false, hasMore);
            }
        });
    }

    @Override
    protected String getPageName() {
        return "p_video_recommend";
    }
}
