/*
 * Gathers the string keys for shared-preference entries. The file name comes from the SDK's
 * preference center, so code here and in the SDK use the same preference file.
 */
package com.veltevio.qainguo.utils;

import com.veltevio.sdk.util.SPCenter;

/**
 * SharePreference Key
 */
public class SPKey {

    public static final String SP_NAME = SPCenter.PREFERENCE_NAME;
    /**
     * Each key's stored name equals its constant name, so keys stay distinct only while the
     * constant names do.
     */
    public static final String SP_CHANNEL_ID = "SP_CHANNEL_ID";

    // 插件
    public static final String PLUGIN_INFO_ASSET_PLUGIN_VERSION = "PLUGIN_INFO_ASSET_PLUGIN_VERSION";
    /**
     * Plugin keys pair a version with a path for each of three stages: last, current and new.
     */
    public static final String PLUGIN_INFO_LAST_VERSION         = "PLUGIN_INFO_LAST_VERSION";
    public static final String PLUGIN_INFO_LAST_PATH            = "PLUGIN_INFO_LAST_PATH";
    public static final String PLUGIN_INFO_CUR_VERSION          = "PLUGIN_INFO_CUR_VERSION";
    public static final String PLUGIN_INFO_CUR_PATH             = "PLUGIN_INFO_CUR_PATH";
    public static final String PLUGIN_INFO_NEW_VERSION          = "PLUGIN_INFO_NEW_VERSION";
    public static final String PLUGIN_INFO_NEW_PATH             = "PLUGIN_INFO_NEW_PATH";

    /** 是否同意了用户协议 */
    public static final String GP_SDK_AGREE_PROTO = "GP_SDK_AGREE_PROTO";

    /** 是否同意了用户协议 */
    public static final String BIG_TREE_GAME_AGREE_PROTO = "BIG_TREE_GAME_AGREE_PROTO";

    /**
     * Only the key name is fixed here; the type of the stored timestamp is set by whichever code
     * writes it.
     */
    public static final String REQUEST_PERMISSION_TIMESTAMP = "REQUEST_PERMISSION_TIMESTAMP";

}
