/*
 * Runs a quiz page that fetches one question at a time from the server, shows it as a video clip
 * or over looping background music, builds a list of answer options, and posts the option the user
 * taps. Control runs from onCreateView through initViews and loadQuestion, whose response handler
 * fills the option list and calls updateQuestionView; that wires the tap handler and starts the
 * video 500 ms later. A tap goes to submitAnswer, which opens a result or error dialog; the dialog
 * reports back through WatchAdCallback, which calls loadQuestion again. Shared fields carry the
 * current question, the last video URL handed to the player, whether music or video drives the
 * page, a flag that holds video back while the guide dialog is up, and a guard against a second
 * submission.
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
import android.widget.ImageView;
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
import com.torraria.video.customview.TitleView;
import com.torraria.video.customview.VideoHeaderView;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Registers itself with AccountManager so that a login change reloads a fresh question and an
 * account update redraws the title.
 */
public class GuessVideoFragment extends BaseTrackedFragment implements AccountManager.AccountListener {
    private static final String TAG = "GuessVideoFragment";

    private RecyclerView questionRecycler;
    private ImageView leftBgImage;
    private ImageView rightBgImage;
    private TextView coinText;
    private QuestionEntity questionEntity;
    private RelativeLayout contentLayout;
    private LinearLayout netEmptyLayout;
    private View answerHeadView;
    private LottieAnimationView monkeyAnimation;
    private List<AnswerModule> answerModules;
    private AnswerListAdapter questionAdapter;
    private TextView endText;
    private VideoHeaderView headerView;
    private RelativeLayout containerLayout;
    private TitleView titleView;
    private View rootView;

    /**
     * Play URL of the last video question loaded; while it is empty, the next video question also
     * preloads its own clip.
     */
    private String currentVideoUrl;

    /**
     * Raw play URL of the current video question; matching it against playerUrl decides between
     * resuming the player and setting it up again.
     */
    private String videoUrl;

    /**
     * Holds the page only weakly and is rebuilt for each new view; every result and error dialog
     * reports back through it.
     */
    private WatchAdCallback adCallback = new WatchAdCallback(this);
    private int retryCount = 0;
    private AutoPollRecyclerView autoPollRecycler;

    /**
     * Raw, unproxied URL last passed to the player by playVideo, so it compares directly with
     * videoUrl.
     */
    private String playerUrl;
    private String lastVideoUrl;

    /**
     * Also runs when the page is shown or hidden inside a pager. It sets the player's static
     * visibility flag, starts or stops the scrolling ticker, plays the looping track only while
     * visible in music mode, and otherwise pauses music. For video it pauses when hidden or before
     * the first resume, resumes when the player already holds this question's URL, and otherwise
     * sets up playback from scratch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(TAG, "setUserVisibleHint isVisible " + isVisibleToUser);

        AnswerVideoPlayer.videoVisible = isVisibleToUser;
        // Status bar and title are refreshed here only after the first resume; before that,
        // onResume does the same work.
        if (isVisibleToUser && !firstResume) {
            updateStatusBar();
            refreshTitle();
        }

        if (autoPollRecycler != null) {
            if (isVisibleToUser) {
                autoPollRecycler.start();
            } else {
                autoPollRecycler.stop();
            }
        }

        if (isVisibleToUser && isBgMusicMode) {
            MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }

        if (questionEntity != null) {
            // Before the first resume the page is not on screen yet, so a visible hint alone must
            // not start playback.
            if (!isVisibleToUser || firstResume) {
                pauseVideo();
                return;
            }

            if (!TextUtils.isEmpty(videoUrl) && videoUrl.equals(playerUrl)) {
                resumeVideo();
            } else if (questionEntity == null) {
                loadQuestion("0", "0");
            } else {
                playVideo();
            }

        }
    }

    /**
     * Swaps the content for the offline view. While the offline view is shown, tapping it retries
     * loadQuestion with empty strings for both parameters.
     */
    private void showNetEmpty(boolean isEmpty) {
        if (isEmpty) {
            contentLayout.setVisibility(View.GONE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadQuestion("", "");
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
     * Does nothing while the page is hidden or the guide dialog is up; dismissing that dialog
     * calls this again. The player gets the proxied URL, but the raw URL is stored, so later
     * matches compare like with like.
     */
    private void playVideo() {
        if (!getUserVisibleHint() || isAdShowing) {
            return;
        }

        if (headerView != null && headerView.videoPlayer != null && questionEntity != null && questionEntity.getData().getSubject_info().getPlay_url() != null) {
            headerView.videoPlayer.setUp(BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url()), 0);

            // On a non-Wi-Fi network the warning shows only until the player's static flag records
            // that it has been shown.
            if (!NetworkUtils.isWifi(getContext())) {
                if (!JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                    headerView.videoPlayer.showWifiDialog();
                }
            }

            try {
                // Starts playback only if the shared media manager is idle, so a clip that is
                // already running is not restarted; any exception from the player is ignored.
                if (!JZMediaManager.isPlaying()) {
                    headerView.videoPlayer.startVideo();
                }
            } catch (Exception e) {
            }
            playerUrl = questionEntity.getData().getSubject_info().getPlay_url();
            videoUrl = questionEntity.getData().getSubject_info().getPlay_url();

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be bound before loadQuestion runs, because its response handler writes
        // into them.
        rootView = inflater.inflate(R.layout.fragment_guess_video, container, false);
        // onDestroyView drops the callback; a new view gets a new one.
        adCallback = new WatchAdCallback(this);
        initViews();
        loadQuestion("0", "");
        AccountManager.getInstance().addListener(this);

        showFirstEnterDialog();

        Logger.log("setUserVisibleHint", ">>onCreateView ");

        return rootView;
    }

    /**
     * Shows the new-user guide on the first visit only, and never when the review flag is 1. The
     * preference is cleared before the dialog opens, so it will not show again even if it never
     * finishes. Posting to the decor view defers the dialog until the window is laid out.
     */
    private void showFirstEnterDialog() {
        if (SharedPrefs.getBoolean("file_user_data", "is_first_enter_home", true) && AppConfig.reviewing != 1) {
            SharedPrefs.putBoolean("file_user_data", "is_first_enter_home", false);
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // Holds playVideo back while the guide covers the page; the dismiss listener
                    // clears the flag and starts the video.
                    isAdShowing = true;
                    DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isAdShowing = false;
                            playVideo();
                        }
                    });
                }
            });
        }
    }

    /**
     * Binds the views, sets up the horizontal ticker, and lays the options out in two grid
     * columns, or one when the UI flag is "s2". Top margins depend on that flag: "s1" uses 35 dp
     * for the options and 32 dp for the side images, "s2" uses 0 and 25, and any other value uses
     * 0 and 1.
     */
    private void initViews() {
        headerView = rootView.findViewById(R.id.video_header_view);
        leftBgImage = rootView.findViewById(R.id.left_question_bg);
        rightBgImage = rootView.findViewById(R.id.right_question_bg);
        autoPollRecycler = rootView.findViewById(R.id.recyclerview);
        autoPollRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        AutoListAdapter adapter = new AutoListAdapter(getContext());
        autoPollRecycler.setAdapter(adapter);


        answerHeadView = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endText = rootView.findViewById(R.id.tv_end_text);
        monkeyAnimation = rootView.findViewById(R.id.lottie_monkey);
        questionRecycler = rootView.findViewById(R.id.recycler_question);
        coinText = rootView.findViewById(R.id.coin_tv_et);
        containerLayout = rootView.findViewById(R.id.layout_container);
        titleView = rootView.findViewById(R.id.title_view);

        answerModules = new ArrayList<>();
        questionAdapter = new AnswerListAdapter(getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        if (Objects.equals(AppConfig.uiFlag, "s2")) {
            layoutManager = new GridLayoutManager(getActivity(), 1);
        }
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        questionRecycler.setLayoutManager(layoutManager);
        questionRecycler.setAdapter(questionAdapter);

        if (Objects.equals(AppConfig.uiFlag, "s1")) {
            ViewGroup.LayoutParams layoutParams = questionRecycler.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = DensityUtils.dpToPx(getContext(), 35);
            }

            ViewGroup.LayoutParams leftBgLayoutParams = leftBgImage.getLayoutParams();

            ViewGroup.LayoutParams rightBgLayoutParams = rightBgImage.getLayoutParams();

            if (leftBgLayoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) leftBgLayoutParams).topMargin = DensityUtils.dpToPx(getContext(), 32);
            }
            if (rightBgLayoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) rightBgLayoutParams).topMargin = DensityUtils.dpToPx(getContext(), 32);
            }

        } else {
            ViewGroup.LayoutParams layoutParams = questionRecycler.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = DensityUtils.dpToPx(getContext(), 0);
            }

            if (Objects.equals(AppConfig.uiFlag, "s2")) {
                ViewGroup.LayoutParams leftBgLayoutParams = leftBgImage.getLayoutParams();
                ViewGroup.LayoutParams rightBgLayoutParams = rightBgImage.getLayoutParams();
                if (leftBgLayoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) leftBgLayoutParams).topMargin = DensityUtils.dpToPx(getContext(), 25);
                }
                if (rightBgLayoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) rightBgLayoutParams).topMargin = DensityUtils.dpToPx(getContext(), 25);
                }
            } else {
                ViewGroup.LayoutParams leftBgLayoutParams = leftBgImage.getLayoutParams();
                ViewGroup.LayoutParams rightBgLayoutParams = rightBgImage.getLayoutParams();
                if (leftBgLayoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) leftBgLayoutParams).topMargin = DensityUtils.dpToPx(getContext(), 1);
                }
                if (rightBgLayoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) rightBgLayoutParams).topMargin = DensityUtils.dpToPx(getContext(), 1);
                }
            }
        }


        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        setupSpecialMode();


        // Rules "s1" and "s2" show exactly two options (one wrong answer plus the right one), so
        // they get the alternate side backgrounds.
        if (AppConfig.reduceOptionsRule.equals("s1") || AppConfig.reduceOptionsRule.equals("s2")) {
            leftBgImage.setBackgroundResource(R.drawable.left_question_bg2);
            rightBgImage.setBackgroundResource(R.drawable.right_question_bg2);


        } else {
            leftBgImage.setBackgroundResource(R.drawable.left_question_bg);
            rightBgImage.setBackgroundResource(R.drawable.right_question_bg);
        }
    }

    /**
     * Calling notifyDataSetChanged forces every row to be laid out again, so the
     * slide-in-from-right animation plays on all options, not just the changed ones.
     */
    private void playLayoutAnimation(RecyclerView recycler) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recycler.getContext(), R
                .anim.layout_animation_from_right);
        recycler.setLayoutAnimation(controller);
        recycler.getAdapter().notifyDataSetChanged();
        recycler.scheduleLayoutAnimation();
    }


    /**
     * isRelive is "1" only when the reward callback revives the current question, and then
     * questionId holds that question's id; other callers pass "0". With no connection no request
     * is made and the offline view shows. The old video is released before the request, so it
     * stops even if the request fails.
     */
    private void loadQuestion(String isRelive, String questionId) {
        Logger.log("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isConnected(getActivity())) {
            showNetEmpty(true);
            return;
        }

        releaseVideo();

        RetrofitHttpManager.post("http://quiz.example/game/get_question").params("is_relive", isRelive).params("question_id", questionId).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A question that comes in after the page's view is gone is dropped: the listener it
                // adds would outlive the page, and a new view loads its own question.
                if (getView() == null) {
                    return;
                }
                handleQuestion((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Logger.error(e);
                Logger.log(TAG, "onError question=e " + e);

                showNetEmpty(true);
            }

            // Code 1 carries a question, -404 means none are left and triggers a fetch of the end
            // text, and any other code shows the server message as a toast, or a retry prompt if
            // that message is empty. Any parse error or missing field lands in the catch block and
            // shows the offline view.
            public void handleQuestion(String questionJson) {
                Logger.log(TAG, "question=" + questionJson);
                try {
                    JSONObject jsonObject = new JSONObject(questionJson);
                    if ((jsonObject.optInt("code") == 1)) {
                        showNetEmpty(false);

                        questionEntity = GsonUtils.getGson().fromJson(questionJson, QuestionEntity.class);
                        questionStartTime = System.currentTimeMillis();  // 记录开始时间

                        // For video questions the clip after this one is preloaded now through the
                        // proxy. The current clip is preloaded only for the first video question,
                        // because each later one was already preloaded as the previous response's
                        // next clip.
                        if (questionEntity.getData().getSubject_info().getContent_type().equals("vcr")) {
                            isBgMusicMode = false;

                            String videoUrl = "";
                            if (questionEntity.getData() != null && questionEntity.getData().getSubject_info() != null) {
                                videoUrl = questionEntity.getData().getSubject_info().getPlay_url();
                            }

                            String nextVideoUrl = "";
                            if (questionEntity.getData() != null && questionEntity.getData().getNext_subject_info() != null) {
                                nextVideoUrl = BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getNext_subject_info().getPlay_url());
                            }
                            VideoPreloader.getInstance().preloadUrl(nextVideoUrl);
                            if (TextUtils.isEmpty(currentVideoUrl)) {
                                VideoPreloader.getInstance().preloadUrl(BaseApplication.getProxy().getProxyUrl(videoUrl));
                            }

                            currentVideoUrl = videoUrl;
                            GuessVideoFragment.this.videoUrl = videoUrl;
                        } else {
                            // Non-video questions switch to music mode and start the loop unless
                            // it is already playing.
                            isBgMusicMode = true;

                            if (!MusicPlayer.getInstance().playerB.isPlaying()) {
                                MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
                            }
                        }

                        // The option list is shared with the adapter and rebuilt from scratch for
                        // every question.
                        if (answerModules.size() > 0) {
                            answerModules.clear();
                        }

                        // Under rule "s2", a wrong answer flagged with mask 1 sets hasWrongMask.
                        // The flag is a field, so it survives into later calls until the option
                        // loop below uses it.
                        if (AppConfig.reduceOptionsRule.equals("s2")) {
                            for (int i = 0; i < questionEntity.getData().getSubject_info().getError_answer().size(); i++) {
                                if (questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask() == 1) {
                                    hasWrongMask = true;
                                    break;
                                }
                            }
                        }


                        // randomNum, 0 or 1, is drawn again only when no mask is pending;
                        // otherwise it keeps the value from the previous question.
                        if (!hasWrongMask) {
                            Random random = new Random();
                            randomNum = random.nextInt(2);
                        }
                        Logger.log("quizdebug", "randomNum:" + randomNum);

                        // Rules "s1" and "s2" stop after the first wrong answer, giving two
                        // options; any other rule keeps every wrong answer. Under "s2" the wrong
                        // option is relabelled "否" when randomNum is 0 and "是" when it is 1. Its
                        // mask becomes 1 only by using up a pending hasWrongMask.
                        for (int it = 0; it < questionEntity.getData().getSubject_info().getError_answer().size(); it++) {
                            if (AppConfig.reduceOptionsRule.equals("s2")) {
                                if (it > 0) {
                                    break;
                                }
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(it).getAnswer_id());
                                answerModule.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(it).getWrong_mask());

                                if (randomNum == 0) {
                                    answerModule.setAnswer_name("否");
                                    if (hasWrongMask) {
                                        answerModule.setWrong_mask(1);
                                        hasWrongMask = false;
                                    } else {
                                        answerModule.setWrong_mask(0);
                                    }


                                } else {
                                    answerModule.setAnswer_name("是");

                                    if (hasWrongMask) {
                                        answerModule.setWrong_mask(1);
                                        hasWrongMask = false;
                                    } else {
                                        answerModule.setWrong_mask(0);
                                    }
                                }
                                answerModule.setWrong_status(1);
                                answerModules.add(answerModule);
                            } else if (AppConfig.reduceOptionsRule.equals("s1")) {
                                if (it > 0) {
                                    break;
                                }
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(it).getAnswer_id());
                                answerModule.setAnswer_name(questionEntity.getData().getSubject_info().getError_answer().get(it).getAnswer_name());
                                answerModule.setWrong_status(1);
                                answerModule.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(it).getWrong_mask());
                                answerModules.add(answerModule);
                            } else {
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(it).getAnswer_id());
                                answerModule.setAnswer_name(questionEntity.getData().getSubject_info().getError_answer().get(it).getAnswer_name());
                                answerModule.setWrong_status(1);
                                answerModule.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(it).getWrong_mask());
                                answerModules.add(answerModule);
                            }

                        }

                        //add the correct answer
                        AnswerModule answerModule = new AnswerModule();
                        // The correct option carries the subject id as its answer id. Under "s2"
                        // the question text is rewritten so that the correct label fits: with
                        // randomNum 0 the question shows the subject name and "是" is correct, and
                        // with 1 it shows the first wrong answer's name and "否" is correct.
                        answerModule.setAnswer_id(questionEntity.getData().getSubject_info().get_id());
                        if (AppConfig.reduceOptionsRule.equals("s2")) {
                            answerModule.setWrong_mask(0);
                            if (randomNum == 0) {
                                questionEntity.getData().getSubject_info().setQuestion(questionEntity.getData().getSubject_info().getSubject_name());
                                answerModule.setAnswer_name("是");

                            } else {
                                questionEntity.getData().getSubject_info().setQuestion(questionEntity.getData().getSubject_info().getError_answer().get(0).getAnswer_name());
                                answerModule.setAnswer_name("否");
                            }
                        } else {
                            answerModule.setAnswer_name(questionEntity.getData().getSubject_info().getSubject_name());
                        }

                        // A score of 4 marks the correct option with wrong_status 1, the same as
                        // the wrong ones; any other score gives it 0.
                        if (questionEntity.getData().getSubject_info().getScore() == 4) {
                            answerModule.setWrong_status(1);
                        } else {
                            answerModule.setWrong_status(0);
                        }

                        answerModules.add(answerModule);

                        // Under "s2", randomNum 1 gives [wrong "是", correct "否"], and reversing it
                        // gives ["否", "是"]; randomNum 0 already gives ["否", "是"]. So "否" always
                        // comes first. Every other rule is shuffled right after, so the reverse
                        // has no visible effect there.
                        if (randomNum == 1) {
                            Collections.reverse(answerModules);
                        }

                        if (!AppConfig.reduceOptionsRule.equals("s2")) {
                            Collections.shuffle(answerModules);
                        }

                        headerView.setVisibility(View.VISIBLE);
                        headerView.setQuestion(getActivity(), questionEntity);

                        questionAdapter.setAnswers(answerModules);


                        updateQuestionView();

                        // The listener is added again on every loaded question as well as in
                        // onCreateView.
                        AccountManager.getInstance().addListener(GuessVideoFragment.this);

                        showNoviceDialog();
                        setupSpecialMode();
                    } else if (jsonObject.optInt("code") == -404) {
                        // When no questions are left, the header is hidden and the end text is
                        // fetched; updateQuestionView then shows the end state.
                        headerView.setVisibility(View.GONE);
                        loadBehaviorConfig();
                    } else {
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jsonObject.optString("message")) ? "请重试" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    Logger.log(TAG, "onError =e " + e);
                    showNetEmpty(true);
                }
            }
        });
    }

    /**
     * True while the new-user guide is on screen; playVideo refuses to start until it clears.
     */
    private boolean isAdShowing = false;
    /**
     * Set while a submission request is in flight and cleared in both of its callbacks, so
     * repeated taps send one answer.
     */
    protected AtomicBoolean isSubmitting = new AtomicBoolean(false);
    /**
     * Set when each question is parsed and passed to the result dialog.
     */
    private long questionStartTime;
    /**
     * True for non-video questions; it decides whether visibility and lifecycle changes play or
     * pause the looping track.
     */
    private boolean isBgMusicMode = false;

    /**
     * On code 1 the end text is stored in AppConfig, where it stays, so every later
     * updateQuestionView call shows the end state. Parse errors are ignored; a network error shows
     * the offline view.
     */
    private void loadBehaviorConfig() {
        RetrofitHttpManager.post("http://quiz.example/behaviors/config").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleBehaviorConfig((String) o);
            }

            public void handleBehaviorConfig(String behavior) {
                try {
                    JSONObject jsonObject = new JSONObject(behavior);
                    int code = jsonObject.optInt("code");
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (code == 1) {
                        AppConfig.endText = dataObject.optString("end_text");
                        updateQuestionView();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onError(ApiException e) {
                showNetEmpty(true);
            }
        });

    }

    /**
     * Holds the page through a WeakReference so an open dialog does not keep a destroyed page
     * alive; each method returns at once if the page is gone. Every path loads another question
     * and turns coin updates back on, which submitAnswer switched off.
     */
    static class WatchAdCallback implements DialogHelper.AnswerListener {

        WeakReference<GuessVideoFragment> activityRef;

        public WatchAdCallback(GuessVideoFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * The reward path revives the current question by sending "1" and its id; with no question
         * loaded it loads a fresh one instead.
         */
        @Override
        public void onRewardClick() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Logger.log(TAG, "onWatchAd");
            if (activityRef.get().questionEntity == null) {
                activityRef.get().loadQuestion("0", "0");
            } else {
                activityRef.get().loadQuestion("1", activityRef.get().questionEntity.getData().getQuestion_id() + "");
            }
            activityRef.get().titleView.setCanUpdateCoin(true);

            activityRef.get().refreshTitle();
        }

        /**
         * Loads a fresh question, plays the coin sound and turns coin updates back on, without
         * refreshing the title.
         */
        @Override
        public void onClose() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Logger.log(TAG, "onReward");
            activityRef.get().loadQuestion("0", "0");
            MusicPlayer.getInstance().playRawResource(activityRef.get().getActivity(), R.raw.coin_rounnd);
            activityRef.get().titleView.setCanUpdateCoin(true);
        }

        /**
         * Handled like onClose: a fresh question, coin updates back on, and the coin sound.
         */
        @Override
        public void onRewardFailed() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Logger.log(TAG, "onRewardDouble");
            activityRef.get().loadQuestion("0", "0");
            activityRef.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getInstance().playRawResource(activityRef.get().getActivity(), R.raw.coin_rounnd);
        }

        /**
         * Loads a fresh question and refreshes the title, with no sound.
         */
        @Override
        public void onDismissed() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Logger.log(TAG, "onJump");

            activityRef.get().loadQuestion("0", "0");
            activityRef.get().titleView.setCanUpdateCoin(true);
            activityRef.get().refreshTitle();
        }
    }

    /**
     * Shows the withdraw guide only while the page is visible and the question has
     * show_novice_extract set to 1.
     */
    private void showNoviceDialog() {
        if (!getUserVisibleHint()) {
            return;
        }

        if (questionEntity != null && questionEntity.getData().getShow_novice_extract() == 1) {
            DialogHelper.showNewWithdrawGuideDialog(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause ");
        pauseVideo();

        // Music is paused here only in music mode, so a video page leaves the music player alone.
        if (isBgMusicMode) {
            MusicPlayer.getInstance().pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());

        // Starts the loop only when in music mode, visible and with playerB idle; every other
        // combination goes to pause.
        if (isBgMusicMode && getUserVisibleHint() && !MusicPlayer.getInstance().playerB.isPlaying()) {
            MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }
    }

    /**
     * Stops the ticker, releases the shared media player if the header had a player, and releases
     * music on a delay.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy ");
        if (autoPollRecycler != null) {
            autoPollRecycler.stop();
        }

        if (headerView != null && headerView.videoPlayer != null) {
            JZMediaManager.instance().releaseMediaPlayer();
        }

        MusicPlayer.getInstance().releaseDelayed();
    }

    /**
     * Releases the shared media manager instance, not the header view itself, and only when the
     * header holds a player.
     */
    private void releaseVideo() {
        if (headerView != null && headerView.videoPlayer != null) {
            JZMediaManager.instance().releaseMediaPlayer();
        }
    }


    /**
     * When the player's cover image is visible, the media player is released instead of paused;
     * otherwise the player pauses as if the user had tapped, and exceptions are ignored.
     */
    private void pauseVideo() {
        if (headerView != null && headerView.videoPlayer != null) {
            if (headerView.videoPlayer.thumbImageView != null && headerView.videoPlayer.thumbImageView.getVisibility() == View.VISIBLE) {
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
     * Restarts the player only while the page is visible; exceptions from the player are ignored.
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
     * A non-empty end text hides the options and the monkey animation, shows the text as HTML and
     * puts the header into its end state. Otherwise, with a question loaded, the options animate
     * in, the guide text is set and the tap handler is wired.
     */
    private void updateQuestionView() {
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            monkeyAnimation.setVisibility(View.GONE);
            endText.setText(Html.fromHtml(AppConfig.endText));
            questionRecycler.setVisibility(View.GONE);
            headerView.showEndState();
            headerView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        } else {
            if (questionEntity == null) {
                return;
            }
            playLayoutAnimation(questionRecycler);
            setSubjectName();

            questionAdapter.setOnItemClickListener(new AnswerListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Fast repeated taps are dropped, and a user who is not logged in gets the
                    // login dialog instead of a submission.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    if (!AccountManager.getInstance().isLoggedIn()) {
                        //go to login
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
    }

    /**
     * Passes the correct answer's name to the adapter as its guide text.
     */
    private void setSubjectName() {
        if (questionAdapter != null && questionEntity != null) {
            questionAdapter.showGuide(questionEntity.getData().getSubject_info().getSubject_name());
        }
    }

    /**
     * A login or logout discards the current question and loads a fresh one.
     */
    @Override
    public void accountStateChange() {
        Logger.log(TAG, "accountStateChange");
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.log(TAG, "updateAccountInfo");
        refreshTitle();
    }

    /**
     * Returns early with no question, while ads report busy, or while another submission is in
     * flight. index is a position in answerModules after the shuffle, so it must match the
     * adapter's order. Coin updates are switched off until a WatchAdCallback method turns them
     * back on.
     */
    private void submitAnswer(int index) {
        if (questionEntity == null) {
            return;
        }

        if (AdAvailability.isBusy()) {
            return;
        }

        if (isSubmitting.get()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("question_id", "" + questionEntity.getData().getQuestion_id());
        params.put("answer_id", "" + answerModules.get(index).getAnswer_id());

        Logger.log(TAG, "question_id=" + questionEntity.getData().getQuestion_id() + "video=" + answerModules.get(index).getAnswer_id());

        isSubmitting.set(true);
        titleView.setCanUpdateCoin(false);
        RetrofitHttpManager.post("http://quiz.example/game/submit_answer").params(params).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSubmitResult((String) o);
            }

            // The flag is cleared before the dialog opens so the next question can be answered.
            @Override
            public void onError(ApiException e) {
                isSubmitting.set(false);
                releaseVideo();
                DialogHelper.showExceptionDialog(getActivity(), "网络异常", adCallback);
            }

            // Code 1 turns the data object into an AnswerEntity and opens the result dialog with
            // the start time. Any other code shows the server message, and a parse failure shows a
            // data-error message. Each path releases the video first.
            public void handleSubmitResult(String answer) {
                Logger.log(TAG, "submitAnswer=" + answer);
                isSubmitting.set(false);
                try {
                    JSONObject jsonObject = new JSONObject(answer);
                    if (jsonObject.optInt("code") == 1) {
                        AnswerEntity answerEntity = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
                        releaseVideo();
                        DialogHelper.showAnswerResultDialog(getActivity(), answerEntity, questionStartTime, adCallback);
                    } else {
                        releaseVideo();
                        DialogHelper.showExceptionDialog(getActivity(), jsonObject.optString("message"), adCallback);
                    }

                } catch (Exception e) {
                    Logger.log(TAG, "submitAnswer error:" + e.getMessage());
                    releaseVideo();
                    DialogHelper.showExceptionDialog(getActivity(), "数据异常", adCallback);
                }
            }
        });
    }

    /**
     * Resumes the video only when the stored URLs show the player already holds this question's
     * clip; otherwise playback waits for updateQuestionView or a visibility change.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateStatusBar();

        if (autoPollRecycler != null) {
            autoPollRecycler.start();
        }

        refreshTitle();

        if (!TextUtils.isEmpty(currentVideoUrl) && currentVideoUrl.equals(lastVideoUrl)
                || (!TextUtils.isEmpty(videoUrl) && videoUrl.equals(playerUrl))) {
            resumeVideo();
        }

        PreloadManager.getInstance().prepare(getContext());
    }

    /**
     * Styles the status bar only while this page is the visible one.
     */
    @Override
    public void updateStatusBar() {
        if (getUserVisibleHint()) {
            StatusBarHelper.with(this).setEnabled(true).apply();
        }
    }

    /**
     * Drops the callback and the account listener with the view; onCreateView creates them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adCallback = null;
        AccountManager.getInstance().removeListener(this);
    }


    @Override
    protected String getPageName() {
        return "p_answer";
    }

    //reduceOptionsRule
    private boolean hasWrongMask = false;
    /**
     * Either 0 or 1, carried between questions; it decides the option order and, under rule "s2",
     * which label is correct.
     */
    private int randomNum = 0;

    /**
     * Review mode shows the header's review state and hides the answer progress bar; this runs
     * from initViews and again after each question loads.
     */
    private void setupSpecialMode() {
        if (AppConfig.reviewing == 1) {
            headerView.showReviewState();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

}
