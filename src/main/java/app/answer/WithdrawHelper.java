package app.answer;

import android.app.Activity;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.google.gson.Gson;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.home.me.withdraw.WithdrawSuccessEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Map;

/** Withdrawals: sends one to the server; granted, it shows the success dialog and reloads the wallet. */
public class WithdrawHelper {

    /** A small withdrawal (1 yuan or less), straight to WeChat. */
    public static void withdraw(Activity activity, double amount) {
        send(activity, amount, null, null);
    }

    /** Sends the withdrawal with the fields the server asked for; done runs when it is granted. */
    public static void send(final Activity activity, double amount, Map<String, String> fields, final Runnable done) {
        RetrofitHttpManager.post("http://api.videoapp.example/behaviors/extract_cash")
                .params("yid", AccountManager.getInstance().getAccountId())
                .params("amount", String.valueOf(amount))
                .params(fields)
                .execute(new ResponseCallBack() {
                    @Override
                    protected void onData(JSONObject data) {
                        AccountManager.getInstance().refreshUserInfo();
                        EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
                        DialogHelper.showWithdrawSuccessDialog(activity, new Gson().fromJson(data.toString(), WithdrawSuccessEntity.class));
                        if (done != null) {
                            done.run();
                        }
                    }

                    @Override
                    protected void onRefused(int code, String message) {
                        ToastUtils.show(activity, message, Toast.LENGTH_SHORT);
                    }
                });
    }
}
