/*
 * Application subclass that runs its parent's startup, then passes itself to
 * ApplicationUtils.setApplication.
 */
package com.quicksdk.apiadapter.guopan;

import com.downjoy.DownjoyApplication;
import com.veltevio.sdk.util.ApplicationUtils;

public class ChannelApplication extends DownjoyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the parent's setup finishes before this instance is handed
        // over.
        ApplicationUtils.setApplication(this);
    }
}
