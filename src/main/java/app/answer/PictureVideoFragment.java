/*
 * Runs a picture-or-video quiz page: it fetches a question from the server, shows it in the
 * header, and fills a two-column grid with the wrong answers plus the subject's own answer in
 * shuffled order. Tapping an answer while logged in posts it and shows a result dialog; that
 * dialog reports back through WeakFragmentCallback, whose handlers load the next question and
 * re-enable coin updates in the title bar. Background music loops only for non-video questions
 * while the page is visible, tracked by isBgMusicMode across the visibility and lifecycle
 * callbacks. When the server answers -404, a second request fetches end text that replaces the
 * grid.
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
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.customview.PictureHeaderView;
import com.torraria.video.customview.TitleView;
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
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PictureVideoFragment extends BaseTrackedFragment implements AccountManager.AccountListener {
    private View rootView;
    private RecyclerView recyclerView;
    private AnswerListAdapter answerAdapter;
    private RelativeLayout contentLayout;
    private LinearLayout emptyLayout;
    private TextView coinText;
    private QuestionEntity question;
    /**
     * Answer rows in displayed order; submitAnswer reads it by grid position, so it is rebuilt and
     * shuffled once per loaded question.
     */
    private List<AnswerModule> answerModules;
    /**
     * Both playUrl and lastPlayUrl are set to the current video's play URL when a video question
     * loads.
     */
    private String playUrl;
    private String lastPlayUrl;
    private PictureHeaderView headerView;
    private TextView endText;
    private int retryCount = 0;
    private boolean dialogShowing = false;
    /**
     * Set before an answer is posted and cleared in both of that request's callbacks; while set,
     * further taps do nothing.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);
    /**
     * Time the current question was parsed, passed to the result dialog together with the answer.
     */
    private long loadTime;
    private RelativeLayout container;
    private TitleView titleView;
    /**
     * True for any question whose content_type is not "vcr"; decides whether visibility and
     * lifecycle changes start or pause the looping track.
     */
    private boolean isBgMusicMode = false;
    /**
     * The dialogs receive this callback rather than the fragment, so a dialog that outlives the
     * fragment does not keep it alive. onDestroyView sets the field to null and onCreateView makes
     * a new one.
     */
    private WeakFragmentCallback dialogCallback = new WeakFragmentCallback(this);
    private View answerHeadLayout;

    /**
     * Routes dialog events to the fragment through a weak reference; each handler returns at once
     * if the fragment has been collected.
     */
    static class WeakFragmentCallback implements DialogHelper.AnswerListener {
        WeakReference<PictureVideoFragment> fragmentRef;

        public WeakFragmentCallback(PictureVideoFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onRewardClick() {

            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.log("PictureFragment", "onWatchAd");
            // With no question yet it asks for a fresh one; otherwise it sends is_relive "1" with
            // the current question's id.
            if (fragmentRef.get().question == null) {
                fragmentRef.get().loadQuestion("0", "0");
            } else {
                fragmentRef.get().loadQuestion("1", fragmentRef.get().question.getData().getQuestion_id() + "");
            }
            // Re-enables the coin updates that submitAnswer turned off before posting.
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().refreshTitle();
        }

        @Override
        public void onClose() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.log("PictureFragment", "onReward");
            fragmentRef.get().loadQuestion("0", "0");
            // onClose and onRewardFailed both reload and play the coin sound, while onRewardClick
            // and onDismissed reload and refresh the title instead.
            MusicPlayer.getInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().titleView.setCanUpdateCoin(true);
        }

        @Override
        public void onRewardFailed() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.log("PictureFragment", "onRewardDouble");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
        }

        @Override
        public void onDismissed() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.log("PictureFragment", "onJump");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().refreshTitle();
        }
    }




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("PictureFragment", "setUserVisibleHint isVisible " + isVisibleToUser);
        AnswerVideoPlayer.videoVisible = isVisibleToUser;
        // Skipped while firstResume is set; otherwise a page turning visible refreshes its status
        // bar and title.
        if (isVisibleToUser && !firstResume) {
            updateStatusBar();
            refreshTitle();
        }
        // Music loops only while visible in background-music mode; hiding the page, or a video
        // question, pauses it.
        if (isVisibleToUser && isBgMusicMode) {
            MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }

        // Covers a page that becomes visible with no question, for example after a failed first
        // load.
        if (isVisibleToUser && !firstResume && question == null) {
            loadQuestion("0", "0");
        }

    }

    /**
     * Switches between content and the no-network page; a tap on the empty page retries with empty
     * is_relive and question_id.
     */
    private void showEmptyState(boolean emptyState) {
        if (emptyState) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadQuestion("", "");
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新标题栏
     */
    private void refreshTitle() {
        if (titleView != null) {
            titleView.refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_picture_video, container, false);
        dialogCallback = new WeakFragmentCallback(this);
        // Views are bound before the request so its callbacks find them; the first request sends
        // is_relive "0" and an empty question id.
        initViews();
        loadQuestion("0", "");
        // Paired with removeListener in onDestroyView.
        AccountManager.getInstance().addListener(this);
        showFirstEnterDialog();
        Logger.log("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    /**
     * 首次进入时弹出新手引导
     */
    private void showFirstEnterDialog() {
        // The flag is cleared before the dialog is posted, so the guide is offered at most once
        // per stored preferences; review mode (reviewing == 1) skips it.
        if (SharedPrefs.getBoolean("file_user_data", "is_first_enter_home", true) && AppConfig.reviewing != 1) {
            SharedPrefs.putBoolean("file_user_data", "is_first_enter_home", false);
            // Posted to the decor view so the dialog opens on a later main-thread pass rather than
            // inside onCreateView.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dialogShowing = true;
                    DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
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
        emptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endText = rootView.findViewById(R.id.tv_end_text);
        recyclerView = rootView.findViewById(R.id.recycler_question);
        coinText = rootView.findViewById(R.id.coin_tv_et);
        container = rootView.findViewById(R.id.layout_container);
        titleView = rootView.findViewById(R.id.title_view);
        answerModules = new ArrayList<>();
        answerAdapter = new AnswerListAdapter(getActivity());
        // Two columns; the grid shows answerModules in its shuffled order.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(answerAdapter);
        WindowManager windowmanager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowmanager.getDefaultDisplay().getMetrics(dm);
        // Applies review-mode hiding right away, before any question arrives.
        showFinishedState();
    }

    /**
     * RecyclerView的动画效果
     */
    private void animateRecycler(RecyclerView recyclerView) {
        int resId = R.anim.layout_animation_from_right;

        LayoutAnimationController placeAnimation =
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), resId);
        recyclerView.setLayoutAnimation(placeAnimation);

        // Needs an adapter, which initViews sets; notifying before scheduleLayoutAnimation makes
        // the rebound rows play the new layout animation.
        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * 从服务器请求题目数据，成功后渲染到界面
     */
    private void loadQuestion(String relive, String question_id) {
        Logger.log("setUserVisibleHint",">>loadData ");
        // When offline, the retry page is shown and no request is sent.
        if (!NetworkUtils.isConnected(getActivity())) {
            showEmptyState(true);
            return;
        }
        RetrofitHttpManager.post("https://api.quizbox.example/game/get_question")
                .params("is_relive", relive)
                .params("question_id", question_id)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // A question that comes in after the page's view is gone is dropped: the listener it
                        // adds would outlive the page, and a new view loads its own question.
                        if (getView() == null) {
                            return;
                        }
                        String json = (String) response;
                        handleResponse(json);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.error(e);
                        Logger.log("PictureFragment", "onError question=e " + e);
                        showEmptyState(true);
                    }

                    public void handleResponse(String json) {
                        Logger.log("PictureFragment", "question=" + json);
                        try {
                            JSONObject obj = new JSONObject(json);
                            if (obj.optInt("code") == 1) {
                                showEmptyState(false);
                                question = GsonUtils.getGson().fromJson(json, QuestionEntity.class);
                                loadTime = System.currentTimeMillis();
                                // A null content type throws here and is caught below, which shows
                                // the empty page.
                                if (question.getData().getSubject_info().getContent_type().equals("vcr")) {
                                    isBgMusicMode = false;
                                    String currentPlayUrl = "";
                                    String nextPlayUrl = "";
                                    if (question.getData() != null && question.getData().getSubject_info() != null) {
                                        currentPlayUrl = question.getData().getSubject_info().getPlay_url();
                                    }
                                    if (question.getData() != null && question.getData().getNext_subject_info() != null) {
                                        nextPlayUrl = question.getData().getNext_subject_info().getPlay_url();
                                    }
                                    // Preloads the next question's video; with no next subject an
                                    // empty URL is passed.
                                    VideoPreloader.getInstance().preloadUrl(nextPlayUrl);
                                    playUrl = currentPlayUrl;
                                    lastPlayUrl = currentPlayUrl;
                                } else {
                                    isBgMusicMode = true;
                                    // Starts the looping track only if it is not already playing,
                                    // so consecutive picture questions don't restart it.
                                    if (!MusicPlayer.getInstance().playerB.isPlaying()) {
                                        MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
                                    }
                                }
                                // The list is reused, so it is cleared to drop the previous
                                // question's options.
                                if (answerModules.size() > 0) {
                                    answerModules.clear();
                                }
                                // Each wrong answer becomes a module with wrong_status 1 and its
                                // own mask.
                                for (int i = 0; i < question.getData().getSubject_info().getError_answer().size(); i++) {
                                    AnswerModule module = new AnswerModule();
                                    module.setAnswer_id(question.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                    module.setAnswer_name(question.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                                    module.setWrong_status(1);//错误项
                                    module.setWrong_mask(question.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                    answerModules.add(module);
                                }
                                // The subject's own name is the remaining option with mask 0;
                                // if_hard marks it wrong as well. With three wrong answers the
                                // grid gets four options.
                                AnswerModule rightAnswer = new AnswerModule();
                                rightAnswer.setAnswer_id(question.getData().getSubject_info().get_id());
                                rightAnswer.setAnswer_name(question.getData().getSubject_info().getSubject_name());
                                if (question.getData().getIf_hard()) {
                                    rightAnswer.setWrong_status(1);//应该是错误项
                                } else {
                                    rightAnswer.setWrong_status(0);//正常正确项
                                }
                                rightAnswer.setWrong_mask(0);
                                answerModules.add(rightAnswer);
                                // Shuffled so grid position says nothing about correctness;
                                // submitAnswer looks up the answer id by that position.
                                Collections.shuffle(answerModules);
                                headerView.setVisibility(View.VISIBLE);
                                headerView.setQuestion(getActivity(), question);
                                answerAdapter.setAnswers(answerModules);
                                refreshContent();
                                AccountManager.getInstance().addListener(PictureVideoFragment.this);
                                showNoviceDialog();
                                showFinishedState();
                            } else if (obj.optInt("code") == -404) {
                                headerView.setVisibility(View.GONE);
                                loadBehaviorConfig();
                            } else {
                                // Any other code shows the server message, or a fixed retry prompt
                                // when the message is empty.
                                Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(obj.optString("message")) ? "请重试" : obj.optString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Logger.error("PictureFragment", e);
                            Logger.log("PictureFragment", "onError =e " + e);
                            showEmptyState(true);
                        }
                    }
                });
    }

    /**
     * A request error shows the empty page with its retry; parse failures are ignored. Only code 1
     * stores end_text globally and redraws the content.
     */
    private void loadBehaviorConfig() {
        RetrofitHttpManager.post("https://api.quizbox.example/behaviors/config").execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                showEmptyState(true);
            }

            @Override
            public void onSuccess(Object response) {
                String json = (String) response;
                handleResponse(json);
            }

            public void handleResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.optInt("code");
                    JSONObject dataObj = obj.optJSONObject("data");
                    if (code == 1) {
                        // Stored globally; from then on every refreshContent call shows this text
                        // instead of questions.
                        AppConfig.endText = dataObj.optString("end_text");
                        refreshContent();
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    private void showNoviceDialog() {
        // Shown only while the page is on screen and the server sets show_novice_extract to 1.
        if (!getUserVisibleHint()) {
            return;
        }
        if (question != null && question.getData().getShow_novice_extract() == 1) {
            DialogHelper.showNewWithdrawGuideDialog(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("PictureFragment", "onPause ");
        // In video mode the music is left alone.
        if (isBgMusicMode) {
            MusicPlayer.getInstance().pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("PictureFragment", "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        // Resumes the looping track when in background-music mode, visible and not already
        // playing.
        if (isBgMusicMode && getUserVisibleHint() && !MusicPlayer.getInstance().playerB.isPlaying()) {
            MusicPlayer.getInstance().playRawResourceLooping(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getInstance().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("PictureFragment", "onDestroy ");
        MusicPlayer.getInstance().releaseDelayed();
    }

    private void refreshContent() {
        showEmptyState(false);
        // A non-empty end text wins over any loaded question: it hides the grid and answer
        // progress and returns before the question check.
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            endText.setText(Html.fromHtml(AppConfig.endText));
            recyclerView.setVisibility(View.GONE);
            headerView.showEndState();
            headerView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            return;
        }
        // Without a question there is nothing to animate or bind.
        if (question == null) return;

        animateRecycler(recyclerView);
        bindSubjectTitle();
        answerAdapter.setOnItemClickListener(new AnswerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Fast repeat taps are dropped, and a logged-out user gets the login dialog
                // instead of a submit.
                if (ClickGuard.isFastClick()) return;
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showWxLoginDialog(getActivity());
                    return;
                }
                submitAnswer(position);
            }
        });
        answerHeadLayout.setVisibility(View.VISIBLE);
    }

    private void bindSubjectTitle() {
        if (answerAdapter != null && question != null) {
            answerAdapter.showGuide(question.getData().getSubject_info().getSubject_name());
        }

    }

    @Override
    public void accountStateChange() {
        Logger.log("PictureFragment", "accountStateChange");
        // Account state changed, so a fresh question is loaded for the new state.
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.log("PictureFragment", "updateAccountInfo");
        refreshTitle();
    }

    /**
     * Returns early with no question, while AdAvailability reports busy, or while a previous
     * answer is still being posted.
     */
    private void submitAnswer(int position) {
        if (question == null) return;
        if (AdAvailability.isBusy()) return;
        if (submitting.get()) return;
        Map<String, String> params = new HashMap<>();
        params.put("question_id", question.getData().getQuestion_id() + "");
        // position is the tapped grid index into the shuffled answerModules that the adapter was
        // given.
        params.put("answer_id", answerModules.get(position).getAnswer_id() + "");
        Logger.log("PictureFragment", "question_id=" + question.getData().getQuestion_id() + "video=" + answerModules.get(position).getAnswer_id());
        submitting.set(true);
        // Coin updates stay off until one of dialogCallback's handlers turns them back on.
        titleView.setCanUpdateCoin(false);
        RetrofitHttpManager.post("https://api.quizbox.example/game/submit_answer").params(params).execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                submitting.set(false);
                // A network failure clears the busy flag and shows an exception dialog wired to
                // the same callback, whose handlers reload the question.
                DialogHelper.showExceptionDialog(getActivity(), "网络异常", dialogCallback);
            }

            @Override
            public void onSuccess(Object response) {
                String json = (String) response;
                handleResponse(json);
            }

            public void handleResponse(String json) {
                Logger.log("PictureFragment", "submitAnswer=" + json);
                submitting.set(false);
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj.optInt("code") == 1) {
                        JSONObject dataObj = obj.optJSONObject("data");
                        // Only the data object is mapped into AnswerEntity; loadTime is passed
                        // with it to the result dialog.
                        AnswerEntity entity = new Gson().fromJson(dataObj.toString(), AnswerEntity.class);
                        DialogHelper.showAnswerResultDialog(getActivity(), entity, loadTime, dialogCallback);
                    } else {
                        DialogHelper.showExceptionDialog(getActivity(), obj.optString("message"), dialogCallback);
                    }
                } catch (Exception e) {
                    // A malformed response shows an exception dialog with a fixed text.
                    Logger.log("PictureFragment", "submitAnswer error:" + e.getMessage());
                    DialogHelper.showExceptionDialog(getActivity(), "数据异常", dialogCallback);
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
        // The status bar is only styled while this page is the visible one.
        if (getUserVisibleHint()) {
            StatusBarHelper.with(this).setEnabled(true).apply();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dialogCallback = null;
        // Balances addListener from onCreateView so account events stop reaching a view that is
        // gone.
        AccountManager.getInstance().removeListener(this);
    }

    @Override
    protected String getPageName() {
        return "p_answer";
    }

    /**
     * In review mode (reviewing == 1) the header switches to its review state and the answer
     * progress is hidden; otherwise nothing changes.
     */
    private void showFinishedState() {
        if (AppConfig.reviewing == 1) {
            headerView.showReviewState();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }

    }

}
