/*
 * Each instance creates a WeChat API object for APP_ID and registers that ID in the constructor,
 * so getApi returns a ready object.
 */
package app.answer;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The WeChat API of this app. */
public class WxApiClient {
    public static final String APP_ID = "wx_guess_video";
    private final IWXAPI api;

    public WxApiClient(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public IWXAPI getApi() {
        return api;
    }
}
