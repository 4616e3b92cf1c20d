/*
 * Forwards info logs to LogTool.i.
 */
package com.veltevio.sdkf.util;

import com.veltevio.sdk.util.LogTool;

public class Logger {
    public static void info(String tag, String msg) {
        LogTool.i(tag, msg);
    }
}
