/*
 * Base splash screen whose finishSplash reads the MAIN_ACTIVITY_NAME manifest meta-data, starts
 * that activity in this package, and closes the splash.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;

/**
 * 闪屏基类: finishSplash() 打开meta-data MAIN_ACTIVITY_NAME 指定的游戏主Activity并关闭闪屏
 */
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";
    // 是否显示果盘闪屏, 渠道闪屏(ThirdSDKSplashActivity)会关掉
    public static boolean GP_SPLASH_ON = true;

    protected void finishSplash() {
        // Posts the work to the UI thread so subclasses can call finishSplash from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle metaData = ManifestUtils.getManifestMetaData();
                String mainActivity = metaData == null ? null : metaData.getString("MAIN_ACTIVITY_NAME");
                LogTool.i(TAG, "finishSplash, open " + mainActivity);
                if (mainActivity != null) {
                    startActivity(new Intent().setClassName(SplashActivity.this, mainActivity));
                }
                // The splash finishes even when no name is found, and in that case no next
                // activity is opened.
                finish();
            }
        });
    }
}
