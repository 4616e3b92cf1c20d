/*
 * Holds the process Application in a static field and offers package and version lookups.
 * getApplication, getContext and getPackageName depend on setApplication having run: before that
 * the first two return null and getPackageName throws NullPointerException. The methods that take
 * a Context do not use the stored field.
 */
package com.veltevio.sdk.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;

public class ApplicationUtils {

    private static final String TAG = "ApplicationUtils";
    private static Application sApplication;

    /**
     * 保存Application, 并开始跟踪当前Activity
     */
    public static void setApplication(Application application) {
        // Ignores null and a repeat of the same instance, so the activity tracker is registered
        // once for each distinct application.
        if (application != null && application != sApplication) {
            sApplication = application;
            application.registerActivityLifecycleCallbacks(new ActivityLifeCycleHelper());
        }
    }

    public static void setYourApplication(Application application) {
        setApplication(application);
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static String getPackageName() {
        return sApplication.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup yields an empty name here and version code 0 below, instead of an
        // exception.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getSourceApkPath(Context context) {
        // Path of the installed base APK, which ApkCommentChannelIdUtils opens as a zip.
        return context.getApplicationInfo().sourceDir;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests only the basic PackageInfo.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogTool.e(TAG, e.toString());
            return null;
        }
    }
}
