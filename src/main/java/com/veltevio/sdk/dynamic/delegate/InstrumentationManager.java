/*
 * Finds the ActivityThread of the current process by reflection and inspects the mCallback field
 * of its mH handler. The hook counts as injected only while that field holds a
 * DelegateActivityResultHandlerCallback. checkInjectStatusAndRepair installs the hook when that
 * check fails.
 */
package com.veltevio.sdk.dynamic.delegate;

import com.veltevio.sdk.dynamic.reflect.Reflect;
import com.veltevio.sdk.util.LogTool;

/**
 * 管理ActivityThread.mH上的onActivityResult hook (DelegateActivityResultHandlerCallback)
 */
public class InstrumentationManager {

    private static final String TAG = "InstrumentationManager";

    /**
     * hook未注入或被其他SDK替换时重新注入
     */
    public static void checkInjectStatusAndRepair() {
        // Returns early when the hook is already in place, so repeated calls do not replace it.
        if (isInjected()) {
            return;
        }
        try {
            DelegateActivityResultHandlerCallback.hookHandlerCallback(activityThread());
            LogTool.i(TAG, "inject: " + isInjected());
        } catch (Exception e) {
            // Failure is logged, not thrown, which leaves onActivityResult to be forwarded by the
            // game.
            LogTool.e(TAG, "inject failed: " + e);
        }
    }

    static boolean isInjected() {
        try {
            // Any reflection failure, such as a missing field, counts as not injected.
            return new Reflect(activityThread().get("mH")).get("mCallback") instanceof DelegateActivityResultHandlerCallback;
        } catch (Exception e) {
            return false;
        }
    }

    private static Reflect activityThread() throws Exception {
        // The static currentActivityThread is reached by reflection, and invoke is given a null
        // target because the method is static.
        return new Reflect(Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null));
    }
}
