/*
 * Routes a click on an answer dialog button by the button type held in the entity: "go_answer"
 * posts a page-switch event on the default EventBus, "go_ad_reward" plays a rewarded video ad, and
 * missing data plays the error ad instead. Both ads go through PreloadManager.showAd with a
 * callback, and the type argument only travels into the dialogType of the b_show_video event fired
 * when an ad is shown. A granted reward is reported through TaskRewardApi from the entity's
 * ad_reward_info, and closing the error ad refreshes the user info.
 */
package app.answer;

import org.greenrobot.eventbus.EventBus;

import android.widget.Toast;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.message.MessageEvent;
import com.torraria.video.home.answer.entity.AnswerEntity;

import java.util.HashMap;

public class AnswerDialogHelper {

    /**
     * A missing entity, dialog info, button info or button type falls back to the error ad instead
     * of doing nothing. Button types other than the two cases below are ignored.
     */
    public static void handleAnswerButton(AnswerEntity answerEntity, String type) {
        if (answerEntity == null || answerEntity.getDialog_info() == null || answerEntity.getDialog_info().getPBtnsInfo() == null) {
            showErrorRewardAd(type);
            return;
        }
        // Checked on its own because a switch on a null String throws NullPointerException.
        String strBtnType = answerEntity.getDialog_info().getPBtnsInfo().getStrBtnType();
        if (strBtnType == null) {
            showErrorRewardAd(type);
            return;
        }
        switch (strBtnType) {
            case "go_answer":
                postPageEvent("key_answer_page");
                break;
            case "go_ad_reward":
                showRewardVideoAd(answerEntity, type);
                break;
        }
    }

    private static void showRewardVideoAd(AnswerEntity answerEntity, String type) {
        Logger.log("forceWatchVideoAD", ">>answerEntity " + answerEntity);

        Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();

        // ad_type is read only when ad_reward_info exists; otherwise the click is still tracked,
        // with null params.
        if (answerEntity != null && answerEntity.getAd_reward_info() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ad_type", answerEntity.getAd_reward_info().getAd_type());
            EventTracker.trackEvent("b_click_task_dialog_ad_item", params);
        } else {
            EventTracker.trackEvent("b_click_task_dialog_ad_item", null);
        }
        Logger.log("forceWatchVideoAD", ">>showRewardVideoAd ");
        // The ad id comes from getRewardAdId here, whereas the error path uses getErrorAdId; the
        // last argument is null in both.
        PreloadManager.getInstance().showAd(new PreloadManager.AdCallback() {
            @Override
            public void onReward(String id, boolean isReward) {
                Logger.log("forceWatchVideoAD", ">>showRewardVideoAd isReward " + isReward);
                // Reporting needs both a granted reward and ad_reward_info, and the entity's
                // fields are read when the callback fires, not when the ad was requested.
                if (isReward && answerEntity != null && answerEntity.getAd_reward_info() != null) {
                    TaskRewardApi.reportAdReward(answerEntity.getAd_reward_info().getAd_type(),
                            answerEntity.getAd_reward_info().getTask_order_num(),
                            answerEntity.getAd_reward_info().getTask_level(),
                            answerEntity.getAd_reward_info().getQuestion_id(),
                            null);
                }
            }

            @Override
            public void onAdShown(String id) {
                HashMap<String, String> params = new HashMap<>();
                params.put("dialogType", type);
                EventTracker.trackEvent("b_show_video", params);
            }

            @Override
            public void onAdClosed(String id) {

            }

            @Override
            public void onAdError(String id) {
                Logger.log("forceWatchVideoAD", ">>showRewardVideoAd onError ");
            }
        }, PreloadManager.getRewardAdId(), null);
    }

    private static void postPageEvent(String tabKey) {
        // Event code 2 carries the tab key; whichever subscribers are registered on the default
        // bus decide what it opens.
        EventBus.getDefault().post(new MessageEvent(2, tabKey));
    }

    private static void showErrorRewardAd(String type) {
        PreloadManager.getInstance().showAd(new PreloadManager.AdCallback() {
            @Override
            public void onReward(String id, boolean isReward) {
                Logger.log("DialogItemClick", "showAnswerErrorDialog onReward");
            }

            @Override
            public void onAdShown(String id) {
                HashMap<String, String> map = new HashMap<>();
                map.put("dialogType", type);
                EventTracker.trackEvent("b_show_video", map);
            }

            @Override
            public void onAdClosed(String id) {
                // User info is refreshed when the error ad closes, whether or not onReward fired
                // before.
                AccountManager.getInstance().refreshUserInfo();
            }

            @Override
            public void onAdError(String id) {

            }
        }, PreloadManager.getErrorAdId(), null);
    }
}
