/*
 * Runs one round of a video-guessing quiz page. loadData fetches a question, builds a shuffled
 * two-column grid of wrong options plus the correct one, and hands off to showQuestion, which
 * wires option clicks to submitAnswer and schedules playVideo for the header clip. The answer
 * response opens a result dialog. Its AnswerListener callbacks call loadData again for the next or
 * revived question. Visibility hints, lifecycle callbacks and three URL fields decide whether the
 * header video resumes, starts anew or pauses, and which looping background track plays. The
 * submitting flag keeps at most one answer request in flight.
 */
package app.answer;

import cn.jzvd.JZMediaManager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.customview.AutoPollRecyclerView;
import com.torraria.video.customview.DrawHeaderView;
import com.torraria.video.customview.DrawTitleView;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 过关猜视频页面
 */
public class GuessVideoFragment3 extends BaseTrackedFragment implements AccountManager.AccountListener {
    /**
     * Inflated in onCreateView; initViews and updateHeaderState look up their child views through
     * it.
     */
    private View rootView;
    private AutoPollRecyclerView pollRecyclerView;
    private View answerHeadView;
    private RecyclerView questionList;//问题列表
    private DrawTitleView titleView;
    private DrawHeaderView headerView;
    private TextView coinText;
    private AnswerListAdapter answerAdapter;
    private RelativeLayout containerLayout;//根布局
    private int pageIndex = 0;
    //答题模块
    private List<AnswerModule> answerModules;
    /**
     * Last successfully parsed question, null until the first load succeeds and replaced by each
     * later one; most methods below return early while it is null.
     */
    private QuestionEntity question;
    /**
     * True only while the first-entry guide dialog is open; playVideo returns without starting
     * anything while it is set.
     */
    private boolean dialogShowing = false;
    private LinearLayout netEmptyLayout;
    private RelativeLayout contentLayout;
    /**
     * currentPlayUrl is taken from each "vcr" question as it loads, and videoPlayUrl is written
     * only when playVideo hands a clip to the player. onResume resumes only when the two match,
     * meaning the loaded clip actually reached the player.
     */
    private String currentPlayUrl, videoPlayUrl;

    /**
     * Stamped when a question is parsed and passed to the result dialog with the answer.
     */
    private long questionStartTime;
    private TextView endText;
    private LottieAnimationView monkeyAnimation;
    /**
     * Set just before the answer request and cleared in both of its callbacks; submitAnswer
     * ignores clicks while it is set.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);
    /**
     * pendingPlayUrl is set when a question loads and again in playVideo; resumePlayUrl is set
     * only in playVideo. Equal, non-empty values mean the current clip was already set up, so
     * returning to the page resumes it. Example: question B loads while resumePlayUrl still holds
     * A, so B is not equal to A and playVideo runs instead.
     */
    private String pendingPlayUrl;
    private String resumePlayUrl;
    /**
     * True for questions whose content type is not "vcr"; the home_bg track then loops, and
     * visibility, onStart and onPause toggle it.
     */
    private boolean useHomeBgm = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("GuessVideoFragment", "setUserVisibleHint isVisible " + isVisibleToUser);
        // 记录页面可见性
        AnswerVideoPlayer.videoVisible = isVisibleToUser;

        // Skipped while firstResume is still true; the status bar and title are otherwise
        // refreshed each time the page becomes visible.
        if (isVisibleToUser && !firstResume) {
            updateStatusBar();
            refreshTitle();
        }
        if (pollRecyclerView != null) {
            if (isVisibleToUser) {
                pollRecyclerView.start();
            } else {
                pollRecyclerView.stop();
            }
        }
        // The home track follows visibility only for non-"vcr" questions.
        if (isVisibleToUser && useHomeBgm) {
            MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
        } else if (useHomeBgm) {
            MusicPlayer.getInstance().pause();
        }
        // With bgmFlag "s2", a second player loops draw_home_bg regardless of useHomeBgm.
        // Objects.equals also copes with a null flag.
        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            if (isVisibleToUser) {
                Logger.log("playFromRawFileLooper", "2");
                MusicPlayer.getBackupInstance().playRawResourceLooping(getContext(), R.raw.draw_home_bg);
            } else {
                MusicPlayer.getBackupInstance().pause();
            }
        }
        // Before any question has loaded, the video is neither started nor paused here.
        if (question != null) {
            if (isVisibleToUser && !firstResume) {
                //播放url一致
                if (!TextUtils.isEmpty(pendingPlayUrl) && pendingPlayUrl.equals(resumePlayUrl)) {
                    resumeVideo();
                } else {
                    if (question == null) {
                        loadData("0", "0");
                    } else {
                        playVideo();
                    }
                }
            } else {
                // Hiding the page, or a visible call while firstResume is still true, pauses the
                // clip.
                pauseVideo();
            }
        }

    }

    /**
     * Swaps the content area for the network-error view. A tap on that view retries loadData with
     * empty strings, rather than the "0" values other callers pass.
     */
    private void showNetError(boolean show) {
        if (show) {
            contentLayout.setVisibility(View.GONE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData("", "");
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
        }

    }

    private void refreshTitle() {
        if (titleView != null) {
            titleView.refresh();
        }
    }

    /**
     * Returns while the page is hidden or the guide dialog is open. Otherwise it sets the player
     * to the question's play URL through the app's proxy. It shows the mobile-data warning when
     * not on Wi-Fi and the library has not shown it yet. It starts only if the shared media
     * manager is not already playing. It then records the URL in all three URL fields, so later
     * visibility and resume paths resume the clip instead of reloading it.
     */
    private void playVideo() {
        try {

            if (!getUserVisibleHint() || dialogShowing) {
                return;
            }
            if (headerView != null && headerView.videoPlayer != null && question != null && question.getData().getSubject_info().getPlay_url() != null) {
                headerView.videoPlayer.setUp(BaseApplication.getProxy().getProxyUrl(question.getData().getSubject_info().getPlay_url()), 0);
                if (!NetworkUtils.isWifi(getContext()) && !JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                    headerView.videoPlayer.showWifiDialog();
                }
                if (!JZMediaManager.isPlaying()) {
                    headerView.videoPlayer.startVideo();
                }
                resumePlayUrl = question.getData().getSubject_info().getPlay_url();
                videoPlayUrl = question.getData().getSubject_info().getPlay_url();
                pendingPlayUrl = question.getData().getSubject_info().getPlay_url();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isResumed() && getUserVisibleHint()) {
                headerView.videoPlayer.startVideo();
                resumePlayUrl = question.getData().getSubject_info().getPlay_url();
                videoPlayUrl = question.getData().getSubject_info().getPlay_url();
                pendingPlayUrl = question.getData().getSubject_info().getPlay_url();
            }
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout depends on AppConfig.reviewing; updateHeaderState applies the matching header
        // state.
        if (AppConfig.reviewing == 1) {
            rootView = inflater.inflate(R.layout.fragment_draw_guess_video_reviewing, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_draw_guess_video, container, false);
        }
        // onDestroyView drops the callback; a new view gets a new one.
        dialogCallback = new AnswerListener(this);
        // initViews must run before loadData, because the response handler uses headerView,
        // answerAdapter and answerModules. The first load passes "0" with an empty question id.
        initViews();
        loadData("0", "");
        AccountManager.getInstance().addListener(this);
        showFirstEnterDialog();
        Logger.log("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    /**
     * Shows the new-user guide once: the preference defaults to true and is written false before
     * the dialog opens. It is skipped when AppConfig.reviewing is 1.
     */
    private void showFirstEnterDialog() {
        //首次弹框
        if (SharedPrefs.getBoolean("file_user_data", "is_first_enter_home", true) && AppConfig.reviewing != 1) {
            SharedPrefs.putBoolean("file_user_data", "is_first_enter_home",
                    false);
            // Posting to the decor view queues the dialog on the UI thread after the current work,
            // so it opens once the activity window is in place.
            getActivity().getWindow().getDecorView().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // While the guide is open, dialogShowing blocks playVideo from
                            // starting the video.
                            dialogShowing = true;
                            DialogHelper.showNewUserGuideDialog(getActivity(),
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialogShowing = false;
                                            // playVideo returned early while the dialog was open,
                                            // so the clip is started here.
                                            playVideo();
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Sets up a horizontal auto-scrolling list and a two-column grid of answer options.
     * answerModules is created here once and refilled for each question.
     */
    private void initViews() {
        headerView = rootView.findViewById(R.id.video_header_view);
        pollRecyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        //设置布局管理器
        pollRecyclerView.setLayoutManager(layoutManager);
        //设置Adapter
        AutoListAdapter adapter = new AutoListAdapter(getContext());
        pollRecyclerView.setAdapter(adapter);
        answerHeadView = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endText = rootView.findViewById(R.id.tv_end_text);
        monkeyAnimation = rootView.findViewById(R.id.lottie_monkey);
        questionList = rootView.findViewById(R.id.recycler_question);
        coinText = rootView.findViewById(R.id.coin_tv_et);
        containerLayout = rootView.findViewById(R.id.layout_container);
        titleView = rootView.findViewById(R.id.title_view);
        answerModules = new ArrayList<>();

        answerAdapter = new AnswerListAdapter(getActivity());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        questionList.setLayoutManager(gridLayoutManager);
        questionList.setAdapter(answerAdapter);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(dm);
        updateHeaderState();

    }


    //列表动画
    private void playLayoutAnimation(RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();

        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    //加载数据
    private void loadData(String isRelive, String questionId) {
        Logger.log("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isConnected(getActivity())) {
            showNetError(true);
            return;
        }
        releasePlayer();
        RetrofitHttpManager.post("https://api.quiz.example/game/get_question")
                .params("is_relive", isRelive)
                .params("question_id", questionId)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // A question that comes in after the page's view is gone is dropped: the listener it
                        // adds would outlive the page, and a new view loads its own question.
                        if (getView() == null) {
                            return;
                        }
                        handleResponse(t);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.error(e);
                        Logger.log("GuessVideoFragment", "onError question=e " + e);
                        showNetError(true);
                    }

                    // Code 1 builds the round. Code -404 hides the header and fetches the
                    // behaviors config, whose end_text puts the page in its end state. Any other
                    // code shows the server message, or a retry prompt when it is empty. Parse
                    // failures show the error view.
                    public void handleResponse(String response) {
                        Logger.log("GuessVideoFragment", "question=" + response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            if (jobj.optInt("code") == 1) {
                                showNetError(false);
                                question = GsonUtils.getGson().fromJson(response, QuestionEntity.class);
                                questionStartTime = System.currentTimeMillis();
                                // Preloads the next question's clip. The current clip is preloaded
                                // only when currentPlayUrl is still empty, since later clips were
                                // already preloaded as the previous round's next. Example: round
                                // one gets A with next B, so B and A are preloaded; round two gets
                                // B with next C, so only C is.
                                if (question.getData().getSubject_info().getContent_type().equals("vcr")) {
                                    useHomeBgm = false;
                                    String url = "";
                                    String url_next = "";
                                    if (question.getData() != null && question.getData().getSubject_info() != null) {
                                        url = question.getData().getSubject_info().getPlay_url();
                                    }
                                    if (question.getData() != null && question.getData().getNext_subject_info() != null) {
                                        url_next = question.getData().getNext_subject_info().getPlay_url();
                                    }
                                    VideoPreloader.getInstance().preloadUrl(BaseApplication.getProxy().getProxyUrl(url_next));
                                    if (TextUtils.isEmpty(currentPlayUrl)) {
                                        VideoPreloader.getInstance().preloadUrl(BaseApplication.getProxy().getProxyUrl(url));
                                    }
                                    currentPlayUrl = url;
                                    pendingPlayUrl = currentPlayUrl;
                                } else {
                                    // Non-video questions use the home track, started only if its
                                    // player is not already playing.
                                    useHomeBgm = true;
                                    if (!MusicPlayer.getInstance().playerB.isPlaying()) {
                                        MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
                                    }
                                }
                                if(Objects.equals(AppConfig.bgmFlag, "s2")){
                                    if (!MusicPlayer.getBackupInstance().playerB.isPlaying()) {
                                        Logger.log("playFromRawFileLooper", "3");
                                        MusicPlayer.getBackupInstance().playRawResourceLooping(getContext(), R.raw.draw_home_bg);
                                    }
                                }
                                // The list is reused across rounds, so the previous options are
                                // cleared before refilling.
                                if (answerModules.size() > 0) {
                                    answerModules.clear();
                                }
                                // Each wrong answer becomes an option with wrong_status 1 and its
                                // own wrong mask.
                                for (int i = 0; i < question.getData().getSubject_info().getError_answer().size(); i++) {
                                    AnswerModule wrongModule = new AnswerModule();
                                    wrongModule.setAnswer_id(question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                    wrongModule.setAnswer_name(question.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                                    wrongModule.setWrong_status(1);
                                    wrongModule.setWrong_mask(question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                    answerModules.add(wrongModule);
                                }
                                // The correct option uses the subject's id and name with mask 0.
                                // On hard questions its wrong_status is also 1, so every option
                                // carries status 1.
                                AnswerModule rightModule = new AnswerModule();
                                rightModule.setAnswer_id(question.getData().getSubject_info().get_id());
                                rightModule.setAnswer_name(question.getData().getSubject_info().getSubject_name());
                                if (question.getData().getIf_hard()) {
                                    rightModule.setWrong_status(1);
                                } else {
                                    rightModule.setWrong_status(0);
                                }
                                rightModule.setWrong_mask(0);
                                answerModules.add(rightModule);

                                // Shuffling randomizes the correct option's slot. Click positions
                                // index this shuffled list, so it must not be reordered after the
                                // adapter receives it. Example: three wrong answers plus the right
                                // one give four options in two rows.
                                Collections.shuffle(answerModules);
                                headerView.setVisibility(View.VISIBLE);
                                headerView.setQuestion(getActivity(), question);
                                answerAdapter.setAnswers(answerModules);
                                showQuestion();
                                // Registers again on every successful load, as well as in
                                // onCreateView.
                                AccountManager.getInstance().addListener(GuessVideoFragment3.this);
                                showNoviceExtract();
                                updateHeaderState();
                            } else if (jobj.optInt("code") == -404) {
                                headerView.setVisibility(View.GONE);
                                loadBehaviorConfig();
                            } else {
                                Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jobj.optString("message")) ? "请重试" : jobj.optString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            Logger.error("GuessVideoFragment", e);
                            Logger.log("GuessVideoFragment", "onError =e " + e);
                            showNetError(true);
                        }
                    }
                });
    }

    /**
     * On code 1, stores end_text in AppConfig.endText and calls showQuestion, which then shows the
     * end state. Request errors and parse errors are ignored.
     */
    private void loadBehaviorConfig() {
        RetrofitHttpManager.post("https://api.quiz.example/behaviors/config")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        handleResponse(t);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            int code = jobj.optInt("code");
                            JSONObject dataJObj = jobj.optJSONObject("data");
                            if (code == 1) {
                                AppConfig.endText = dataJObj.optString("end_text");
                                showQuestion();
                            }
                        } catch (Exception e) {

                        }

                    }
                });

    }

    //显示新手提现引导弹框
    private void showNoviceExtract() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (question != null) {
            if (question.getData().getShow_novice_extract() == 1) {
                DialogHelper.showNewWithdrawGuideDialog(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("GuessVideoFragment", "onPause ");
        pauseVideo();
        if (useHomeBgm) {
            MusicPlayer.getInstance().pause();
        }
        if(Objects.equals(AppConfig.bgmFlag, "s2")) {
            MusicPlayer.getBackupInstance().pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("GuessVideoFragment", "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        if (useHomeBgm && getUserVisibleHint() && !MusicPlayer.getInstance().playerB.isPlaying()) {
            MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
        } else if (useHomeBgm) {
            MusicPlayer.getInstance().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("GuessVideoFragment", "onDestroy ");
        if (pollRecyclerView != null) {
            pollRecyclerView.stop();
        }
        if (headerView != null && headerView.videoPlayer != null) {
            JZMediaManager.instance().releaseMediaPlayer();
        }
        MusicPlayer.getInstance().releaseDelayed();
    }

    /**
     * Releases the shared media player, not only this page's view. The header check avoids acting
     * before initViews has found the header.
     */
    private void releasePlayer() {
        if (headerView != null && headerView.videoPlayer != null) {
            JZMediaManager.instance().releaseMediaPlayer();
        }
    }

    /**
     * When the player's thumbnail is showing, the shared media player is released instead of
     * paused. Otherwise pauseByUser is tried, and any exception from it is ignored.
     */
    private void pauseVideo() {
        if (headerView != null && headerView.videoPlayer != null) {
            if (headerView.videoPlayer.thumbImageView != null
                    && headerView.videoPlayer.thumbImageView.getVisibility() == View.VISIBLE) {
                JZMediaManager.instance().releaseMediaPlayer();
            } else {
                try {
                    headerView.videoPlayer.pauseByUser();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Does nothing while hidden; exceptions from restart are ignored.
     */
    private void resumeVideo() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (headerView != null && headerView.videoPlayer != null) {
            try {
                headerView.videoPlayer.restart();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A non-empty AppConfig.endText takes precedence over any question. It shows the HTML end text
     * and hides the animation, the options and the progress bar. Because this check comes first,
     * every later load also ends here while the text stays set. Otherwise it animates the options,
     * sets the guide title, wires clicks and schedules the video.
     */
    private void showQuestion() {
        showNetError(false);
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            monkeyAnimation.setVisibility(View.GONE);
            endText.setText(Html.fromHtml(AppConfig.endText));
            questionList.setVisibility(View.GONE);
            headerView.showEndState();
            headerView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            return;
        }
        if (question == null) {
            return;
        }

        playLayoutAnimation(questionList);
        setSubjectTitle();
        answerAdapter.setOnItemClickListener(new AnswerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Drops rapid repeat taps, and asks the user to log in before any answer is sent.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showWxLoginDialog(getActivity());
                    return;
                }
                monkeyAnimation.playAnimation();
                submitAnswer(position);
            }
        });

        answerHeadView.setVisibility(View.VISIBLE);
        // The new question's video starts once the options have shown.
        answerHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo();
            }
        }, 500);
    }

    /**
     * Passes the correct subject name to the adapter's guide display.
     */
    private void setSubjectTitle() {
        if (answerAdapter != null) {
            if (question != null) {
                answerAdapter.showGuide(question.getData().getSubject_info().getSubject_name());
            }
        }
    }

    @Override
    public void accountStateChange() {
        Logger.log("GuessVideoFragment", "accountStateChange");
        loadData("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.log("GuessVideoFragment", "updateAccountInfo");
        refreshTitle();
    }


    /**
     * Returns when no question is loaded, when AdAvailability reports busy, or while an answer is
     * in flight. position indexes the shuffled answerModules. Coin updates on the title stay off
     * until a dialog callback turns them back on.
     */
    private void submitAnswer(int position) {
        if (question == null) {
            return;
        }
        if (AdAvailability.isBusy()) {
            return;
        }
        if (submitting.get()) {
            return;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("question_id", "" + question.getData().getQuestion_id());
        parameters.put("answer_id", "" + answerModules.get(position).getAnswer_id());
        Logger.log("GuessVideoFragment", "question_id=" + question.getData().getQuestion_id() + "video=" + answerModules.get(position).getAnswer_id());
        submitting.set(true);
        //是否可以刷新金币
        titleView.setCanUpdateCoin(false);
        if(Objects.equals(AppConfig.bgmFlag, "s2")){
            MusicPlayer.getBackupInstance().pause();
        }
        // Every outcome releases the player and opens a dialog with dialogCallback, whose
        // callbacks start the next loadData.
        RetrofitHttpManager.post("https://api.quiz.example/game/submit_answer")
                .params(parameters)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        handleResponse(t);
                    }

                    @Override
                    public void onError(ApiException e) {
                        submitting.set(false);
                        releasePlayer();
                        DialogHelper.showExceptionDialog(getActivity(), "网络异常", dialogCallback);
                    }

                    public void handleResponse(String response) {
                        Logger.log("GuessVideoFragment", "submitAnswer=" + response);
                        // Cleared before parsing, so a malformed response still lets the next tap
                        // through.
                        submitting.set(false);
                        try {
                            JSONObject jobj = new JSONObject(response);

                            if (jobj.optInt("code") == 1) {
                                Gson gson = new Gson();
                                // Only the "data" object is parsed into AnswerEntity for the
                                // result dialog.
                                AnswerEntity answerEntity = gson.fromJson(jobj.optJSONObject("data").toString(), AnswerEntity.class);
                                releasePlayer();
                                DialogHelper.showAnswerResultDialog(getActivity(), answerEntity, questionStartTime, dialogCallback);
                            } else {
                                releasePlayer();
                                DialogHelper.showExceptionDialog(getActivity(), jobj.optString("message"), dialogCallback);
                            }
                        } catch (Exception ex) {
                            Logger.log("GuessVideoFragment", "submitAnswer error:" + ex.getMessage());
                            releasePlayer();
                            DialogHelper.showExceptionDialog(getActivity(), "数据异常", dialogCallback);
                        }
                    }
                });


    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBar();
        if (pollRecyclerView != null) {
            pollRecyclerView.start();
        }
        refreshTitle();
        // Either matching pair means the current clip already reached the player, so it is
        // resumed. Example: a question loaded with URL A that playVideo has not yet handled leaves
        // videoPlayUrl and resumePlayUrl on the old clip, so nothing resumes.
        if ((!TextUtils.isEmpty(currentPlayUrl) && currentPlayUrl.equals(videoPlayUrl))
                || (!TextUtils.isEmpty(pendingPlayUrl) && pendingPlayUrl.equals(resumePlayUrl))) {
            resumeVideo();
        }
        if(Objects.equals(AppConfig.bgmFlag, "s2")) {
            Logger.log("playFromRawFileLooper", "1");
            MusicPlayer.getBackupInstance().playRawResourceLooping(getContext(), R.raw.draw_home_bg);
        }
    }


    /**
     * The status bar is set only while the page is visible to the user.
     */
    @Override
    public void updateStatusBar() {
        if (getUserVisibleHint()) {
            StatusBarHelper.with(this)
                    .setEnabled(true)
                    .apply();
        }
    }

    /**
     * The callback is dropped and the account listener removed together with the view; onCreateView
     * makes a new callback.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dialogCallback = null;
        AccountManager.getInstance().removeListener(this);
    }

    /**
     * Holds the page only through a weak reference, so a dialog keeping this callback does not
     * keep the page reachable. onCreateView replaces it for each new view.
     */
    private DialogHelper.AnswerListener dialogCallback = new AnswerListener(this);

    /**
     * When AppConfig.reviewing is 1, the header shows its review state and the progress bar is
     * hidden.
     */
    private void updateHeaderState() {
        if (AppConfig.reviewing == 1) {
            headerView.showReviewState();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

    /**
     * Each callback does nothing once the page has been collected. Otherwise it reloads a question
     * and turns coin updates back on.
     */
    static class AnswerListener implements DialogHelper.AnswerListener {
        WeakReference<GuessVideoFragment3> fragmentRef;

        public AnswerListener(GuessVideoFragment3 fragment) {
            fragmentRef = new WeakReference<GuessVideoFragment3>(fragment);
        }


        @Override
        public void onRewardClick() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.log("GuessVideoFragment", "onWatchAd");
                if (fragmentRef.get().question == null) {
                    fragmentRef.get().loadData("0", "0");
                } else {
                    fragmentRef.get().loadData("1", "" + fragmentRef.get().question.getData().getQuestion_id());
                }
                fragmentRef.get().titleView.setCanUpdateCoin(true);
                fragmentRef.get().refreshTitle();
            }
        }

        @Override
        public void onClose() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.log("GuessVideoFragment", "onReward");
                fragmentRef.get().loadData("0", "0");
                MusicPlayer.getInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
                fragmentRef.get().titleView.setCanUpdateCoin(true);
            }
        }

        @Override
        public void onRewardFailed() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.log("GuessVideoFragment", "onRewardDouble");
                fragmentRef.get().loadData("0", "0");
                fragmentRef.get().titleView.setCanUpdateCoin(true);
                MusicPlayer.getInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            }
        }

        @Override
        public void onDismissed() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.log("GuessVideoFragment", "onJump");
                fragmentRef.get().loadData("0", "0");
                fragmentRef.get().titleView.setCanUpdateCoin(true);
                fragmentRef.get().refreshTitle();
            }
        }


    }

    @Override
    protected String getPageName() {
        return "p_answer";
    }
}
