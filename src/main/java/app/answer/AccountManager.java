/*
 * Keeps one shared account: getInstance reads the stored user JSON once, the getters read fields
 * of that JSON, and the login, refresh and logout calls replace it, store it in SharedPrefs and
 * call the listeners. A login counts as present only while a token is stored, and the user JSON is
 * kept separately under its own key. Listener calls always run on a copy of the listener list, so
 * a listener may add or remove listeners while it is being told.
 */
package app.answer;

import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.lannevel.box.BaseApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user: logs in with a WeChat code, keeps the user in SharedPrefs and tells the
 * listeners when the login state or the account's numbers change.
 */
public class AccountManager {
    private static final String FILE = "file_user_data";
    private static final String KEY_USER = "key_user_info";
    private static final String KEY_TOKEN = "key_token";
    private static final AccountManager INSTANCE = new AccountManager();
    private final List<AccountListener> listeners = new ArrayList<>();
    /**
     * Never null once getInstance has run: a parse failure or a logout leaves an empty object, so
     * the getters return their defaults instead.
     */
    private JSONObject user;
    /** Coins per yuan. */
    public int exchangeRate = 100000;

    public interface AccountListener {
        void accountStateChange();

        default void updateAccountInfo() {
        }
    }

    private AccountManager() {
    }

    /** The account, read from SharedPrefs on first use. */
    public static synchronized AccountManager getInstance() {
        // Only the first call reads SharedPrefs; after a logout the empty object is not null, so
        // no reread happens.
        if (INSTANCE.user == null) {
            INSTANCE.load();
        }
        return INSTANCE;
    }

    private void load() {
        try {
            // The "{}" default makes a first run parse to an empty user rather than fail.
            user = new JSONObject(SharedPrefs.get(FILE, KEY_USER, "{}"));
        } catch (Exception e) {
            user = new JSONObject();
        }
        exchangeRate = user.optInt("exchange_rate", 100000);
    }

    public synchronized void addListener(AccountListener listener) {
        // A listener added twice is told once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    public boolean isLoggedIn() {
        // Depends only on the token, so a stored user without a token counts as logged out.
        return !SharedPrefs.get(FILE, KEY_TOKEN, "").isEmpty();
    }

    public boolean isFrozen() {
        return user.optInt("frozen") == 1;
    }

    public boolean isLocked() {
        return user.optInt("locked") == 1;
    }

    public String getNickName() {
        return user.optString("nickname");
    }

    public String getAccountId() {
        return user.optString("id");
    }

    public String getAvatarUrl() {
        return user.optString("avatar");
    }

    public double getBalance() {
        return user.optDouble("balance", 0);
    }

    public long getCoins() {
        return user.optLong("coins");
    }

    /** Turns the WeChat code into a login with the backend; a refusal leaves the user logged out. */
    public void loginWithWxCode(String code) {
        RetrofitHttpManager.post("http://api.videoapp.example/user/wx_login").params("code", code)
                .params("source", String.valueOf(WxAuthState.source)).execute(new ResponseCallBack() {
            @Override
            protected void onData(JSONObject body) throws Exception {
                // The token is stored before saveUser so that the listeners' updateAccountInfo
                // already sees isLoggedIn as true.
                SharedPrefs.put(FILE, KEY_TOKEN, body.getString("token"));
                saveUser(body.getJSONObject("user"));
                // Order on success: updateAccountInfo (inside saveUser), then accountStateChange,
                // then the local "wx_login" broadcast.
                notifyStateChange();
                LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent("wx_login"));
            }

            @Override
            protected void onRefused(int code, String message) {
                ToastUtils.show(BaseApplication.getContext(), "登录失败:" + message, Toast.LENGTH_SHORT);
            }
        });
    }

    /** Reloads the user from the backend and tells the listeners. */
    public void refreshUserInfo() {
        // Without a token there is nothing to send, so no request is made.
        if (!isLoggedIn()) {
            return;
        }
        RetrofitHttpManager.post("http://api.videoapp.example/user/info")
                .params("token", SharedPrefs.get(FILE, KEY_TOKEN, "")).execute(new ResponseCallBack() {
            @Override
            protected void onData(JSONObject data) {
                saveUser(data);
            }

            @Override
            protected void onRefused(int code, String message) {
                // Only -401 ends the session; other refusals keep the stored user.
                if (code == -401) {
                    logout(true);
                }
            }
        });
    }

    /** Forgets the user; with notify the listeners hear of it. */
    public void logout(boolean notify) {
        // Both keys go, so after a restart load reads an empty user and isLoggedIn is false.
        SharedPrefs.remove(FILE, KEY_TOKEN);
        SharedPrefs.remove(FILE, KEY_USER);
        user = new JSONObject();
        if (notify) {
            // Listeners first hear updateAccountInfo, then accountStateChange, the same order as a
            // login.
            for (AccountListener listener : snapshot()) {
                listener.updateAccountInfo();
            }
            notifyStateChange();
        }
    }

    /**
     * Replaces the user, takes exchangeRate from it (100000 when absent) and stores it, so the
     * next start loads the same data.
     */
    private void saveUser(JSONObject info) {
        user = info;
        exchangeRate = info.optInt("exchange_rate", 100000);
        SharedPrefs.put(FILE, KEY_USER, info.toString());
        for (AccountListener listener : snapshot()) {
            listener.updateAccountInfo();
        }
    }

    private void notifyStateChange() {
        for (AccountListener listener : snapshot()) {
            listener.accountStateChange();
        }
    }

    /**
     * Copied under the same lock as addListener and removeListener, so iterating the copy cannot
     * clash with a change to the list.
     */
    private synchronized List<AccountListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
