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

    public static void startWithdraw(Activity activity, double amount) {
        withdraw(activity, amount);
    }

    /** Sends the withdrawal with the fields the server asked for; done runs when it is granted. */
    public static void send(final Activity activity, double amount, Map<String, String> fields, final Runnable done) {
        RetrofitHttpManager.post("http://api.videoapp.example/behaviors/extract_cash")
                .params("yid", AccountManager.getInstance().getYid())
                .params("amount", String.valueOf(amount))
                .params(fields)
                .execute(new ResponseCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            JSONObject json = new JSONObject(data);
                            if (json.optInt("code") != 1) {
                                ToastUtils.show(activity, json.optString("message", "提现失败"), Toast.LENGTH_SHORT);
                                return;
                            }
                            WithdrawSuccessEntity entity = new Gson().fromJson(json.getJSONObject("data").toString(), WithdrawSuccessEntity.class);
                            AccountManager.getInstance().refreshUserInfo();
                            EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
                            DialogHelper.showWithdrawSuccessDialog(activity, entity);
                            if (done != null) {
                                done.run();
                            }
                        } catch (Exception e) {
                            Logger.error("WithdrawHelper", e);
                        }
                    }
                });
    }
}
