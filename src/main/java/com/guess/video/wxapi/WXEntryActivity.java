/*
 * Passes the launching intent to the WeChat API, which delivers the result to onResp, and then
 * finishes without showing anything. Only a successful sign-in response is acted on: its code goes
 * to AccountManager to log in. Failed or cancelled responses, other response types and all
 * requests are ignored.
 */
package com.guess.video.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.answer.AccountManager;
import app.answer.WxApiClient;

/** WeChat's answer to a sign-in request: a granted code logs the user in with the backend. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new WxApiClient(this).getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            AccountManager.getInstance().loginWithWxCode(((SendAuth.Resp) resp).code);
        }
    }
}
