/*
 * Loads the native library "gpsdk" through System.loadLibrary and reports success as a boolean. If
 * the library cannot be found or linked, it logs a warning and returns false.
 */
package com.veltevio.sdkf.lib;

import com.veltevio.sdk.util.LogTool;

public class LibraryLoader {
    private static final String TAG = "LibraryLoader";

    /**
     * 加载SDK的so（NativeUtil的native方法），成功返回true
     */
    public static boolean load() {
        try {
            System.loadLibrary("gpsdk");
            return true;
        } catch (UnsatisfiedLinkError e) {
            LogTool.w(TAG, e.toString());
            return false;
        }
    }
}
