/*
 * Throws IllegalStateException when no Application has been recorded yet.
 */
package com.veltevio.sdkf.common;

import com.veltevio.sdk.util.ApplicationUtils;

public class SdkGuard {
    /**
     * 登录、支付前须已初始化（有Application）
     */
    public static void check() {
        if (ApplicationUtils.getApplication() == null) {
            throw new IllegalStateException("GPSDK: please call initSdk first");
        }
    }
}
