/*
 * Runs a quiz page that fetches a question from the server and shows its answers in a one-column
 * list below a header whose size is set from the screen height. The answers are the question's
 * wrong answers plus the correct one, shuffled together. A "vcr" question records its video URL
 * and preloads the next subject's video. Any other content type plays looping background music
 * instead, and visibility changes, lifecycle callbacks and submissions pause or resume that music.
 * A logged-in tap on an answer posts it, guarded by the submitting flag. The result or error
 * dialog then calls back through RewardListener, which reloads a question and turns coin updates
 * on the title back on. A server code of -404 switches the page to a config request whose end text
 * replaces the list, and account changes reload the question.
 */
package app.answer;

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

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.customview.DrawTitleView;
import com.torraria.video.customview.EmojiHeaderView;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Registers itself as an account listener in onCreateView and again after each successfully parsed
 * question, and removes itself in onDestroyView.
 */
public class GuessVideoFragment2 extends BaseTrackedFragment implements AccountManager.AccountListener {
    private static final String TAG = "GuessVideoFragment";
    private RecyclerView questionList;
    private View rootView;
    private List<AnswerModule> answerModules;
    private AnswerListAdapter adapter;
    /**
     * Last successfully parsed question, null until the first code-1 response; submitAnswer,
     * refreshContentView and RewardListener check it before reading its data.
     */
    private QuestionEntity question;
    private EmojiHeaderView headerView;
    private RelativeLayout containerLayout;
    private String videoUrl;
    private String lastVideoUrl;
    private int count = 0;
    private LinearLayout netEmptyLayout;
    private RelativeLayout contentLayout;
    private DrawTitleView titleView;
    private TextView endText, coinText;
    private View answerHeadLayout;
    /**
     * True from when the new-user guide dialog is posted until that dialog is dismissed.
     */
    private boolean dialogShowing = false;
    /**
     * Wall-clock milliseconds at which the current question was parsed; submitAnswer passes it to
     * the result dialog together with the answer.
     */
    private long questionLoadTime;
    /**
     * True from the moment an answer request is sent until its success or error callback runs;
     * submitAnswer returns early while it is set, so a second tap cannot send a second answer.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);
    /**
     * True when the current question is not a "vcr" video; it decides whether visibility changes,
     * onStart, onPause and submitAnswer play or pause the shared background track.
     */
    private boolean playingBgMusic = false;

    // monitor visibility
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(TAG, "setUserVisibleHint isVisible " + isVisibleToUser);
        // Copies the visibility into the static AnswerVideoPlayer.videoVisible field.
        AnswerVideoPlayer.videoVisible = isVisibleToUser;
        // Status bar and title are refreshed here only after the first resume; before that,
        // onResume does it.
        if (isVisibleToUser && !firstResume) {
            updateStatusBar();
            refreshTitle();
        }
        // Music resumes only when the page is visible and the current question uses background
        // music; every other case, including being hidden, pauses the backup player.
        if (isVisibleToUser && playingBgMusic) {
            MusicPlayer.getBackupInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getBackupInstance().pause();
        }
        // Becoming visible after the first resume with no loaded question, for example after a
        // failed first load, retries with "0" and "0".
        if (isVisibleToUser && !firstResume && question == null) {
            loadQuestion("0", "0");
        }
    }

    /**
     * Swaps the content layout for the no-network layout or back; tapping the no-network layout
     * retries loadQuestion with empty relive and question-id values.
     */
    private void showNetEmpty(boolean isShow) {
        if (isShow) {
            contentLayout.setVisibility(View.GONE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_emoji_video, container, false);
        // onDestroyView drops the listener; a new view gets a new one.
        rewardListener = new RewardListener(this);
        // Views must be bound before loadQuestion, whose no-network path and callbacks touch
        // contentLayout, headerView and adapter.
        initViews();
        // The first load sends is_relive "0" with an empty question id, while the other reloads
        // send "0" and "0".
        loadQuestion("0", "");
        AccountManager.getInstance().addListener(this);
        showFirstEnterDialog();
        Logger.log("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    private void showFirstEnterDialog() {
        // The guide is shown at most once: the preference defaults to true and is cleared before
        // showing, and it is skipped entirely while AppConfig.reviewing is 1.
        if (SharedPrefs.getBoolean("file_user_data", "is_first_enter_home", true) && AppConfig.reviewing != 1) {
            SharedPrefs.putBoolean("file_user_data", "is_first_enter_home", false);
            // Posting to the decor view delays the dialog until the main thread gets to the queued
            // runnable, after onCreateView has returned.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dialogShowing = true;
                    DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialogShowing = false;
                        }
                    });
                }
            });

        }

    }

    private void initViews() {
        headerView = rootView.findViewById(R.id.video_header_view);
        answerHeadLayout = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endText = rootView.findViewById(R.id.tv_end_text);
        questionList = rootView.findViewById(R.id.recycler_question);
        coinText = rootView.findViewById(R.id.coin_tv_et);
        containerLayout = rootView.findViewById(R.id.layout_container);
        titleView = rootView.findViewById(R.id.title_view);
        answerModules = new ArrayList<>();
        adapter = new AnswerListAdapter(getActivity());

        // A GridLayoutManager with one span lays the answers out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        questionList.setLayoutManager(gridLayoutManager);
        questionList.setAdapter(adapter);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Heights are fixed fractions of the screen height, truncated to int: on a 2000-pixel
        // display the header gets 650 pixels (0.325) and the list 950 (0.475).
        double heightWight = dm.heightPixels;
        double headViewHeight = heightWight * 0.325;
        double answerListHeight = heightWight * 0.475;
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) headViewHeight);
        headerView.setLayoutParams(headerParams);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) answerListHeight);
        questionList.setLayoutParams(listParams);
        showHeaderOnly();
    }

    /**
     * Sets a slide-from-right layout animation, then calls notifyDataSetChanged and
     * scheduleLayoutAnimation so the items play it on the next layout pass.
     */
    private void playListAnimation(final RecyclerView recyclerView) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim
                .layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * RewardListener sends is_relive "1" with the current question id after a reward click; every
     * other caller sends "0" or empty strings. Without a connection the method only shows the
     * no-network layout and sends no request.
     */
    private void loadQuestion(String is_relive, String question_id) {
        Logger.log("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isConnected(getActivity())) {
            showNetEmpty(true);
            return;
        }
        PostRequest request = (PostRequest) RetrofitHttpManager.post("http://api.example/game/get_question")
                .params("is_relive", is_relive).params("question_id", question_id);
        request.execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                Logger.error(e);
                Logger.log(TAG, "onError question=e " + e);
                showNetEmpty(true);
            }

            @Override
            public void onSuccess(Object result) {
                // A question that comes in after the page's view is gone is dropped: the listener it
                // adds would outlive the page, and a new view loads its own question.
                if (getView() == null) {
                    return;
                }
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                Logger.log(TAG, "question=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 1 is success; -404 hides the header and requests the end-text config;
                    // any other code shows the server message as a toast, or a retry text when the
                    // message is empty.
                    if (jsonObject.optInt("code") == 1) {
                        showNetEmpty(false);
                        question = GsonUtils.getGson().fromJson(result, QuestionEntity.class);
                        questionLoadTime = System.currentTimeMillis();
                        // "vcr" marks a video question, which turns background music off and
                        // preloads the next subject's URL; any other content type turns music on
                        // and starts the looping track unless playerB is already playing.
                        if (question.getData().getSubject_info().getContent_type().equals("vcr")) {
                            playingBgMusic = false;
                            String nextVideo = "";
                            String currentVideo = "";
                            //判断下一个视频对象是否存在
                            if (question.getData() != null && question.getData().getSubject_info() != null) {
                                currentVideo = question.getData().getSubject_info().getPlay_url();
                            }
                            if (question.getData() != null && question.getData().getNext_subject_info() != null) {
                                nextVideo = question.getData().getNext_subject_info().getPlay_url();
                            }
                            // When there is no next subject, nextVideo stays an empty string and
                            // is passed to the preloader as it is.
                            VideoPreloader.getInstance().preloadUrl(nextVideo);
                            videoUrl = currentVideo;
                            lastVideoUrl = currentVideo;
                        } else {
                            playingBgMusic = true;
                            if (!MusicPlayer.getBackupInstance().playerB.isPlaying()) {
                                MusicPlayer.getBackupInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
                            }
                        }
                        // The same list object is cleared and refilled, then handed to the adapter
                        // again below.
                        if (answerModules.size() > 0) {
                            answerModules.clear();
                        }
                        //错误答案添加
                        for (int i = 0; i < question.getData().getSubject_info().getError_answer().size(); i++) {
                            AnswerModule answerModule = new AnswerModule();
                            answerModule.setAnswer_id(question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                            answerModule.setAnswer_name(question.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                            answerModule.setWrong_status(1);
                            answerModule.setWrong_mask(question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                            answerModules.add(answerModule);
                        }
                        // The correct answer takes the subject's own id and name with mask 0; on a
                        // hard question its wrong_status is also 1, so it carries the same status
                        // as the wrong answers.
                        AnswerModule newAnswerModule = new AnswerModule();
                        newAnswerModule.setAnswer_id(question.getData().getSubject_info().get_id());
                        newAnswerModule.setAnswer_name(question.getData().getSubject_info().getSubject_name());
                        if (question.getData().getIf_hard()) {
                            newAnswerModule.setWrong_status(1);
                        } else {
                            newAnswerModule.setWrong_status(0);
                        }
                        newAnswerModule.setWrong_mask(0);
                        answerModules.add(newAnswerModule);
                        //将错误答案和正确答案放入集合,并打乱顺序
                        Collections.shuffle(answerModules);
                        headerView.setVisibility(View.VISIBLE);
                        headerView.setQuestion(getActivity(), question);
                        adapter.setAnswers(answerModules);
                        // refreshContentView chooses between the end text, no change, or the
                        // animated answer list.
                        refreshContentView();
                        AccountManager.getInstance().addListener(GuessVideoFragment2.this);
                        // The withdrawal guide shows only while the page is visible, so a question
                        // loaded in the background skips it.
                        showNoviceExtract();
                        showHeaderOnly();
                    } else if (jsonObject.optInt("code") == -404) {
                        headerView.setVisibility(View.GONE);
                        loadConfig();
                    } else {
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jsonObject.optString
                                ("message")) ? "请重试" : jsonObject.optString("message"), Toast
                                .LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure while parsing, including an exception thrown while reading the
                    // response or building the list, shows the no-network layout.
                    Logger.error(TAG, e);
                    Logger.log(TAG, "onError =e " + e);
                    showNetEmpty(true);
                }
            }
        });
    }

    /**
     * Requests the config only for its end text; on code 1 it stores end_text in AppConfig, and
     * refreshContentView then shows that text in place of the list. Parse failures are swallowed
     * and leave the view unchanged.
     */
    private void loadConfig() {
        PostRequest request = RetrofitHttpManager.post("http://api.example/behaviors/config");
        request.execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                showNetEmpty(true);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (code == 1) {
                        AppConfig.endText = data.optString("end_text");
                        refreshContentView();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Shows the withdrawal guide dialog only when the page is visible and the loaded question's
     * show_novice_extract is 1.
     */
    private void showNoviceExtract() {
        if (!getUserVisibleHint()) return;
        if (question != null) {
            if (question.getData().getShow_novice_extract() == 1) {
                DialogHelper.showNewWithdrawGuideDialog(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause ");
        if (playingBgMusic) {
            MusicPlayer.getBackupInstance().pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        // Restarts the looping track only when the question uses music, the page is visible and
        // playerB is idle; any other case pauses the backup player.
        if (playingBgMusic && getUserVisibleHint() && !MusicPlayer.getBackupInstance().playerB.isPlaying()) {
            MusicPlayer.getBackupInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getBackupInstance().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy ");
        MusicPlayer.getBackupInstance().releaseDelayed();
    }

    /**
     * A non-empty AppConfig.endText wins over any question: the list is hidden and the header
     * shows its end state with the text rendered as HTML. With no end text and no question, the
     * method only hides the no-network layout.
     */
    private void refreshContentView() {
        showNetEmpty(false);
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            endText.setText(Html.fromHtml(AppConfig.endText));
            questionList.setVisibility(View.GONE);
            headerView.showEndState();
            headerView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        } else if (question == null) {
        } else {
            playListAnimation(questionList);
            bindSubjectName();
            // The click listener is set again on each refresh. Taps that ClickGuard reports as too
            // fast are ignored, and logged-out users get showWxLoginDialog instead of a
            // submission.
            adapter.setOnItemClickListener(new AnswerListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (AccountManager.getInstance().isLoggedIn()) {
                        submitAnswer(position);
                    } else {
                        DialogHelper.showWxLoginDialog(getActivity());
                    }
                }
            });
            answerHeadLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindSubjectName() {
        if (adapter != null && question != null) {
            adapter.showGuide(question.getData().getSubject_info().getSubject_name());
        }
    }

    @Override
    public void accountStateChange() {
        Logger.log(TAG, "accountStateChange");
        // Any account state change discards the current question and loads a new one.
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.log(TAG, "updateAccountInfo");
        refreshTitle();
    }

    /**
     * Returns without sending when there is no question, when AdAvailability reports busy, or
     * while an earlier submission is pending. Position indexes the shuffled answerModules list,
     * the same list the adapter was given.
     */
    private void submitAnswer(int position) {

        if (question == null) return;
        if (AdAvailability.isBusy()) {
            return;
        }
        if (submitting.get()) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", "" + question.getData().getQuestion_id());
        params.put("answer_id", "" + answerModules.get(position).getAnswer_id());
        String argument = "question_id=" + question.getData().getQuestion_id() + "video=" + answerModules.get
                (position).getAnswer_id();
        Logger.log(TAG, argument);
        // The flag is set and coin updates on the title are paused before the request;
        // RewardListener turns coin updates back on when the dialog reports back.
        submitting.set(true);
        titleView.setCanUpdateCoin(false);
        if (playingBgMusic) {
            MusicPlayer.getBackupInstance().pause();
        }
        PostRequest request = (PostRequest) RetrofitHttpManager.post("http://api.example/game/submit_answer").params(params);
        request.execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                submitting.set(false);
                DialogHelper.showExceptionDialog(getActivity(), "网络异常", rewardListener);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                Logger.log(TAG, "submitAnswer=" + result);
                // Cleared before parsing, so a malformed response still lets the next tap submit.
                submitting.set(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 1) {
                        String string = jsonObject.optJSONObject("data").toString();
                        // Only the "data" object is parsed into AnswerEntity; a missing "data"
                        // object throws and falls into the data-error dialog below.
                        AnswerEntity answer = new Gson().fromJson(string, AnswerEntity.class);
                        DialogHelper.showAnswerResultDialog(getActivity(), answer, questionLoadTime, rewardListener);
                    } else {
                        DialogHelper.showExceptionDialog(getActivity(), jsonObject.optString("message"), rewardListener);
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "submitAnswer error:" + e.getMessage());
                    // 数据异常
                    DialogHelper.showExceptionDialog(getActivity(), "数据异常", rewardListener);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBar();
        refreshTitle();
    }

    @Override
    public void updateStatusBar() {
        // Only the visible page applies its status bar style, since hidden pages also get these
        // calls.
        if (getUserVisibleHint()) {
            StatusBarHelper.with(this).setEnabled(true).apply();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rewardListener = null;
        // Pairs with the addListener calls in onCreateView and in the question callback.
        AccountManager.getInstance().removeListener(this);
    }

    private void showHeaderOnly() {
        // While AppConfig.reviewing is 1, the header shows its review state and the answer
        // progress layout is hidden.
        if (AppConfig.reviewing == 1) {
            headerView.showReviewState();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

    /**
     * Holds the fragment through a WeakReference, so the dialogs that keep this listener do not
     * keep the fragment reachable; each callback returns early once the fragment is gone. Every
     * callback reloads a question and re-enables coin updates on the title.
     */
    static class RewardListener implements DialogHelper.AnswerListener {

        WeakReference<GuessVideoFragment2> fragment;

        public RewardListener(GuessVideoFragment2 owner) {
            fragment = new WeakReference<>(owner);
        }

        @Override
        public void onRewardClick() {
            if (fragment == null || fragment.get() == null) return;
            Logger.log(TAG, "onWatchAd");
            // With a loaded question, a reward click reloads with is_relive "1" and that
            // question's id; otherwise it falls back to a normal load.
            if (fragment.get().question == null) {
                fragment.get().loadQuestion("0", "0");
            } else {
                fragment.get().loadQuestion("1", "" + fragment.get().question.getData().getQuestion_id());
            }
            fragment.get().titleView.setCanUpdateCoin(true);
            fragment.get().refreshTitle();
        }

        @Override
        public void onClose() {
            if (fragment == null || fragment.get() == null) return;
            Logger.log(TAG, "onReward");
            fragment.get().loadQuestion("0", "0");
            // The coin sound uses the main MusicPlayer instance, not the backup instance that
            // carries the background track, so the two do not interrupt each other.
            MusicPlayer.getInstance().playRawResource(fragment.get().getActivity(), R.raw.coin_rounnd);
            fragment.get().titleView.setCanUpdateCoin(true);
        }

        @Override
        public void onRewardFailed() {
            if (fragment == null || fragment.get() == null) return;
            Logger.log(TAG, "onRewardDouble");
            // A failed reward falls back to a normal load and plays the same coin sound as
            // closing.
            fragment.get().loadQuestion("0", "0");
            fragment.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getInstance().playRawResource(fragment.get().getActivity(), R.raw.coin_rounnd);
        }

        @Override
        public void onDismissed() {
            if (fragment == null || fragment.get() == null) return;
            Logger.log(TAG, "onJump");
            // Dismissing reloads a normal question and refreshes the title, the same as a reward
            // click but without the relive flag.
            fragment.get().loadQuestion("0", "0");
            fragment.get().titleView.setCanUpdateCoin(true);
            fragment.get().refreshTitle();
        }
    }

    /**
     * Set when the fragment is constructed; onCreateView replaces it with a new instance for each
     * view and onDestroyView sets it to null.
     */
    private RewardListener rewardListener = new RewardListener(this);

    @Override
    protected String getPageName() {
        // Page name that this fragment reports to its tracked base class.
        return "p_answer";
    }
}
