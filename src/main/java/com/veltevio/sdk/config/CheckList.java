/*
 * Global switches for test mode and logging, plus the SDK version string.
 */
package com.veltevio.sdk.config;

public class CheckList {
    //是否是测试环境
    public static boolean isTest = false;
    public static boolean isLogOpen = true;  //日志开关
    //SDK版本号
    public static final String GUOPAN_SDK_VERSION = "4.0.2";

}
