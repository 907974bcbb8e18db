package app.answer;

import android.app.Activity;

import com.lannevel.union.sdk.utils.UnionActivityUtils;

/** Knows the activity in front; the union layer tracks it for the whole app. */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return UnionActivityUtils.getInstance().getCurrentActivity();
    }
}
