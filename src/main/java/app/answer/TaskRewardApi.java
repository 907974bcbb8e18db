/*
 * Wraps three reward endpoints as static methods that post form parameters and report back through
 * small callback interfaces. Each request runs asynchronously; the success body is parsed as JSON,
 * and only code 1 counts as success. requestSmallExtract and reportAdReward refresh the account
 * and show a dialog or toast on success, and stay silent on failure. requestLuckyDraw reports
 * every outcome to its callback.
 */
package app.answer;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.torraria.video.home.answer.entity.AnswerEntity;

import org.json.JSONObject;

public class TaskRewardApi {
    private static int currentIndex;
    private static String TAG = "RedRequestUtil";

    // 加载答题数据
    public static void requestSmallExtract(int index, final AnswerCallback callback) {
        currentIndex = index;
        String url = "http://api.example/tasks/small_extract";
        // if_video is sent as 0 and the index as a decimal string.
        PostRequest request = RetrofitHttpManager.post(url)
                .params("if_video", "0")
                .params("index", index + "");
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(String data) {
                parseResponse(data);
            }

            public void parseResponse(String result) {
                Logger.log(TAG, "getAdDialogData>>>>result " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getJSONObject throw on a missing code or data. The empty catch
                    // absorbs that, so no dialog opens and the callback is not called.
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        AccountManager.getInstance().refreshUserInfo();
                        Gson gson = new Gson();
                        AnswerEntity entity = gson.fromJson(data.toString(), AnswerEntity.class);
                        // Opens the reward dialog on the activity UserSession holds as current,
                        // before the callback receives the raw body.
                        DialogHelper.showTaskRewardDialog(UserSession.getInstance().getCurrentActivity(), entity, DialogHelper.redPackDialogTag);
                        if (callback != null){
                            callback.onAnswerLoaded(result);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // 上报广告奖励
    public static void reportAdReward(String adType, String orderId, String level, String questionId, final AdRewardCallback callback) {
        Logger.log(TAG, "addAdReward");
        PostRequest request = RetrofitHttpManager.post("http://api.example/tasks/ad_reward").params("ad_type", adType)
                .params("task_order_num", orderId)
                .params("task_level", level)
                .params("question_id", questionId);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(String data) {
                parseResponse(data);
            }

            public void parseResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 for a missing code, which counts as failure.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        AccountManager.getInstance().refreshUserInfo();
                        // The whole raw body goes to showDailyRewardToast.
                        DialogHelper.showDailyRewardToast(result);
                        if (callback != null){
                            callback.onAdRewarded();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public interface AdRewardCallback{
        void onAdRewarded();
    }


    // 请求抽奖
    public static void requestLuckyDraw(int level, final LuckyDrawCallback callback) {
        // The callback gets either a result or an error; a body that cannot be parsed is an error
        // with an empty message.
        Logger.log(TAG, "getLuckyDrawData>>>>index  " + level);
        // level is posted as a decimal string.
        PostRequest request = RetrofitHttpManager.post("http://api.example/reward/lucky_draw").params("level", level + "");
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Logger.log(TAG, "getLuckyDrawData>>>>onError e " + e);
                if (callback != null) {
                    // Transport errors pass the exception's text prefixed with onError, so this
                    // message is never empty; LotteryDialog shows it as the toast.
                    callback.onLuckyDrawError("onError" + e);
                }
            }

            @Override
            public void onSuccess(String data) {
                parseResponse(data);
            }

            public void parseResponse(String result) {
                Logger.log(TAG, "getLuckyDrawData>>>>result>>>> " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optInt and optString give 0 and an empty string for missing fields, so a
                        // missing rotary_index reaches LotteryDialog as 0.
                        int rotaryIndex = data.optInt("rotary_index");
                        int nextLevel = data.optInt("next_level");
                        String txType = data.optString("tx_type");
                        String reward = data.optString("reward");
                        if (callback != null) {
                            callback.onLuckyDrawResult(rotaryIndex, nextLevel, txType, reward);
                        }
                    } else {
                        if (callback != null) {
                            // The server's message field becomes the error text; it is empty when
                            // absent.
                            callback.onLuckyDrawError(jsonObject.optString("message"));
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        // Also reached when code is 1 but data is missing. It is reached, too,
                        // when onLuckyDrawResult itself throws, so a failing result handler
                        // receives an error call as well.
                        callback.onLuckyDrawError("");
                    }
                }
            }
        });
    }

    public interface LuckyDrawCallback {
        void onLuckyDrawResult(int rotaryIndex, int nextLevel, String txType, String reward);

        void onLuckyDrawError(String message);
    }

    /**
     * Receives the full response body, not the parsed entity.
     */
    public interface AnswerCallback {
        void onAnswerLoaded(String result);
    }
}
