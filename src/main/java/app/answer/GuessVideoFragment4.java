/*
 * Runs a quiz page that fetches one question at a time, turns its wrong answers plus the subject
 * into a shuffled two-column answer grid, and plays the question's video, or looping music when
 * the content type is not "vcr". Tapping an option posts it; the result or error dialog reports
 * back through a weakly held AdCallback, each of whose methods calls loadData again, so fetch,
 * show, submit and dialog form a loop. Visibility-hint changes and lifecycle callbacks pause,
 * resume or release the shared video and music players. A -404 reply switches the page to a
 * server-supplied end text.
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
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.customview.TitleView;
import com.torraria.video.customview.VideoFullView;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.VideoFullPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 答题界面
 */
public class GuessVideoFragment4 extends BaseTrackedFragment implements AccountManager.AccountListener {
    private View rootView;
    private RecyclerView questionList;
    private RelativeLayout containerLayout;
    private TitleView titleView;

    private AnswerListAdapter adapter;
    /**
     * Options shown in the grid, rebuilt for each question; submitAnswer reads the entry at the
     * clicked position from this list.
     */
    private List<AnswerModule> answers;
    private QuestionEntity question;
    private VideoFullView videoView;
    private RelativeLayout contentLayout;
    private LinearLayout netEmptyLayout;
    private RelativeLayout guideLayout;
    /**
     * The raw URL last set up in the player by playVideo; compared against playingUrl to decide
     * between resuming and setting up afresh.
     */
    private String loadedUrl;
    /**
     * Set by handleQuestion for each video question and again by playVideo, so it differs from
     * loadedUrl only while a new video is waiting to be set up.
     */
    private String playingUrl;
    private TextView endText;
    private View answerHead;
    private String savedUrl;

    /**
     * Current video URL of the previous video question; empty only before the first one, which is
     * when handleQuestion also preloads the current video.
     */
    private String lastUrl;
    private TextView coinText;

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        Logger.log("GuessVideoFragment", "setUserVisibleHint isVisible " + isVisible);
        // The static VideoFullPlayer.isVideoVisible flag is updated first, before any play or
        // pause below.
        VideoFullPlayer.isVideoVisible = isVisible;
        if (isVisible && !firstResume) {
            updateStatusBar();
            refreshTitle();
        }
        // Main music plays only for a non-video question; becoming visible on a video question, or
        // hidden in any case, pauses it.
        if (isVisible && useBgMusic) {
            MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }

        // With no question loaded nothing is done for the video; showQuestion starts it later
        // through its delayed playVideo.
        if (question != null) {
            if (isVisible && !firstResume) {
                // Example: a new video question arrives while the page is hidden; handleQuestion
                // sets playingUrl to the new URL, but playVideo returned early, so loadedUrl still
                // holds the old one and the new video is set up instead of resuming the old.
                if (!TextUtils.isEmpty(playingUrl) && playingUrl.equals(loadedUrl)) {
                    resumeVideo();

                } else {
                    if (question == null) {
                        loadData("0", "0");
                    } else {
                        playVideo();
                    }
                }
            } else {
                pauseVideo();
            }
        }

        // The s2 backup track follows visibility alone, whatever the question type.
        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            if (isVisible) {
                Logger.log("playFromRawFileLooper", "2");
                MusicPlayer.getBackupInstance().playRawResourceLooping(getContext(), R.raw.suppose_home_bg);
            } else {
                MusicPlayer.getBackupInstance().pause();
            }
        }

    }

    /**
     * Swaps the content area for the network-empty panel; tapping the panel retries loadData with
     * empty is_relive and question_id.
     */
    private void setNetEmptyVisible(boolean visible) {
        if (visible) {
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
     * Sets the player up with the current question's URL routed through the application's proxy
     * and starts it, but only on a visible page with no guide dialog up; the guide's dismiss
     * listener and showQuestion's delayed post call it again.
     */
    private void playVideo() {

        if (!getUserVisibleHint() || dialogShowing) { return; }

        if (videoView != null && videoView.player != null) {
            if (question != null && question.getData().getSubject_info().getPlay_url() != null) {
                videoView.player.setUp(BaseApplication.getProxy().getProxyUrl(question.getData().getSubject_info().getPlay_url()), 0);

                // On a non-Wi-Fi connection the player's Wi-Fi dialog is shown unless
                // JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED is already set.
                if (!NetworkUtils.isWifi(getContext())) {
                    if (!JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                        videoView.player.showWifiDialog();
                    }
                }
                // startVideo is skipped while the shared JZMediaManager reports playing;
                // exceptions here are swallowed so the URLs below are still recorded.
                try {
                    if (!JZMediaManager.isPlaying()) {
                        videoView.player.startVideo();
                    }
                } catch (Exception ignored) {

                }
                // Both fields take the raw, unproxied URL, so the checks in setUserVisibleHint and
                // onResume treat this video as loaded and resumable.
                loadedUrl = question.getData().getSubject_info().getPlay_url();
                playingUrl = question.getData().getSubject_info().getPlay_url();
            }
        }
    }

    /**
     * True when the current question is not a "vcr" video; set in handleQuestion and read by the
     * visibility and lifecycle methods to decide whether the main music track plays.
     */
    private boolean useBgMusic = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gourmet, container, false);
        // onDestroyView drops the callback; a new view gets a new one.
        callback = new AdCallback(this);
        initViews();
        // The first fetch sends is_relive "0" with an empty question_id.
        loadData("0", "");
        AccountManager.getInstance().addListener(this);
        showFirstEnterGuide();
        Logger.log("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    /**
     * Shows the new-user guide once: the preference is cleared before the dialog is posted, and
     * the guide is skipped entirely while AppConfig.reviewing is 1. dialogShowing holds off
     * playVideo until the guide is dismissed, and dismissal then starts the video.
     */
    private void showFirstEnterGuide() {
        if (SharedPrefs.getBoolean("file_user_data", "is_first_enter_home", true) && AppConfig.reviewing != 1) {
            SharedPrefs.putBoolean("file_user_data", "is_first_enter_home", false);
            // Posted to the window's decor view so the dialog opens on a later turn of the main
            // thread, after onCreateView has returned.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dialogShowing = true;
                    DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogShowing = false;
                            playVideo();
                        }
                    });
                }
            });
        }

    }

    private void initViews() {
        videoView = rootView.findViewById(R.id.video_full_view);
        guideLayout = rootView.findViewById(R.id.layout_guide_red);
        answerHead = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endText = rootView.findViewById(R.id.tv_end_text);
        questionList = rootView.findViewById(R.id.recycler_question);
        coinText = rootView.findViewById(R.id.coin_tv_et);
        containerLayout = rootView.findViewById(R.id.layout_container);
        titleView = rootView.findViewById(R.id.title_view);
        answers = new ArrayList<>();
        adapter = new AnswerListAdapter(getActivity());
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        questionList.setLayoutManager(manager);

        questionList.setAdapter(adapter);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        // In review mode the video view switches to its review state and the red guide is hidden
        // from the start.
        hideGuideIfDone();
    }

    /**
     * The layout animation is set before notifyDataSetChanged and then scheduled, so the reloaded
     * items slide in from the right on the next layout.
     */
    private void playLayoutAnimation(RecyclerView view) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(view.getContext(), R.anim.layout_animation_from_right);
        view.setLayoutAnimation(controller);
        view.getAdapter().notifyDataSetChanged();
        view.scheduleLayoutAnimation();
    }

    /**
     * Fetches a question, sending params as is_relive and question_id as question_id; most callers
     * pass "0","0", and AdCallback.onRewardClick passes "1" with the current id. Offline it shows
     * the empty panel without posting. Otherwise the shared media player is released before the
     * request, so the old video stops even if the request fails.
     */
    private void loadData(String params, String question_id) {
        Logger.log("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isConnected(getActivity())) {
            setNetEmptyVisible(true);
            return;
        }
        stopPlayback();
        PostRequest request = RetrofitHttpManager.post("http://quiz.example/game/get_question")
                .params("is_relive", params)
                .params("question_id", question_id);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // A question that comes in after the page's view is gone is dropped: the listener it
                // adds would outlive the page, and a new view loads its own question.
                if (getView() == null) {
                    return;
                }
                handleQuestion(s);
            }

            @Override
            public void onError(ApiException e) {
                Logger.error(e);
                Logger.log("GuessVideoFragment", "onError question=e " + e);
                // A failed request shows the empty panel, whose tap retries the fetch.
                setNetEmptyVisible(true);
            }

            public void handleQuestion(String s) {
                Logger.log("GuessVideoFragment", "question=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Replies are told apart by code: 1 carries a question, -404 hides the video
                    // and fetches the end text, and any other code shows a toast.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {

                        setNetEmptyVisible(false);
                        question = GsonUtils.getGson().fromJson(s, QuestionEntity.class);

                        // Marks when this question arrived; submitAnswer passes it to the result
                        // dialog.
                        startTime = System.currentTimeMillis();

                        // Restarts the s2 backup track if it is not playing, as after submitAnswer
                        // paused it.
                        if (Objects.equals(AppConfig.bgmFlag, "s2") && !MusicPlayer.getBackupInstance().playerB.isPlaying()) {
                            Logger.log("playFromRawFileLooper", "3");
                            MusicPlayer.getBackupInstance().playRawResourceLooping(getContext(), R.raw.suppose_home_bg);
                        }

                        // Video questions preload the next question's video; the current one is
                        // preloaded only for the first video question, while lastUrl is empty,
                        // because later ones were already preloaded as the previous question's
                        // next.
                        if (question.getData().getSubject_info().getContent_type().equals("vcr")) {
                            useBgMusic = false;
                            //视频预加载逻辑
                            String currentUrl = "";
                            String nextUrl = "";
                            if (question.getData() != null && question.getData().getSubject_info() != null) {
                                currentUrl = question.getData().getSubject_info().getPlay_url();
                            }
                            if (question.getData() != null && question.getData().getNext_subject_info() != null) {
                                nextUrl = question.getData().getNext_subject_info().getPlay_url();
                            }
                            VideoPreloader.getInstance().preloadUrl(BaseApplication.getProxy().getProxyUrl(nextUrl));
                            if (TextUtils.isEmpty(lastUrl)) {
                                VideoPreloader.getInstance().preloadUrl(BaseApplication.getProxy().getProxyUrl(currentUrl));
                            }
                            lastUrl = currentUrl;
                            // playingUrl now differs from loadedUrl until playVideo sets the
                            // player up, so a visibility change before then sets up the new video
                            // rather than resuming the old one.
                            playingUrl = currentUrl;
                        } else {
                            useBgMusic = true;
                            // Started only if not already playing, so the track isn't restarted on
                            // each non-video question.
                            if (!MusicPlayer.getInstance().playerB.isPlaying()) {
                                MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
                            }
                        }

                        // The same list is reused across questions, so the old options are cleared
                        // first.
                        if (answers.size() > 0) {
                            answers.clear();
                        }

                        // Each wrong answer becomes an option with wrong_status 1 and its own
                        // wrong_mask.
                        for (int i = 0; i < question.getData().getSubject_info().getError_answer().size(); i++) {
                            AnswerModule answerModule = new AnswerModule();
                            answerModule.setAnswer_id(question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                            answerModule.setAnswer_name(question.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                            answerModule.setWrong_status(1);
                            answerModule.setWrong_mask(question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                            answers.add(answerModule);
                        }
                        // The subject itself is the last option, with wrong_mask 0 and
                        // wrong_status 0, or 1 on hard questions. With three wrong answers the
                        // grid gets four options.
                        AnswerModule module = new AnswerModule();
                        module.setAnswer_id(question.getData().getSubject_info().get_id());
                        module.setAnswer_name(question.getData().getSubject_info().getSubject_name());
                        if (question.getData().getIf_hard()) {
                            module.setWrong_status(1);
                        } else {
                            module.setWrong_status(0);
                        }
                        module.setWrong_mask(0);
                        answers.add(module);

                        // Shuffling puts the subject at a random grid position; submitAnswer sends
                        // the answer_id found at the clicked position in this order.
                        Collections.shuffle(answers);

                        videoView.setVisibility(View.VISIBLE);
                        videoView.setQuestion(getActivity(), question);


                        adapter.setAnswers(answers);

                        // Shows the grid and schedules the video; must follow setAnswers so the
                        // animation runs over the new options.
                        showQuestion();

                        AccountManager.getInstance().addListener(GuessVideoFragment4.this);

                        showNoviceDialog();

                        hideGuideIfDone();

                    } else if (jsonObject.optInt("code") == -404) {
                        // The video view is hidden at once; loadConfig's reply then calls
                        // showQuestion, which switches to the end state if the end text is
                        // non-empty.
                        videoView.setVisibility(View.GONE);
                        loadConfig();
                    } else {
                        // Any other code shows the server message, or a generic retry text when it
                        // is empty; the page is otherwise left as it was.
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jsonObject.optString("message")) ? "请重试" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.error("GuessVideoFragment", e);
                    Logger.log("GuessVideoFragment", "onError =e " + e);
                    setNetEmptyVisible(true);
                }
            }
        });

    }

    /**
     * Posts to the config endpoint; on code 1 stores data.end_text in AppConfig.endText and calls
     * showQuestion. Parse errors are ignored, while request errors show the empty panel.
     */
    private void loadConfig() {
        PostRequest request = RetrofitHttpManager.post("http://quiz.example/behaviors/config");
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                parseConfig(s);
            }

            public void parseConfig(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (code == 1) {
                        AppConfig.endText = data.optString("end_text");
                        showQuestion();
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onError(ApiException e) {
                setNetEmptyVisible(true);
            }
        });
    }

    /**
     * Shows the withdraw guide when the server sets show_novice_extract to 1 on a visible page; it
     * runs after every loaded question, so the server flag alone decides whether it repeats.
     */
    private void showNoviceDialog() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (question == null) {
            return;
        }
        if (question.getData().getShow_novice_extract() == 1) {
            DialogHelper.showNewWithdrawGuideDialog(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("GuessVideoFragment", "onPause ");
        pauseVideo();
        // Main music is paused only when it is in use for a non-video question; the s2 backup
        // track is paused whenever that flag is set.
        if (useBgMusic) {
            MusicPlayer.getInstance().pause();
        }

        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            MusicPlayer.getBackupInstance().pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("GuessVideoFragment", "onStart isVisible() " + this.isVisible() + " getUserVisibleHint " + this.getUserVisibleHint());

        // Main music resumes only for a non-video question on a visible page when it is not
        // already playing; in every other case it is paused, so returning on a video question
        // stays silent.
        if (useBgMusic && this.getUserVisibleHint() && !MusicPlayer.getInstance().playerB.isPlaying()) {
            MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("GuessVideoFragment", "onDestroy ");
        // Releases the shared media player when a player view exists, and asks the music player to
        // release after a delay.
        if (videoView != null && videoView.player != null) {
            JZMediaManager.instance().releaseMediaPlayer();
        }
        MusicPlayer.getInstance().releaseDelayed();
    }

    /**
     * Releases the shared JZMediaManager player, not only this page's view; used before each fetch
     * and before every submit dialog.
     */
    private void stopPlayback() {
        if (videoView != null && videoView.player != null) {
            JZMediaManager.instance().releaseMediaPlayer();
        }
    }

    /**
     * With the thumbnail still visible the player is released outright; otherwise onHostPause
     * pauses it, and its exceptions are ignored.
     */
    private void pauseVideo() {
        if (videoView != null && videoView.player != null) {
            if (videoView.player.thumbImageView != null && videoView.player.thumbImageView.getVisibility() == View.VISIBLE) {
                JZMediaManager.instance().releaseMediaPlayer();
            } else {
                try {
                    videoView.player.onHostPause();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Resumes only on a visible page; exceptions from the player are ignored.
     */
    private void resumeVideo() {
        if (!getUserVisibleHint()) { return; }

        if (videoView != null && videoView.player != null) {
            try {
                videoView.player.onHostResume();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A non-empty end text takes priority: it is rendered as HTML in place of the grid and the
     * video view goes to its end state, whether or not a question is loaded. Otherwise the grid is
     * animated in, the subject name bound, clicks wired, and the video started after 500 ms.
     */
    private void showQuestion() {

        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            endText.setText(Html.fromHtml(AppConfig.endText));
            questionList.setVisibility(View.GONE);
            videoView.showEndState();
            videoView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);

            return;
        }

        if (question == null) { return; }
        playLayoutAnimation(questionList);

        bindSubjectName();

        // The listener is set again for every shown question; clicks within ClickGuard's
        // fast-click window are dropped, and logged-out users get showWxLoginDialog instead of a
        // submission.
        adapter.setOnItemClickListener(new AnswerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!ClickGuard.isFastClick()) {
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        DialogHelper.showWxLoginDialog(getActivity());
                        return;
                    }
                    submitAnswer(position);

                }
            }
        });

        answerHead.setVisibility(View.VISIBLE);
        // playVideo runs 500 ms later and checks visibility and dialogShowing at that moment, not
        // now.
        answerHead.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideo();
            }
        }, 500);
    }

    /**
     * Hands the subject name to the adapter's guide; a no-op before the adapter or a question
     * exists.
     */
    private void bindSubjectName() {
        if (adapter == null || question == null) { return; }
        adapter.showGuide(question.getData().getSubject_info().getSubject_name());
    }

    /**
     * Any account state change reloads with is_relive and question_id both "0".
     */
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
     * Holds this page only weakly, so a dialog keeping it does not keep the page alive; replaced
     * in onCreateView and set to null in onDestroyView.
     */
    private AdCallback callback = new AdCallback(this);
    /**
     * True while the first-enter guide is up; playVideo returns early while it is set.
     */
    private boolean dialogShowing = false;

    private long startTime;

    /**
     * Blocks a second submission while one is in flight; set before posting and cleared on every
     * reply or error, before any dialog opens.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);

    /**
     * Posts the chosen option's answer_id for the current question; skipped when no question is
     * loaded, AdAvailability reports busy, or a submission is pending. Coin updates in the title
     * stay frozen until an AdCallback method turns them back on.
     */
    private void submitAnswer(final int index) {

        if (question == null) { return; }
        if (AdAvailability.isBusy() || submitting.get()) { return; }
        Map<String, String> params = new HashMap<>();
        params.put("question_id", question.getData().getQuestion_id() + "");
        params.put("answer_id", answers.get(index).getAnswer_id() + "");
        Logger.log("GuessVideoFragment", "question_id=" + question.getData().getQuestion_id() + "video=" + answers.get(index).getAnswer_id());
        submitting.set(true);
        titleView.setCanUpdateCoin(false);

        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            MusicPlayer.getBackupInstance().pause();
        }

        PostRequest request = RetrofitHttpManager.post("http://quiz.example/game/submit_answer").params(params);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                handleSubmitResult(result);
            }

            @Override
            public void onError(ApiException e) {
                submitting.set(false);
                // The player is released before any dialog so the video does not keep playing
                // behind it.
                stopPlayback();
                DialogHelper.showExceptionDialog(getActivity(), "网络异常", callback);
            }

            public void handleSubmitResult(String result) {
                Logger.log("GuessVideoFragment", "submitAnswer=" + result);
                submitting.set(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 1 parses data into an AnswerEntity and shows the result dialog with
                    // startTime; any other code or a parse failure shows the exception dialog.
                    // Every path passes callback, whose methods then reload.
                    if (jsonObject.optInt("code") == 1) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        Gson gson = new Gson();
                        AnswerEntity entity = gson.fromJson(dataObject.toString(), AnswerEntity.class);
                        stopPlayback();
                        DialogHelper.showAnswerResultDialog(getActivity(), entity, startTime, callback);
                    } else {
                        stopPlayback();
                        DialogHelper.showExceptionDialog(getActivity(), jsonObject.optString("message"), callback);
                    }
                } catch (Exception e) {
                    Logger.log("GuessVideoFragment", "submitAnswer error:" + e.getMessage());
                    stopPlayback();
                    DialogHelper.showExceptionDialog(getActivity(), "数据异常", callback);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBar();
        refreshTitle();
        // Resumes only when a URL match shows the player still holds the current video; otherwise
        // the video waits for playVideo.
        if (!TextUtils.isEmpty(lastUrl) && lastUrl.equals(savedUrl) ||
                !TextUtils.isEmpty(playingUrl) && playingUrl.equals(loadedUrl)) {
            resumeVideo();
        }

        // Runs on every resume, not only the first.
        PreloadManager.getInstance().prepare(getContext());

        if (Objects.equals(AppConfig.bgmFlag, "s2")) {
            Logger.log("playFromRawFileLooper", "1");
            MusicPlayer.getBackupInstance().playRawResourceLooping(getContext(), R.raw.suppose_home_bg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        callback = null;

        // Stops account changes from reloading questions for a view that is gone.
        AccountManager.getInstance().removeListener(this);
    }

    @Override
    protected String getPageName() {
        return "p_answer";
    }

    /**
     * Routes dialog outcomes back to the page through a WeakReference; each method returns
     * silently once the page is gone, and each calls loadData and re-enables the coin updates that
     * submitAnswer froze.
     */
    static class AdCallback implements DialogHelper.AnswerListener {

        WeakReference<GuessVideoFragment4> fragment;

        public AdCallback(GuessVideoFragment4 owner) {
            fragment = new WeakReference<>(owner);
        }

        /**
         * With a question loaded it reposts that question id with is_relive "1"; without one it
         * asks with "0","0". The title is refreshed afterwards.
         */
        @Override
        public void onRewardClick() {

            if (fragment == null || fragment.get() == null) { return; }
            Logger.log("GuessVideoFragment", "onWatchAd");
            if (fragment.get().question == null) {
                fragment.get().loadData("0", "0");
            } else {
                fragment.get().loadData("1", fragment.get().question.getData().getQuestion_id() + "");
            }
            fragment.get().titleView.setCanUpdateCoin(true);
            fragment.get().refreshTitle();
        }

        /**
         * Loads with "0","0" and plays the coin sound once before re-enabling coin updates.
         */
        @Override
        public void onClose() {
            if (fragment == null || fragment.get() == null) { return; }
            Logger.log("GuessVideoFragment", "onReward");
            fragment.get().loadData("0", "0");
            MusicPlayer.getInstance().playRawResource(fragment.get().getActivity(), R.raw.coin_rounnd);
            fragment.get().titleView.setCanUpdateCoin(true);
        }

        /**
         * Same outcome as onClose, with coin updates re-enabled before the sound plays.
         */
        @Override
        public void onRewardFailed() {
            if (fragment == null || fragment.get() == null) { return; }
            Logger.log("GuessVideoFragment", "onRewardDouble");
            fragment.get().loadData("0", "0");
            fragment.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getInstance().playRawResource(fragment.get().getActivity(), R.raw.coin_rounnd);
        }

        /**
         * Loads with "0","0" without a sound, then refreshes the title.
         */
        @Override
        public void onDismissed() {
            if (fragment == null || fragment.get() == null) { return; }
            Logger.log("GuessVideoFragment", "onJump");
            fragment.get().loadData("0", "0");
            fragment.get().titleView.setCanUpdateCoin(true);
            fragment.get().refreshTitle();
        }
    }

    /**
     * Runs after view setup and again after each loaded question, so the review state is reapplied
     * after setQuestion updates the video view.
     */
    private void hideGuideIfDone() {
        if (AppConfig.reviewing == 1) {
            videoView.showReviewState();
            guideLayout.setVisibility(View.GONE);
        }
    }
}
