/*
 * Shows a vertical, page-at-a-time video feed in which the page that snaps into view starts
 * playing. onCreate reads the start position and the video list from the arguments. onCreateView
 * builds the snap helper and the adapters, and onViewCreated loads that list into videoList
 * through handleDataList and scrolls to the start position. When scrolling stops, and when the
 * fragment becomes visible, startPlay releases all players and starts the player on the snapped
 * page; hiding the fragment releases them. Like and follow clicks post requests, change the shared
 * videoList, redraw the list and post a RefreshEvent.
 */
package app.answer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.baseloader.VSwipeRefreshLayout;
import com.torraria.video.customview.CustomLinearLayoutManager;
import com.torraria.video.home.video.SmallVideoPlayer;
import com.torraria.video.home.video.bean.SmallVideoEntity;
import com.torraria.video.home.video.bean.VideoAdEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * video recommend Fragment
 */
public class SmallVideoRecommendFragment extends BaseTrackedFragment {

    private static final String TAG = "SmallVideoRecommendFragment";

    /**
     * The one list shown by videoAdapter; handleDataList, followAuthor and startPlay all read or
     * change this same list.
     */
    private List<VideoAdEntity> videoList;
    private RecyclerView recyclerView;
    private VSwipeRefreshLayout refreshLayout;
    private VideoListAdapter videoAdapter;
    /**
     * When set, handleDataList passes it once to setAutoPlayEnabled and then clears it.
     */
    private boolean pendingReset;
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * Position in videoList of the page whose player startPlay last started.
     */
    private int playingPosition = 0;
    /**
     * While true, the touch listener consumes every event, so the list cannot be scrolled during a
     * refresh.
     */
    private boolean loading;

    private PagerSnapHelper snapHelper;
    private CustomLinearLayoutManager layoutManager;
    /**
     * Page the player was last started for. startPlay skips a snap that lands on this same view.
     * Clearing it to null forces the next startPlay to start playback again.
     */
    public View snapView;

    private int pageIndex = 0;
    private int initPosition;
    private boolean refreshing = false;
    /**
     * The list from the arguments. handleDataList adds it once and then empties it, so later loads
     * do not add it again.
     */
    private List<VideoAdEntity> initialVideos;
    /**
     * The latest batch passed to showVideos; handleDataList appends it after any initial videos.
     */
    private ArrayList<VideoAdEntity> newVideos;
    private boolean showTitle;
    private TextView emptyText;
    private int requestCode = 1 * 272100;

    /**
     * The list is cast to Serializable for the Bundle, so it must be a serializable List such as
     * ArrayList or the cast throws ClassCastException.
     */
    public static SmallVideoRecommendFragment newInstance(int initPosition, List<VideoAdEntity> item, boolean isShowTitle) {
        SmallVideoRecommendFragment fragment = new SmallVideoRecommendFragment();
        Bundle args = new Bundle();
        args.putInt("initPosition", initPosition);
        args.putSerializable("tempVideoList", (Serializable) item);
        args.putBoolean("isShowTitle", isShowTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_video_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emptyText = view.findViewById(R.id.tv_no_content);
        refreshLayout = view.findViewById(R.id.swipeRefresh);

        refreshLayout.setColorSchemeResources(R.color.swiperefreshcolor);
        // Disabled, so the pull gesture never starts a refresh; setRefreshing only shows or hides
        // the spinner.
        refreshLayout.setEnabled(false);

        recyclerView = view.findViewById(R.id.small_video_recycler);
        // PagerSnapHelper settles the vertical list on one item per page; startPlay asks it which
        // page that is.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The fragment keeps this field when its view is recreated, so the old list is reused
        // rather than replaced.
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        newVideos = new ArrayList<>();
        videoAdapter = new VideoListAdapter(getContext(), videoList);
        // The load-more adapter wraps videoAdapter and is the one set on the RecyclerView, so
        // recyclerView.getAdapter() returns the wrapper.
        loadMoreAdapter = new LoadMoreAdapter(getContext(), videoAdapter);
        recyclerView.setAdapter(loadMoreAdapter);
        // Kept so followAuthor can cancel this toast before each follow request.
        toast = Toast.makeText(BaseApplication.getContext(), "", Toast.LENGTH_SHORT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("bobge", "request getInitPosition :" + initPosition);
        // The arguments are read here, before onCreateView and onViewCreated need them in
        // initViews and handleDataList.
        initPosition = getArguments().getInt("initPosition", 0);
        initialVideos = (List<VideoAdEntity>) getArguments().getSerializable("tempVideoList");
        showTitle = getArguments().getBoolean("isShowTitle");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initViews, so refreshLayout exists; it also clears loading, which unblocks
        // touches.
        setRefreshing(false);
        handleDataList(false);
        initListeners();
    }

    private void initListeners() {

        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                Logger.log(TAG, "onRetry ");
            }

            @Override
            public void onLoadMore() {
                Logger.log("bobge", "onLoadMore ");
                loadMoreVideos();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Only the idle state triggers playback, once a fling or drag has settled on a
                    // page; startPlay ignores a settle on the page already playing.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        startPlay();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                Logger.error(TAG, "onChildViewAttachedToWindow");
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                Logger.error(TAG, "onChildViewDetachedFromWindow");
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (loading) {
                    // Returning true consumes the touch, so scroll gestures are blocked while
                    // loading.
                    return true;
                }
                return false;
            }
        });

        videoAdapter.setAdListener(new VideoListAdapter.OnAdClickListener() {
            @Override
            public void onAdClick() {
                // An ad click closes the whole activity.
                getActivity().finish();
            }
        });

        videoAdapter.setActionListener(new VideoListAdapter.OnVideoActionListener() {
            @Override
            public void onLikeClicked(int position, SmallVideoEntity video) {
                likeVideo(position, video);
            }

            @Override
            public void onFollowClicked(int position, SmallVideoEntity video) {
                followAuthor(position, video);
            }

            @Override
            public void onShareClicked(int position, SmallVideoEntity video) {
                VideoShareHelper.share(video);
            }
        });

    }

    private Toast toast;

    /**
     * Loads the next page. This list is given whole, so it has none: a "no more" message shows and
     * loading is marked finished. Feeds that fetch their videos load their next page here.
     */
    protected void loadMoreVideos() {
        ToastUtils.show(BaseApplication.getContext(), "没有更多了", Toast.LENGTH_SHORT);
        loadMoreAdapter.setLoadFinished();
    }

    /** Shows fetched videos after the list (loadMore) or in its place; without more, loading is finished. */
    protected void showVideos(List<VideoAdEntity> videos, boolean loadMore, boolean hasMore) {
        newVideos.clear();
        newVideos.addAll(videos);
        handleDataList(loadMore);
        if (!hasMore) {
            loadMoreAdapter.setLoadFinished();
        }
        emptyText.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void followAuthor(final int position, SmallVideoEntity video) {

        if (toast != null) {
            toast.cancel();
        }

        // Action 1 follows an author who is not followed and 0 unfollows a followed one; the same
        // value later sets the new follow state.
        final int action = !video.isIs_follow() ? 1 : 0;
        Logger.log("AttentionVideoOnSucceed action", action + "");
        final String authorId = video.getAuthor_id();
        PostRequest postRequest = RetrofitHttpManager.post("https://api.example/content/user/follow")
                .params("action", action + "")
                .params("follow_id", authorId)
                .params("from_item_id", video.get_id());

        postRequest.execute(new SimpleCallBack<String>() {

            @Override
            public void onError(ApiException e) {
                Logger.log("attentionVideoOnFailed", e.getMessage());
                ToastUtils.show(getContext(), "请求失败,请稍后再试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String response) {

                Logger.log("attentionVideoOnSucceed", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Code 0 means success. Every loaded video by this author then takes the new
                    // follow state, not just the clicked one.
                    if (code == 0) {
                        for (VideoAdEntity video : videoList) {
                            if (video.smallVideoEntity != null && video.smallVideoEntity.getAuthor_id().equals(authorId)) {
                                video.smallVideoEntity.setIs_follow(action == 1);
                            }
                        }
                        // The rebind flag is set before notifying the wrapper adapter, so rows
                        // already showing the author redraw their follow state.
                        videoAdapter.setForceRebind(true);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // Other EventBus subscribers are told to refresh as well.
                        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.TYPE_DEFAULT));
                        ToastUtils.show(getContext(), action == 1 ? "关注成功" : "取消关注成功", Toast.LENGTH_SHORT);
                    } else {
                        Toast.makeText(BaseApplication.getContext(), "请重试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    private void likeVideo(final int position, final SmallVideoEntity video) {
        // A logged-out user gets no request and no change.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }

        int action = !video.isIs_like() ? 1 : 0;
        Logger.log("likeVideoOnSucceed action", action + "");

        PostRequest postRequest = RetrofitHttpManager.post("https://api.example/content/video/like")
                .params("action", action + "")
                .params("video_id", video.get_id());

        postRequest.execute(new SimpleCallBack<String>() {

            @Override
            public void onError(ApiException e) {
                Logger.log("likeVideoOnFailed", e.getMessage());
            }

            @Override
            public void onSuccess(String response) {

                Logger.log("likeVideoOnSucceed", response);
            }

        });
        // The local count and flag change right after the request is sent, not in onSuccess, so
        // the row updates at once; onError only logs. For like_count 7 and is_like false: action 1
        // is sent, the count becomes 8 and is_like becomes true.
        try {
            int like_count = video.getLike_count();
            if (video.isIs_like()) {
                like_count--;
            } else {
                like_count++;
            }
            Logger.log("likeVideoOnSucceed like_count", like_count + "");
            video.setLike_count(like_count);
            video.setIs_like(!video.isIs_like());
            videoAdapter.requestRefresh();
            Logger.log(TAG, "like position=" + position);
            recyclerView.getAdapter().notifyDataSetChanged();
            EventBus.getDefault().post(new RefreshEvent(RefreshEvent.TYPE_DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setRefreshing(boolean refreshing) {
        // loading and refreshing always hold the same value; loading is the one the touch listener
        // reads.
        this.loading = refreshing;
        this.refreshing = refreshing;
        refreshLayout.setRefreshing(refreshing);
    }

    private long lastActionTime = 0;

    private int lastPlayedIndex = -1;

    private boolean firstShow = false;

    /**
     * Plays the video of the page the pager snapped to.
     */
    public void startPlay() {
        try {
            Logger.log("bobge", "handlePlay");
            // setUserVisibleHint can call this before onCreateView; layoutManager is set in
            // initViews after recyclerView, so if it is non-null the views exist.
            if (layoutManager == null)
                return;

            if (snapHelper == null)
                return;

            View view = snapHelper.findSnapView(layoutManager);

            // If no page is found and snapView is already null, both are null and the method
            // returns here.
            if (view == snapView)
                return;
            else
                snapView = view;

            // Every player is released before the new page starts, so only one video plays at a
            // time.
            JZVideoPlayer.releaseAllVideos();

            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(snapView);

            if (holder != null && holder instanceof VideoListAdapter.VideoViewHolder) {
                // The wifi dialog shows only off wifi and only while JZVideoPlayer's shown flag is
                // false; startVideo is called either way.
                if (!NetworkUtils.isWifi(getActivity())) {
                    if (!JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                        ((VideoListAdapter.VideoViewHolder) holder).player.showWifiDialog();
                    }
                }
                ((VideoListAdapter.VideoViewHolder) holder).player.startVideo();

                // Only positions inside videoList update playingPosition; any row past its end
                // leaves it unchanged.
                if ((holder.getLayoutPosition()) < videoList.size()) {
                    SmallVideoEntity video = videoList.get(holder.getLayoutPosition()).smallVideoEntity;
                    int oldPlayingPosition = playingPosition;
                    int newPlayingPosition = holder.getLayoutPosition();
                    String playingVideoId = videoList.get(this.playingPosition).smallVideoEntity.get_id();

                    this.playingPosition = holder.getLayoutPosition();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "handlePlay error:" + e.getMessage());
        }
    }

    private void handleDataList(boolean loadMore) {
        try {
            //clear list data
            if (!loadMore) {
                videoList.clear();
            }

            if (pendingReset) {
                videoAdapter.setAutoPlayEnabled(pendingReset);
                pendingReset = false;
            }

            if (initialVideos != null && initialVideos.size() > 0) {
                videoList.addAll(initialVideos);
                // The start position goes to the adapter along with the initial videos, before the
                // list is redrawn.
                videoAdapter.setAutoPlayPosition(initPosition);
            }

            videoList.addAll(newVideos);
            recyclerView.getAdapter().notifyDataSetChanged();

            if (initialVideos != null && initialVideos.size() > 0) {
                // Offset 0 places the start page at the top, which fills the screen with it. For 5
                // initial videos and initPosition 3, the feed opens on the fourth video.
                layoutManager.scrollToPositionWithOffset(initPosition, 0);
                initialVideos.clear();
            }

            // Runs after every update to reset the load-more adapter's trigger.
            loadMoreAdapter.clearTrigger();

        } catch (Exception e) {
            Logger.error("bobge", "handleDataList error:" + e.getMessage());
        }
    }

    @Override
    public void onPageStateChanged(boolean fragment_visible, HashMap<String, String> currentStateParams) {
        if (currentStateParams != null) {
            // The value is "little_video," followed by getPageName(), which gives
            // "little_video,p_food_category".
            currentStateParams.put("local_click_from", "little_video" + "," + getPageName());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(TAG, " isVisible" + isVisibleToUser);
        // This static flag follows the fragment's visibility.
        SmallVideoPlayer.videoVisible = isVisibleToUser;
        if (isVisibleToUser) {
            startPlay();
        } else {
            // Also releases every player, so a hidden fragment plays nothing.
            snapView = null;
            JZVideoPlayer.releaseAllVideos();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Logger.log("bobge", "recommend onResume");
            // Calls JZVideoPlayer's resume hook before onResumeRestore.
            JZVideoPlayer.goOnPlayOnResume();
            onResumeRestore();
        } catch (Exception e) {
            Logger.error(TAG, "onResume error:" + e.getMessage());
        }
    }

    private void onPauseCleanup() {

    }

    private void onResumeRestore() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // If the player handles the back press, this method returns before goOnPlayOnPause.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        try {
            JZVideoPlayer.goOnPlayOnPause();
            onPauseCleanup();
        } catch (Exception e) {
            Logger.error(TAG, "JZVideoPlayer.goOnPlayOnPause() error:" + e.getMessage());
        }
    }

    @Override
    protected String getPageName() {
        return "p_food_category";
    }

    class UiHandler extends Handler {
        private UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    public Handler handler = new UiHandler();
    private int retryCount = 0;
}
