package app.answer;

import android.content.Context;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.me.entity.RewardInfoEntity;
import com.torraria.video.home.task.entity.TaskEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;

/**
 * What the task and reward rows do: switch the home tab, claim tasks and sign-in slots, open the
 * lucky draw. A granted claim shows its reward and refreshes the account, which reloads the pages.
 */
public class TaskClickHandler {
    private static final String HOST = "http://api.example";

    /** Switches the home screen to the tab of the key. */
    public static void navigate(String tabKey) {
        EventBus.getDefault().post(new MessageEvent(2, tabKey));
    }

    /** A reward row: the countdown rows open the lucky draw, a progress row goes to answering. */
    public static void handle(Context context, RewardInfoEntity item, long remainingMillis) {
        if (item.getWithdraw_type() == 3) {
            navigate("key_answer_page");
            return;
        }
        new LotteryDialog(context, remainingMillis, item.getLevel(),
                dialog -> EventBus.getDefault().post(new PersonRefreshMessageEvent(0))).show();
    }

    /** A level task whose level is reached: the extract task takes its small withdrawal, others their reward. */
    public static void handleTaskClick(Context context, TaskEntity.CgTaskListBean task) {
        if (!checkLogin(context)) {
            return;
        }
        if ("go_extract".equals(task.getType())) {
            TaskRewardApi.requestSmallExtract(task.getNeed_level(), null);
            return;
        }
        claim(context, RetrofitHttpManager.post(HOST + "/tasks/level_reward").params("task_order_num", task.getTask_order_num()));
    }

    /** A daily task: answering goes to the answer tab, a video task plays a reward video and reports it. */
    public static void onTaskClick(final Context context, final TaskEntity.DailyTaskListBean task) {
        if (!checkLogin(context)) {
            return;
        }
        if (!"video".equals(task.getType())) {
            navigate("key_answer_page");
            return;
        }
        PreloadManager.getInstance().showAd(new PreloadManager.AdCallback() {
            @Override
            public void onReward(String slotId, boolean complete) {
                if (complete) {
                    TaskRewardApi.reportAdReward("task_video", task.getTask_order_num(), "", "", null);
                } else {
                    ToastUtils.show(context, "跳过视频，获取奖励失败", Toast.LENGTH_SHORT);
                }
            }
        }, PreloadManager.getRewardAdId(), null);
    }

    /** The sign-in header: claims today's open slot. */
    public static void onSignInClick(Context context, List<TaskEntity.SignInListBean> slots) {
        if (!checkLogin(context)) {
            return;
        }
        if (slots != null) {
            for (TaskEntity.SignInListBean slot : slots) {
                if (slot.getStatus() == 1) {
                    handleSignClick(context, slot.getTask_order_num() + "");
                    return;
                }
            }
        }
        ToastUtils.show(context, "未到领奖时间，请稍后", Toast.LENGTH_SHORT);
    }

    public static void handleSignClick(Context context, String taskOrderNum) {
        claim(context, RetrofitHttpManager.post(HOST + "/tasks/sign_in").params("task_order_num", taskOrderNum));
    }

    private static boolean checkLogin(Context context) {
        if (AccountManager.getInstance().isLocked() || !AccountManager.getInstance().isLoggedIn()) {
            DialogHelper.showWxLoginDialog(context);
            return false;
        }
        return true;
    }

    /** Sends a claim: granted, the reward dialog shows and the account reloads; refused, the server's message. */
    private static void claim(final Context context, PostRequest request) {
        request.execute(new ResponseCallBack() {
            @Override
            protected void onData(JSONObject data) {
                AccountManager.getInstance().refreshUserInfo();
                DialogHelper.showTaskRewardDialog(context, new Gson().fromJson(data.toString(), AnswerEntity.class), DialogHelper.taskDialogTag);
            }

            @Override
            protected void onRefused(int code, String message) {
                ToastUtils.show(context, message, Toast.LENGTH_SHORT);
            }
        });
    }
}
