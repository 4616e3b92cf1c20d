/*
 * Static string reads and writes on one private SharedPreferences file, looked up through the
 * Application stored in ApplicationUtils on every call. Every method therefore needs
 * setApplication to have run first.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences存储
 */
public class SPCenter {
    public static final String PREFERENCE_NAME = "GP_SDK_SP";

    private static SharedPreferences getPreferences() {
        return ApplicationUtils.getApplication().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk asynchronously, but getString sees the new value at once.
        getPreferences().edit().putString(key, value).apply();
    }
}
