/*
 * Tracks the most recently created or resumed activity in a static weak reference, so SDK code can
 * find a current activity without keeping a destroyed one alive.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录当前Activity (由ApplicationUtils.setApplication注册)
 */
public class ActivityLifeCycleHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak so the holder never keeps an activity from being collected; get returns null once it is
     * cleared or collected.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation also updates the pointer, so a new activity is visible before its first resume.
        sCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is still the current one. Destroying an older,
        // backgrounded activity leaves the pointer on the newer activity.
        if (sCurrentActivity.get() == activity) {
            sCurrentActivity.clear();
        }
    }
}
