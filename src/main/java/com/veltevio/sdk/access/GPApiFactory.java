/*
 * A process-wide lazy singleton that supplies the IGPApi implementation.
 */
package com.veltevio.sdk.access;

import com.veltevio.sdkf.update.GpApiFacade;

/**
 * 游戏获取接口的入口
 */
public class GPApiFactory {
    private static IGPApi sInstance;

    /**
     * Synchronized so that concurrent first calls cannot create two GpApiFacade instances.
     */
    public static synchronized IGPApi getGPApi() {
        if (sInstance == null) {
            sInstance = new GpApiFacade();
        }
        return sInstance;
    }
}
