/*
 * Holds process-wide settings as static fields with built-in defaults, which are overwritten when
 * either of two server config requests succeeds. requestConfig fills the task, link and flag
 * fields from data and data.config_data, saves the splash-ad flag to SharedPrefs, and then tells
 * each registered listener. requestBehaviorConfig fills the end text, share link and reward toast
 * flag, and hands the share link to its callback. Both run asynchronously and change nothing on an
 * error or a code other than 1, so readers see the defaults until a reply lands.
 */
package app.answer;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AppConfig {
    public static String questionSuggestUrl = "http://static.videoapp.example/video_app/question_suggest/pages/question_suggest.html?package_name=com.guess.video";
    public static String endText = "";
    public static String uiFlag = "d";
    public static String mainIndexUrl = "http://files.videoapp.example/music_h5/test/index.html#/main_index?version_name=";
    private static final String TAG = "acd";
    private static AtomicBoolean configLoading = new AtomicBoolean(false);
    public static String prefix = "";
    public static String versionName = "1.0";
    public static int defaultLimit = 500;

    public static int firstTaskCount = 5;

    public static String guideNewsImg = "";

    public static int rewardToastFlag = 0;

    public static String updateStatus = "no_need";

    private static boolean adStatus = true;

    public static String videoAppUrl = "http://static.videoapp.example/video_app/apprentice/index.html?back_page=1&platform=android&hide_title=1&package_name=com.guess.video";

    public static String userAgreementUrl = "http://files.videoapp.example/music_h5/dev/index.html#/useragreement.html?package_name=com.guess.video";
    public static String privacyPolicyUrl = "http://files.videoapp.example/music_h5/dev/index.html#/privacypolicy.html?package_name=com.guess.video";

    public static String reduceOptionsRule = "d";
    public static String howToPlayUrl = "http://files.videoapp.example/music_h5/dev/index.html#/play.html?package_name=com.guess.video";
    public static String bgmFlag = "d";
    private static final List<ConfigListener> listeners = new ArrayList<>();
    public static String cancelAccountUrl = "http://files.videoapp.example/music_h5/is_log_out.html?package_name=com.guess.video";
    /**
     * Null until assigned elsewhere. AppCenterFragment shows its red view entry unless this is
     * exactly "1".
     */
    public static String redViewFlag;
    public static int reviewing;

    public interface ConfigCallback {
        void onShareVideoUrl(String url);
    }

    public static void requestBehaviorConfig(final ConfigCallback callBack) {
        RetrofitHttpManager.post("http://api.videoapp.example/behaviors/config").execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                parseResponse(data);
            }

            @Override
            public void onError(ApiException e) {
            }

            public void parseResponse(String data) {
                Logger.log("config", "/behaviors/config " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    JSONObject body = jsonObject.optJSONObject("data");
                    // A code-1 reply without a data object throws on body below and is dropped by
                    // the catch, with nothing changed.
                    if (code == 1) {
                        // optString and optInt fall back to "" and 0 for missing keys, so a code-1
                        // reply lacking end_text or share_video_url clears that field instead of
                        // keeping the default.
                        endText = body.optString("end_text");
                        shareVideoUrl = body.optString("share_video_url");
                        rewardToastFlag = body.optInt("reward_toast_flag");
                        if (callBack != null) {
                            callBack.onShareVideoUrl(shareVideoUrl);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /** The listeners are told each time a config response with code 1 has been read. */
    public static void addListener(ConfigListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ConfigListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void requestConfig() {
        RetrofitHttpManager.post("http://api.videoapp.example/config").execute(new ResponseCallBack() {
            @Override
            public void onSuccess(String data) {
                parseResponse(data);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            public void parseResponse(String data) {
                super.onSuccess(data);
                try {
                    Logger.log(TAG, "requestConfig=" + data);
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    JSONObject body = jsonObject.optJSONObject("data");
                    // config_data is read before the code is checked, so a reply without a data
                    // object throws here and is dropped. With data but no config_data, first_task
                    // and guide_news_img are applied, and the exception then stops the rest,
                    // including the listener calls.
                    JSONObject configData = body.optJSONObject("config_data");
                    if (code == 1) {
                        // first_task falls back to 5, and bgm_flag and ui_flag fall back to "d",
                        // matching the field defaults. The other strings become "" when missing,
                        // and reviewing becomes 0.
                        firstTaskCount = body.optInt("first_task", 5);
                        guideNewsImg = body.optString("guide_news_img");
                        userAgreementUrl = configData.optString("user_agreement");
                        privacyPolicyUrl = configData.optString("user_privacy_url");
                        howToPlayUrl = configData.optString("how_to_play");
                        cancelAccountUrl = configData.optString("user_cancel_url");
                        reviewing = configData.optInt("reviewing");
                        reduceOptionsRule = configData.optString("reduce_options_rule");
                        bgmFlag = configData.optString("bgm_flag", "d");
                        adStatus = configData.optBoolean("reviewing_splash_ad", true);
                        uiFlag = configData.optString("ui_flag", "d");
                        // Saved so that isAdEnabled reads it across restarts; the adStatus field
                        // itself is only written.
                        SharedPrefs.putBoolean("file_user_data", "key_ad_status", adStatus);
                        synchronized (listeners) {
                            // Iterating over a copy lets a listener add or remove listeners inside
                            // onConfigChanged without disturbing the loop. The lock is reentrant,
                            // so that works on this thread while other threads wait.
                            for (ConfigListener listener : new ArrayList<>(listeners)) {
                                listener.onConfigChanged();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Reads the saved flag, which is true until a config reply has stored one.
     */
    public static boolean isAdEnabled() {
        return SharedPrefs.getBoolean("file_user_data", "key_ad_status", true);
    }


    public static String shareVideoUrl = "http://static.videoapp.example/video_app/share_video/index.html?package_name=com.guess.video";
}
