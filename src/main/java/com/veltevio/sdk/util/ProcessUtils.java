/*
 * Finds the current process's name by matching its pid against ActivityManager's running-process
 * list, to tell whether code runs in the main process; it can also kill every process of this app.
 */
package com.veltevio.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class ProcessUtils {
    private static final String TAG = "ProcessUtils";
    public static boolean isMainProcess() {
        // The main process carries the package name as its name; a null result from getProcessName
        // makes this false.
        return TextUtils.equals(ApplicationUtils.getApplication().getPackageName(), getProcessName());
    }

    private static String getProcessName() {
        ActivityManager am = ((ActivityManager) ApplicationUtils.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE));

        // Null is returned when the service or the process list is unavailable or when no entry
        // has this pid.
        if (am == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();

        if (processInfoList == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == Process.myPid() && processInfo.processName != null) {
                return  processInfo.processName;
            }
        }
        return null;
    }

    public static void killAllGameProcess() {
        String pkgName = ApplicationUtils.getApplication().getPackageName();
        final ActivityManager am = ((ActivityManager) ApplicationUtils.getApplication().getSystemService(Context.ACTIVITY_SERVICE));

        if (am == null) {
            return;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();

        if (processInfoList == null) {
            return;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.processName != null) {
                // The prefix match covers the main process and those named like package:suffix;
                // the caller's own process is skipped here so the loop can finish.
                if (processInfo.processName.startsWith(pkgName) && processInfo.pid != Process.myPid()) {
                    Log.i(TAG, "killAllGameProcess: " + processInfo.processName + ", " + processInfo.pid);
                    Process.killProcess(processInfo.pid);
                }
            }
        }
        // Killed last, after every other matching process has been signalled.
        Process.killProcess(Process.myPid());
    }
}
