/*
 * A registry of extended lifecycle callbacks. Each added callback is stored in a list and also
 * registered with the application for the standard events. The extra restart, result and
 * new-intent events are dispatched by code that reads the list. isHook reports whether
 * onActivityResult arrives through the handler hook.
 */
package com.veltevio.sdk.dynamic.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.veltevio.sdk.util.ApplicationUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity生命周期回调: 平台回调经Application注册, onActivityResult经ActivityThread.mH的hook分发
 */
public class DelegateManager {

    /**
     * Copy-on-write, so code can iterate the list while callbacks are added from another thread
     * without a ConcurrentModificationException.
     */
    private static final List<ActivityLifecycleCallbacks> sCallbacksList = new CopyOnWriteArrayList<>();

    public interface ActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
        void onActivityRestarted(Activity activity);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onNewIntent(Activity activity, Intent intent);
    }

    public static void addActivityLifeCycleCallbacks(ActivityLifecycleCallbacks callbacks) {
        sCallbacksList.add(callbacks);
        // ApplicationUtils.setApplication must run first, otherwise getApplication is null and
        // this call throws NullPointerException. Adding the same callback twice stores it twice
        // and registers it twice.
        ApplicationUtils.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    public static List<ActivityLifecycleCallbacks> getActivityLifecycleCallbacksList() {
        // Returns the live list itself, so callers see later additions.
        return sCallbacksList;
    }

    /**
     * onActivityResult是否已由hook分发 (否则由游戏调用IGPApi.onActivityResult转发)
     */
    public static boolean isHook() {
        return InstrumentationManager.isInjected();
    }
}
