/*
 * Holds mutable static app IDs, keys and a default channel number that other code reads or
 * overwrites at run time.
 */
package com.veltevio.qainguo.https.base;

public class Config {
    //cp的应用ID
    public static String CP_APP_ID = "0";
    //cp的应用key
    public static String CP_APP_KEY = "";
    //SubAPP信息
    public static int SUB_APP_ID = 0;
    public static String SUB_APP_KEY = "";
    public static int PID = 0;
    public static int PAID = 0;
    //默认渠道号
    public static String DEFAULT_CHANNEL_ID = "100";
}
