/*
 * A placeholder service whose onBind returns null, so it offers no binding interface.
 */
package com.veltevio.sdk.plugin.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 宿主中代替插件Service的占位Service (见ProxyInvocationHandler)
 */
public class ProxyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
