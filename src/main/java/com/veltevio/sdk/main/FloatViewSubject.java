/*
 * A lazily created, synchronized singleton whose init only stores the Application it is given; the
 * code shown here does not read that field again.
 */
package com.veltevio.sdk.main;

import android.app.Application;

/**
 * 果盘悬浮窗
 */
public class FloatViewSubject {

    private static FloatViewSubject sInstance;
    private Application mApplication;

    public static synchronized FloatViewSubject getInstance() {
        if (sInstance == null) {
            sInstance = new FloatViewSubject();
        }
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }
}
