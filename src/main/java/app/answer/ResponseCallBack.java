package app.answer;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONObject;

/**
 * A callback whose base handling logs the answer or the failure and reads the server's envelope
 * ({"code":1,"data":{...}}): a granted answer's data goes to onData, any other code to onRefused.
 */
public class ResponseCallBack extends SimpleCallBack<String> {
    @Override
    public void onSuccess(String data) {
        Logger.log("http", data);
        try {
            JSONObject json = new JSONObject(data);
            if (json.optInt("code") == 1) {
                onData(json.optJSONObject("data"));
            } else {
                onRefused(json.optInt("code"), json.optString("message"));
            }
        } catch (Exception e) {
            Logger.error("http", e);
        }
    }

    @Override
    public void onError(ApiException e) {
        Logger.error("http", e);
    }

    /** The data of a granted answer. */
    protected void onData(JSONObject data) throws Exception {
    }

    /** An answer with another code, and the server's message. */
    protected void onRefused(int code, String message) {
    }
}
