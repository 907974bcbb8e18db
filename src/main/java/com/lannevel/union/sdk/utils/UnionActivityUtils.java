/*
 * Tracks the activity most recently created or resumed, once this object is registered for
 * lifecycle callbacks, as AdManager.init does. It holds the activity weakly so that a finished one
 * can still be collected.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** The activity in front, which the ad networks show their ads over. */
public class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();
    /**
     * Starts empty, so getCurrentActivity returns null until the first activity is created.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static UnionActivityUtils getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { current = new WeakReference<>(activity); }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { current = new WeakReference<>(activity); }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the tracked one. Destroying an activity in
        // the background leaves the front one in place.
        if (current.get() == activity) {
            current.clear();
        }
    }
}
