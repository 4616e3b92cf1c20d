/*
 * Copies CheckList.isLogOpen into isDebug once, when this class loads.
 */
package com.veltevio.sdkf.config;

import com.veltevio.sdk.config.CheckList;

public class DebugConfig {
    public static boolean isDebug = CheckList.isLogOpen;
}
