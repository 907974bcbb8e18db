package app.answer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Knows the activity in front; registered by the application. */
public class UserSession implements Application.ActivityLifecycleCallbacks {
    private static final UserSession INSTANCE = new UserSession();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public Context getContext() {
        return getCurrentActivity();
    }

    @Override public void onActivityCreated(Activity activity, Bundle b) { current = new WeakReference<>(activity); }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { current = new WeakReference<>(activity); }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle b) { }
    @Override public void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) {
            current.clear();
        }
    }
}
