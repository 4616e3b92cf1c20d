package com.quicksdk.apiadapter.guopan;

import com.downjoy.DownjoyApplication;

public class ChannelApplication extends DownjoyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
