package app.answer;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

/** A callback whose base handling logs the answer or the failure. */
public class ResponseCallBack extends SimpleCallBack<String> {
    @Override
    public void onSuccess(String data) {
        Logger.log("http", data);
    }

    @Override
    public void onError(ApiException e) {
        Logger.error("http", e);
    }
}
