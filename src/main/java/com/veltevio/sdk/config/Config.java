/*
 * Mutable global settings: a skip flag, the channel id, and the game's app id and key.
 */
package com.veltevio.sdk.config;

/**
 * 配置项
 *
 */
public class Config {

    public static boolean IS_SKIP_GUOPAN = false;
    public static String GP_CHANNEL_ID = "100";               //渠道id
    public static String CP_APP_ID;                           //CP的appid
    public static String CP_APP_KEY;                          //CP的密钥
}
