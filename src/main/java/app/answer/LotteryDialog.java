/*
 * Shows the lottery wheel as a full-screen dialog with a countdown, runs one draw against the
 * server and then opens a result dialog. onCreate fills the wheel from
 * LotteryConfigLoader.lotteryInfos, fetching the list when it is still null. It also starts a
 * shared static CountDownTimer and wires a click handler. A click locks the wheel and asks
 * TaskRewardApi for a draw; the returned index, next level, type and reward are stored before the
 * spin starts. When the spin ends, the view calls onLotteryFinish, which dismisses this dialog and
 * picks a follow-up dialog from isGuide and the reward type.
 */
package app.answer;

import org.greenrobot.eventbus.EventBus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.lottery.LotteryDialogView;
import com.torraria.video.lottery.LotteryInfoEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LotteryDialog extends Dialog implements LotteryDialogView.OnLotteryFinishCallBack {

    private final DialogInterface.OnDismissListener dismissListener;
    /**
     * Static, so one timer is shared by every LotteryDialog instance. startCountDown cancels any
     * previous timer before making a new one.
     */
    private static CountDownTimer countDownTimer;
    private long countDownMillis;
    private Context context;
    private int level;
    private CountDownListener countDownListener;
    /**
     * Sent with the draw-click event and, in onLotteryFinish, chooses the guide result dialog over
     * the reward-type dialogs.
     */
    private boolean isGuide;


    /**
     * countDownMillis is the countdown length; zero, negative or Long.MAX_VALUE start no timer.
     * level is posted with the draw request and passed to the plain-reward dialog. dismissListener
     * is handed on to whichever result dialog follows.
     */
    public LotteryDialog(@NonNull Context context, long countDownMillis, int level, DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.BaseDialog);
        this.countDownMillis = countDownMillis;
        this.level = level;
        this.context = context;
        this.dismissListener = dismissListener;
    }

    /**
     * Starts false. The click handler sets it true before requesting a draw, and it is not reset
     * afterwards; an error dismisses the dialog instead.
     */
    private boolean isDrawing = false;
    /**
     * 1-based prize index from the server. The wheel receives luckIndex - 1, and onLotteryFinish
     * reads lotteryInfos at luckIndex - 1.
     */
    private int luckIndex = 0;
    private int luckNextLevel = 0;
    private String txType = "";
    private String rewardText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lottery);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        setCanceledOnTouchOutside(false);

        LotteryDialogView lotteryDialogView = findViewById(R.id.lotteryview);

        // Fills the wheel at once when the list is cached; otherwise it fills it after an
        // asynchronous fetch, so the wheel can first appear without prizes.
        loadLuckConfigs(lotteryDialogView);
        lotteryDialogView.setDraw(isDrawing);
        lotteryDialogView.setOnLotteryFinishCallBack(this);
        TextView lucky_count_down = findViewById(R.id.lucky_count_down);

        // Ticks reach the UI only through countDownListener, which is set further down in this
        // method.
        startCountDown(countDownMillis);

        lotteryDialogView.setOnLuckyClickLinster(new LotteryDialogView.OnLuckyClickListener() {
            @Override
            public void onClick(boolean isCanTouch) {
                HashMap<String, String> param = new HashMap<>();
                param.put("isGuide", "" + isGuide);
                EventTracker.track("b_go_draw_click", param);
                isDrawing = true;
                lotteryDialogView.setDraw(isDrawing);
                TaskRewardApi.requestLuckyDraw(level, new TaskRewardApi.LuckyDrawCallback() {
                    @Override
                    public void onLuckyDrawResult(int rotaryIndex, int nextLevel, String txType, String reward) {
                        AccountManager.getInstance().refreshUserInfo();

                        luckIndex = rotaryIndex;
                        luckNextLevel = nextLevel;
                        rewardText = reward;
                        LotteryDialog.this.txType = txType;
                        // Converts the server's 1-based index to the view's 0-based one:
                        // rotary_index 3 becomes setmLuckNum(2).
                        lotteryDialogView.setmLuckNum(luckIndex - 1);
                        lotteryDialogView.startLottery();
                        HashMap<String, String> param = new HashMap<>();
                        param.put("level", "" + level);
                        EventTracker.track("b_go_draw_success", param);
                    }

                    @Override
                    public void onLuckyDrawError(String error) {
                        // An empty message gets a fixed failure text. requestLuckyDraw passes an
                        // empty message when the body cannot be parsed.
                        String msg = TextUtils.isEmpty(error) ? "抽奖失败" : error;
                        ToastUtils.show(BaseApplication.getContext(), msg, Toast.LENGTH_LONG);
                        dismiss();
                    }
                });
            }
        });

        setCountDownListener(new CountDownListener() {
            @Override
            public void onTick(long time) {
                // time is in milliseconds; dividing by 1000 gives whole seconds, so 65400 ms
                // becomes 65 before formatting.
                lucky_count_down.setText(DurationFormatter.format(time / 1000));
            }

            @Override
            public void onFinish() {
                // On expiry the wheel is locked and its click listener removed, so no draw can
                // start. The dialog also becomes cancelable by an outside touch.
                lotteryDialogView.setDraw(true);
                lotteryDialogView.setOnLuckyClickLinster(null);
                lotteryDialogView.finishCountDown();
                setCanceledOnTouchOutside(true);
                // Also clears the static reference, so a later startCountDown begins from a null
                // timer.
                cancelCountDown();
            }
        });

    }

    /**
     * Repeats LotteryConfigLoader's request while the shared list is null, so the dialog works
     * even if load was never called. On a code-1 response it stores the list in the same static
     * field and only then fills the wheel. A failed or non-1 response leaves the wheel unfilled.
     */
    private void loadLuckConfigs(LotteryDialogView lotteryDialogView) {
        if (LotteryConfigLoader.lotteryInfos == null) {
            RetrofitHttpManager.post("http://api.example/reward/lucky_draw_info")
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                        }

                        @Override
                        public void onSuccess(String data) {
                            parseResult(data);
                        }

                        public void parseResult(String data) {
                            try {
                                JSONObject object = new JSONObject(data);
                                int code = object.optInt("code");
                                if (code == 1) {
                                    JSONObject dataObj = object.optJSONObject("data");
                                    Type type = new TypeToken<ArrayList<LotteryInfoEntity>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    LotteryConfigLoader.lotteryInfos = gson.fromJson(dataObj.optJSONArray("info").toString(), type);
                                    setupLuckList(lotteryDialogView);
                                }
                            } catch (Exception e) {
                            }
                            Logger.log("LOTTERY_URL", "result=" + data);
                        }
                    });
        } else {
            setupLuckList(lotteryDialogView);
        }
    }

    /**
     * Reorders the server list into 9 wheel cells. Cells 0 to 8 get entries 0, 1, 2, 7, a blank
     * placeholder, 3, 6, 5, 4. Walking cells 0, 1, 2, 5, 8, 7, 6, 3 therefore visits entries 0 to
     * 7 in order, and cell 4 holds an empty entity with position 5.
     */
    private void setupLuckList(LotteryDialogView lotteryDialogView) {
        if (LotteryConfigLoader.lotteryInfos == null) return;
        List<LotteryInfoEntity> luckConfs = new ArrayList<>();
        int listCount = 9;
        int infoCount = LotteryConfigLoader.lotteryInfos.size();
        // True only for exactly 8 entries (8 <= n < 9). Any other count leaves luckConfs empty,
        // and the wheel gets an empty list.
        if (infoCount >= listCount - 1 && infoCount < listCount) {
            for (int i = 0; i < listCount; i++) {
                if (i < 3) {
                    luckConfs.add(i, LotteryConfigLoader.lotteryInfos.get(i));
                }
                if (i == 3) {
                    luckConfs.add(3, LotteryConfigLoader.lotteryInfos.get(7));
                }
                if (i == 4) {
                    LotteryInfoEntity entity = new LotteryInfoEntity();
                    entity.setPosition(5);
                    entity.setType("");
                    entity.setMsg1("");
                    entity.setMsg2("");
                    luckConfs.add(4, entity);
                }
                if (i == 5) {
                    luckConfs.add(5, LotteryConfigLoader.lotteryInfos.get(3));
                }
                if (i == 6) {
                    luckConfs.add(6, LotteryConfigLoader.lotteryInfos.get(6));
                }
                if (i == 7) {
                    luckConfs.add(7, LotteryConfigLoader.lotteryInfos.get(5));
                }
                if (i == 8) {
                    luckConfs.add(8, LotteryConfigLoader.lotteryInfos.get(4));
                }
            }
        }
        lotteryDialogView.setLuckConfs(luckConfs);
    }

    /**
     * Any running shared timer is cancelled first, even when the new length starts no timer. Ticks
     * arrive once per second with the remaining milliseconds, and both ticks and the finish go
     * through countDownListener.
     */
    public void startCountDown(long countDownMillis) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Zero, negative and Long.MAX_VALUE mean no countdown.
        if (countDownMillis <= 0L || countDownMillis == Long.MAX_VALUE) return;
        countDownTimer = new CountDownTimer(countDownMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownListener != null) {
                    countDownListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
            }
        }.start();
    }

    /** Dismissed by back, a finished draw or an error: the shared timer stops with the dialog. */
    @Override
    protected void onStop() {
        super.onStop();
        cancelCountDown();
    }

    /**
     * Can be called more than once: a null timer is skipped, and nulling the static field makes
     * later calls see no timer.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    public void setCountDownListener(CountDownListener countDownListener){
        this.countDownListener = countDownListener;
    }

    public interface CountDownListener {
        void onTick(long time);
        void onFinish();
    }

    /**
     * Called by the view when the spin stops. Dismisses this dialog and posts a
     * PersonRefreshMessageEvent, then picks the follow-up. The guide dialog opens when isGuide is
     * set; the cash-or-gold dialog opens when txType matches either word, ignoring case. Otherwise
     * the plain dialog opens only if the prize entry at luckIndex - 1 has a non-empty msg1.
     */
    @Override
    public void onLotteryFinish() {
        dismiss();
        EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
        if (isGuide){
            Dialog drawDialog3 = DialogHelper.showWithdraw3SuccessDialog(context, txType, rewardText, luckNextLevel + "", dismissListener);
            drawDialog3.show();
        }else {
            if ("cash".equalsIgnoreCase(txType) || "gold".equalsIgnoreCase(txType)) {
                Dialog drawDialog2 = DialogHelper.showWithdraw2SuccessDialog(context, txType, rewardText, luckNextLevel + "", dismissListener);
                drawDialog2.show();
            } else {
                if (LotteryConfigLoader.lotteryInfos == null) return;
                // Guards the 1-based index: with 8 entries only 1 to 8 pass. A 0, which is what
                // optInt gives for a missing rotary_index, shows nothing.
                if (luckIndex < 1 || luckIndex > LotteryConfigLoader.lotteryInfos.size()) return;
                LotteryInfoEntity entity = LotteryConfigLoader.lotteryInfos.get(luckIndex - 1);
                if (!entity.getMsg1().isEmpty()) {
                    Dialog drawDialog1 = DialogHelper.showWithdraw1SuccessDialog(context, rewardText, level, dismissListener);
                    drawDialog1.show();
                }
            }
        }
    }
}
