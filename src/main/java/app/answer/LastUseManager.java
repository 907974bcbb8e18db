/*
 * Records that the user opened an app or game, opens its link in the web screen, and keeps the
 * server's recently used list. For a click whose source is not exactly "search", the id is posted
 * to the server. A successful post triggers fetchLastUseList, whose code-1 reply is wrapped as
 * {"result": reply, "type": source}, stored in lastUseJson and broadcast as a code-5 MessageEvent.
 * The static flags are shared with other screens; clickRecorded is set on each click and cleared
 * by AppCenterFragment.
 */
package app.answer;

import android.content.Context;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.message.MessageEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONObject;

public class LastUseManager {

    private static LinkedHashMap<String, String> jsonTemps = new LinkedHashMap<>();
    public static String lastUseJson = "";

    public static boolean clickRecorded;
    public static boolean clickPending;
    private static boolean requestInFlight;
    public static boolean pendingSync;
    public static long lastClickTime;

    public static void recordClick(String title, String id, String realId, String webURL, String imgURL, String deeplink, String from) {
        recordClick(title, id, realId, webURL, imgURL, deeplink, from, "");
    }

    public static void recordClick(String title, String id, String realId, String url, String imageUrl, String deeplink, String from, String backgroundColor) {
        clickRecorded = true;
        clickPending = true;
        // Only the exact source "search" skips the post. The search adapter passes sources such as
        // "app_search", which still post.
        if (!"search".equals(from)) {
            postLastUse(id, from);
        }
        lastClickTime = System.currentTimeMillis();
        open(title, url);
    }

    /**
     * Marks the click and opens the link as recordClick does, but never posts to the server, so it
     * does not lead to a refreshed list.
     */
    public static void recordSearchClick(String title, String realId, String id, String url, String imageUrl, String from) {
        recordSearchClick(title, realId, id, url, imageUrl, from, "");
    }

    public static void recordSearchClick(String title, String realId, String id, String url, String imageUrl, String from, String backgroundColor) {
        clickRecorded = true;
        clickPending = true;
        lastClickTime = System.currentTimeMillis();
        open(title, url);
    }

    /** Opens the used app or game: its link, in the web screen. */
    private static void open(final String title, String url) {
        // The current activity is preferred; the application context is used when none is known.
        Context context = UserSession.getInstance().getCurrentActivity();
        X5WebViewActivity.startWebViewActivity(context != null ? context : BaseApplication.getContext(), url,
                intent -> intent.putExtra("title", title));
    }

    private static void postLastUse(String clickId, final String from) {
        // Only one add request runs at a time. A click made while one is pending is still opened
        // but not posted, and the flag is cleared on success or error.
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", clickId);
        params.put("category", from);
        RetrofitHttpManager.post("http://api.videoapp.example/app/last_use/add").params(params)
                .execute(new ResponseCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        parseResponse(data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger.log("LightningAppItemClickImp", e.getMessage());
                        requestInFlight = false;
                    }

                    public void parseResponse(String data) {
                        super.onSuccess(data);

                        Logger.log("LightningAppItemClickImp", data);
                        requestInFlight = false;
                        // The list is fetched only after a successful add; on error it is not
                        // refreshed.
                        fetchLastUseList(from);
                    }

                });
    }

    public static void fetchLastUseList(final String from) {
        boolean saveCache = from.contains("app");
        boolean shouldCache = Objects.equals(from, "all");
        // The request always asks for category "all", so from only sets the "type" in the wrapper.
        // AppCenterFragment calls this with "app".
        RetrofitHttpManager.post("http://api.videoapp.example/app/last_use/list")
                .params("category", "all")
                .execute(new ResponseCallBack() {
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
                        Logger.log("LightningAppItemClickImp", data);
                        try {
                            JSONObject json = new JSONObject(data);
                            // A code other than 1 stops here, and so does a body that cannot be
                            // parsed: neither is stored or broadcast.
                            int code = json.getInt("code");
                            if (code != 1) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        // result holds the reply as a string, not as nested JSON, so receivers
                        // parse it a second time.
                        JSONObject jsonWrapper = new JSONObject();
                        try {
                            jsonWrapper.put("result", data);
                            jsonWrapper.put("type", from);
                            lastUseJson = jsonWrapper.toString();
                            EventBus.getDefault().post(new MessageEvent(5, lastUseJson));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
