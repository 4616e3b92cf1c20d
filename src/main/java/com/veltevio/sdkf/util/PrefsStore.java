/*
 * Adds getValue over SPCenter.getString.
 */
package com.veltevio.sdkf.util;

import com.veltevio.sdk.util.SPCenter;

public class PrefsStore extends SPCenter {
    public static String getValue(String key) {
        return getString(key);
    }
}
