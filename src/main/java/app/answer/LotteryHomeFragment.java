/*
 * Drives the lottery home page. FirstPageLoader posts a request and parses the reply into a card
 * list headed by a title row; on success it updates the adapter and the guess button. The button's
 * look comes from luckyGuessStatus and from a countdown that a one-second CountDownTimer
 * decrements in the shared static countdownSeconds. When that countdown reaches zero under status
 * 1 the page reloads, and it keeps reloading every ten seconds, up to six times in a row, while
 * the server still reports status 1 with no countdown. Local broadcasts trigger reloads or
 * scrolling, and onDestroyView stops the timer, pending posts and the receiver.
 */
package app.answer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.torraria.video.customview.DrawTitleView;
import com.torraria.video.home.joy.LotteryGuessActivity;
import com.torraria.video.home.joy.entry.LotteryHomeEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class LotteryHomeFragment extends BaseListFragment {

    private HomeReceiver receiver;

    /**
     * Public and static, so the value from the latest parse is shared across instances and read by
     * onClick; 0, 1 and 2 select the button backgrounds in updateLotteryView.
     */
    public static int luckyGuessStatus;
    /**
     * Seconds left in the running countdown. startCountdown seeds it and each tick decrements it,
     * so it goes below zero once the ticks pass zero.
     */
    public static long countdownSeconds;
    private long scratchCardCountdown = 0;
    private String scratchCardDesc;
    private boolean scratchCardVideo;
    /**
     * The countdown from the latest reply; a value of 0 together with status 1 triggers the
     * polling in updateLotteryView.
     */
    private long luckyGuessCountdown = 0;
    private CountDownTimer countDownTimer;


    private NestedScrollView scrollView;
    private FirstPageLoader dataLoader;

    private TextView lotteryButton;
    private TextView moneyView;
    private TextView hintView;
    private TextView timeView;
    private ImageView guideImage;
    private View guideBackView;
    private View titleView;
    /**
     * Counts consecutive ten-second reload polls and is reset to 0 whenever a load no longer meets
     * the polling condition.
     */
    private int openRetryCount = 0;
    /**
     * Carries the delayed reloads from both updateLotteryView and the timer, so
     * removeCallbacksAndMessages(null) cancels both kinds.
     */
    private Handler handler = new Handler();

    @Override
    public void initRecyclerView(RecyclerView rv){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
    }


    /**
     * scrollView is shown and hidden together with recyclerView in each state method, so the page
     * content follows the list's visibility.
     */
    @Override
    public void showContentState() {
        refreshLayout.setRefreshing(false);
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, true);
        setViewVisible(scrollView, true);
        setViewVisible(emptyView, false);
        setViewVisible(errorView, false);
    }

    @Override
    public void showLoadingState() {
        setViewVisible(loadingView, true);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(emptyView, false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showEmptyState() {
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(emptyView, true);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showErrorState() {
        refreshLayout.setRefreshing(false);
        setViewVisible(errorView, true);
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(emptyView, false);
    }


    /**
     * Pull-to-refresh is off. Besides the base class's own loading, reloads here come from the
     * update_home broadcast, the countdown reaching zero and the retry polling.
     */
    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lottery_main_fragment;
    }


    @Override
    public DataLoader createLoader() {
        dataLoader = new FirstPageLoader(false);
        return dataLoader;
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new LotteryCardAdapter(getContext(), dataLoader);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The receiver registered here is unregistered in onDestroyView, pairing one registration
        // with each view lifetime; bindViews reads rootView after super.onCreateView returns.
        super.onCreateView(inflater, container, savedInstanceState);
        registerHomeReceiver();
        bindViews(rootView);
        initLoader();
        return rootView;
    }
    /**
     * Assigns a new FirstPageLoader to dataLoader, the same field that createLoader sets and
     * createAdapter reads.
     */
    private void initLoader() {
        dataLoader = new FirstPageLoader(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isLoaded comes from the base class. The status bar is applied when the page becomes
        // visible before its first load, and onResume covers later returns.
        if (isVisibleToUser && !isLoaded) {
            updateStatusBar();
        }
    }

    @Override
    public void updateStatusBar() {
        // Only a visible page touches the status bar, so a hidden fragment's onResume leaves it
        // alone.
        if(getUserVisibleHint()){
            StatusBarHelper.with(this).setEnabled(true).apply();
        }
    }

    @Override
    public String getPageName() {
        return "p_lottery";
    }


    private void registerHomeReceiver() {
        receiver = new HomeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_login");
        filter.addAction("update_home");
        filter.addAction("scroll_to_top");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
    }
    class HomeReceiver extends BroadcastReceiver {
        private HomeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtil.equals("update_home",intent.getAction())){
                // Skips reloading while the loader is busy.
                if (commonDataLoader != null && commonDataLoader.getLoadState() != DataLoader.STATE_BUSY) {
                    commonDataLoader.loadData(null);
                }
                // A "guess" page extra stops the countdown and drops every pending delayed reload,
                // including retry polls; the reload requested just above can start a new timer
                // through updateLotteryView.
                if (Objects.equals(intent.getStringExtra("page"),"guess")){
                    if (countDownTimer != null){
                        countDownTimer.cancel();
                    }
                    if (handler != null){
                        handler.removeCallbacksAndMessages(null);
                    }
                    countDownTimer = null;
                }
            }else if (StringUtil.equals("scroll_to_top",intent.getAction())){
                // Scrolls by the list's current on-screen Y coordinate. For example, a list whose
                // top sits 800 px down moves the page 800 px, bringing the list toward the top of
                // the screen.
                if (scrollView != null && recyclerView != null){
                    int[] position = new int[2];
                    recyclerView.getLocationOnScreen(position);
                    scrollView.fling(position[1]);
                    scrollView.smoothScrollBy(0,position[1]);
                }
            }

        }
    }
    private void bindViews(View view) {
        lotteryButton = view.findViewById(R.id.lottery_button);
        titleView = view.findViewById(R.id.title_view);
        if (titleView instanceof DrawTitleView){
            ((DrawTitleView) titleView).updateTitle();
        }
        // The fragment handles clicks itself; guideBackView is wired to it later, and only when
        // the guide is shown.
        lotteryButton.setOnClickListener(this);
        moneyView = view.findViewById(R.id.tv_money);
        hintView = view.findViewById(R.id.tv_hint);
        timeView = view.findViewById(R.id.tv_time);
        scrollView = view.findViewById(R.id.nest_scroll_view);
        guideImage = view.findViewById(R.id.img_guide);
        guideBackView = view.findViewById(R.id.view_back);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.view_back:
                // Dismisses the first-use guide and stores false, so updateLotteryView does not
                // show it again.
                if (guideImage != null && guideImage.getVisibility() == View.VISIBLE){
                    guideImage.setVisibility(View.GONE);
                    guideImage.clearAnimation();
                    guideBackView.setVisibility(View.GONE);
                    SharedPrefs.putBoolean("file_lottery_data", "key_first_use_lottery",false);
                }
               break;
            case R.id.lottery_button:
                EventTracker.track("b_click_lottery_button",null);
                // Blocks entry at zero and in the final minute while status is 1. For example, 45
                // seconds left shows the "draw approaching" toast and 0 or less shows "drawing
                // now". In every other case the guess screen opens with the current status.
                if (countdownSeconds <= 0 && luckyGuessStatus == 1){
                    ToastUtils.show(BaseApplication.getHostContext(),"正在开奖，请等待开奖",1);
                    return;
                }else if (countdownSeconds <= 60 && countdownSeconds > 0 && luckyGuessStatus == 1){
                    ToastUtils.show(BaseApplication.getHostContext(),"临近开奖，请等待开奖",1);
                    return;
                }
                LotteryGuessActivity.startLotteryGuessActivity(getContext(),luckyGuessStatus);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer and all pending reloads so no callback touches the destroyed views, then
        // unregisters the receiver added in onCreateView.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    class FirstPageLoader extends PagedDataLoader<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {


        public FirstPageLoader(boolean loadMore) {
            super(loadMore);
        }

        /**
         * Parses the reply with Gson. When code is 1, it stores the status, countdowns,
         * description and video flag in the fragment fields before building the list. Any other
         * code shows a retry toast, and both that case and an exception return null.
         */
        @Override
        protected List<LotteryHomeEntry.DataBean.ScratchCardInfoBean> parseResponse(JSONObject response) {
            Logger.log("CardMainFragment",response.toString());
            try {
                LotteryHomeEntry homeEntry = new Gson().fromJson(response.toString(),LotteryHomeEntry.class);
                if (homeEntry != null){
                    if(homeEntry.getCode() == 1){
                        luckyGuessStatus = homeEntry.getData().getLucky_guess_status();
                        scratchCardCountdown = homeEntry.getData().getScratch_card_countdown();
                        scratchCardDesc = homeEntry.getData().getScratch_card_desc();
                        luckyGuessCountdown = homeEntry.getData().getLucky_guess_countdown();
                        scratchCardVideo = homeEntry.getData().isScratch_card_is_video();

                        Logger.log("lottery_debug","lucky_guess_status=" + luckyGuessStatus);
                        Logger.log("lottery_debug","lucky_guess_countdown=" + luckyGuessCountdown);
                        List<LotteryHomeEntry.DataBean.ScratchCardInfoBean> datas = new ArrayList<>();
                        // The first entry is a made-up row with id "title" that carries the
                        // scratch-card countdown and description, so the adapter can render a
                        // header from ordinary list data.
                        LotteryHomeEntry.DataBean.ScratchCardInfoBean title = new LotteryHomeEntry.DataBean.ScratchCardInfoBean();
                        title.set_id("title");
                        title.setCountDown(scratchCardCountdown);
                        title.setDesc(scratchCardDesc);
                        datas.add(title);
                        if (homeEntry.getData().getScratch_card_info() != null){
                            // Each card's next time is in seconds and is scaled to milliseconds
                            // before the comparison; a card whose time is 0 is always included.
                            for (LotteryHomeEntry.DataBean.ScratchCardInfoBean scratchCardInfoBean: homeEntry.getData().getScratch_card_info()) {
                                // only cards whose next scratch time (seconds) has passed
                                if (scratchCardInfoBean.getNext_scratch_card_time() * 1000L < System.currentTimeMillis()){
                                    datas.add(scratchCardInfoBean);
                                }
                            }
                        }
                        // Only the title was added, so no card is currently due. A "bottom" row
                        // with the "all cards scratched, wait for refresh" message is appended,
                        // and a successful parse therefore returns at least two entries.
                        if (datas.size() == 1){
                            LotteryHomeEntry.DataBean.ScratchCardInfoBean bottom = new LotteryHomeEntry.DataBean.ScratchCardInfoBean();
                            bottom.set_id("bottom");
                            bottom.setDesc("卡片已刮完，请等待刷新");
                            datas.add(bottom);
                        }
                        Logger.log("CardMainFragment","" + datas.size());
                        return datas;
                    }else{
                        ToastUtils.show(BaseApplication.getContext(),"请重试!",0);
                    }
                }
            }catch (Exception e){
                Logger.log("CardMainFragment",e.getMessage());
            }
            return null;
        }

        @Override
        protected void onLoadError(int code, String message) {
            ToastUtils.show(BaseApplication.getContext(),"请重试!",0);
        }

        @Override
        protected PostRequest buildParams(int page, int pageSize) {
            HashMap<String, String> params = new HashMap<>();
            params.put("client_version", "1.0.1.3");
            params.put("device_id", GlobalConfig.getInstance().getDeviceId());
            String url = "http://api.lottery.example" + "/lottery/first_page_info";
            return RetrofitHttpManager.post(url)
                    .params(params);
        }

        /**
         * Runs after the list is loaded. It hands the video flag and countdown captured by
         * parseResponse to the adapter and redraws, then refreshes the guess button from the same
         * fields. The cast holds because createAdapter returns a LotteryCardAdapter.
         */
        @Override
        public void onLoadSuccess(int page, int pageSize, int count) {
            Logger.log("CardMainFragment","" + count);
            if (adapter != null){
                ((LotteryCardAdapter) adapter).setScratchCardVideo(scratchCardVideo);
                ((LotteryCardAdapter) adapter).setScratchCardCountdown(scratchCardCountdown);
                adapter.notifyDataSetChanged();
            }
            updateLotteryView();
        }
    }

    private void updateLotteryView(){
        // A positive countdown shows the timer text instead of the money view and restarts the
        // timer from the server value, so each successful load resyncs the displayed time.
        if (luckyGuessCountdown > 0){
            hintView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            moneyView.setVisibility(View.GONE);
            timeView.setText(TimeFormatter.formatSeconds(luckyGuessCountdown));
            startCountdown(luckyGuessCountdown);
        }else{
            hintView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            moneyView.setVisibility(View.VISIBLE);
        }
        Logger.log("lottery_debug","lucky_guess_status=" + luckyGuessStatus + "lucky_guess_countdown=" + luckyGuessCountdown);
        // draw in progress: poll again, at most 6 times in a row
        if (luckyGuessCountdown == 0 && luckyGuessStatus == 1 && openRetryCount < 6){
            Logger.log("lottery_debug","lottery_guess_opening");
            lotteryButton.setBackgroundResource(R.drawable.lottery_guess_opening);
            // The poll's reload returns here through onLoadSuccess. Six unchanged replies post six
            // polls. The seventh posts nothing and resets the count to 0, so a later reload starts
            // a fresh series.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.log("lottery_debug","mBaseCommonDataLoader.loadData(null);");
                    if (commonDataLoader != null) {
                        commonDataLoader.loadData(null);
                    }
                }
            },10 * 1000);
            openRetryCount ++;
        }else{
            openRetryCount = 0;
        }

        // Status 2 and status 0 set their own backgrounds after the branch above; status 1 keeps
        // the opening or countdown background set elsewhere.
        if (luckyGuessStatus == 2){
            lotteryButton.setBackgroundResource(R.drawable.lottery_get_reward);
        }else if (luckyGuessStatus == 0){
            lotteryButton.setBackgroundResource(R.drawable.lottery_button_back);
        }
        // The guide shows only while the stored flag is missing or true. It scrolls the page to
        // the list and bounces guideImage between 50 px up and 50 px down every 600 ms until the
        // backdrop is tapped.
        if (SharedPrefs.getBoolean("file_lottery_data","key_first_use_lottery",true)){
            if (scrollView != null && recyclerView != null){
                int[] position = new int[2];
                recyclerView.getLocationOnScreen(position);
                scrollView.fling(position[1]);
                scrollView.scrollTo(0,position[1]);
                guideImage.setVisibility(View.VISIBLE);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -50, 50);
                translateAnimation.setDuration(600);
                translateAnimation.setInterpolator(new LinearInterpolator());
                translateAnimation.setRepeatCount(Animation.INFINITE);
                translateAnimation.setRepeatMode(Animation.REVERSE);
                translateAnimation.start();
                guideImage.setAnimation(translateAnimation);
                guideBackView.setVisibility(View.VISIBLE);
                guideBackView.setOnClickListener(this);
            }
        }
    }
    private void startCountdown(long countdown){
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        // countdownSeconds is static, so onClick sees the live value between ticks.
        countdownSeconds = countdown;
        // effectively endless timer that ticks every second
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The decrement comes first, so a start of 3 shows 2 and then 1, hits the zero
                // branch on the third tick, and returns early on every later tick.
                countdownSeconds--;
                if (countdownSeconds < 0){
                    return;
                }
                if (countdownSeconds > 0){
                    timeView.setText(TimeFormatter.formatSeconds(countdownSeconds));
                    // Below 60 seconds the button switches to the wait background.
                    if (countdownSeconds < 60){
                        lotteryButton.setBackgroundResource(R.drawable.lottery_guess_wait);
                    }
                }else{
                    lotteryButton.setBackgroundResource(R.drawable.lottery_guess_opening);
                    // Zero is handled only once per countdown because later ticks return early, so
                    // a single two-second reload is posted; its result reaches updateLotteryView,
                    // which may restart the timer.
                    if (luckyGuessStatus == 1){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.log("lottery_debug","mBaseCommonDataLoader.loadData(null);");
                                if (commonDataLoader != null) {
                                    commonDataLoader.loadData(null);
                                }
                            }
                        },2 * 1000);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
        // Any earlier timer was cancelled at the top, so only one timer ever decrements
        // countdownSeconds.
        countDownTimer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBar();
    }

    @Override
    public View createEmptyView() {
        return null;
    }

    @Override
    public ILoadingView createLoadingView() {
        return null;
    }
}
