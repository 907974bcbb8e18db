package app.answer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The red-packet entry of the app center: it draws attention once a day, unless the server turns it off. */
public class RedViewManager {
    private static final RedViewManager INSTANCE = new RedViewManager();

    public static RedViewManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldShow() {
        return !"1".equals(AppConfig.redViewFlag) && !today().equals(SharedPrefs.get("file_user_data", "key_red_view_day", ""));
    }

    /** Shakes the entry and marks today as shown. */
    public void show(Context context, View redView) {
        if (redView == null) {
            return;
        }
        redView.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(redView, "rotation", 0, -15, 15, -10, 10, 0).setDuration(800).start();
        SharedPrefs.put("file_user_data", "key_red_view_day", today());
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
