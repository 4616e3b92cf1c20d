/*
 * Returns the API object that wraps the bridge singleton, either directly or through a callback
 * after recording the application.
 */
package com.veltevio.qainguo.xsdk;

import android.app.Application;
import android.content.Context;

import com.veltevio.qainguo.sdk.XSDK2GPApi;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.access.Callback;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.bridge.GPApiWrapper;

public class QGGPApiFactory {
    private static String TAG = "QGGPApiFactory";

    public static IGPApi getGPApi() {
        return XSDK2GPApi.getInstance(GPApiWrapper.getInstance());
    }

    /**
     * Records the application first, then invokes the callback synchronously on the caller's
     * thread; the callback must not be null.
     */
    public static void getGPApi(Context context, Callback callback) {
        ApplicationUtils.setYourApplication((Application) context.getApplicationContext());
        callback.onCallBack(XSDK2GPApi.getInstance(GPApiWrapper.getInstance()));
    }
}
