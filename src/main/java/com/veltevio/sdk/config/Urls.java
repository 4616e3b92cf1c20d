/*
 * Server endpoint table held in mutable static fields so that setIsTestMode can switch them at run
 * time. Only the login and payment URLs have test alternatives; every other endpoint keeps its
 * production value in either mode.
 */
package com.veltevio.sdk.config;

/**
 * 配置服务器地址
 *
 */
public class Urls {

    //初始化url
    public static String INIT_URL = "https://partner.sdk.example/gamesdk/init/";

    //登录url
    public static  String THIRD_LOGIN_URL = "https://partner.sdk.example/gamesdk/thirdlogin/";

    //充值url
    public static  String THIRD_PAY_URL = "https://partner.sdk.example/gamesdk/partnerOrder/";

    //检查更新url
    public static  String THIRD_CHECK_UPDATE_URL = "https://partner.sdk.example/gamesdk/appUpdate/";

    //上传充值信息url
    public static  String UPLOAD_THIRD_PAY_INFO_URL = "https://partner.sdk.example/gamesdk/channelPay/";

    public static  String UPLOAD_PLAYER_INFO_URL = "https://partner.sdk.example/gamesdk/playerReport/";   //上传玩家信息

    public static  String UPLOAD_PLAYER_CERT_INFO_URL = "https://partner.sdk.example/gamesdk/playerRealIdReport/";  //上传玩家实名认证信息

    /**
     * Meant for String.format with two arguments: format(url, "a", "b") ends the path in a_b.
     */
    public static  String QUERY_THIRD_CERTINFO_BY_GUOPAN_SERVER_URL = "https://partner.sdk.example/gamesdk/playerRealIdGet/%s_%s";         //从服务器查询第三方实名认证的信息

    //应用宝充值通道
    public static  String YSDK_PAY_URL = "https://partner.sdk.example/gamesdk/partnerYsdk/";

    public static  String YSDK_FQ_PAY_URL = "https://api.paycallback.example/pay/pay_callback/";

    //网络时间url
    public static  String NET_TIME_URL = "http://time.sdk.example/time.php";

    //切换到测试服务器
    public static void setIsTestMode(boolean isTestMode) {
        // Passing false restores the same literals the fields start with, so switching back and
        // forth loses nothing. The test login URL ends in appid=, so any text appended to it
        // becomes the appid value.
        if (isTestMode) {
            //测试登录url
            THIRD_LOGIN_URL = "https://test.partner.sdk.example/api2/thirdLogin.php?appid=";
            //测试充值
            THIRD_PAY_URL = "https://test.partner.sdk.example/gamesdk/partnerOrder/";
        } else {
            THIRD_LOGIN_URL = "https://partner.sdk.example/gamesdk/thirdlogin/";
            THIRD_PAY_URL = "https://partner.sdk.example/gamesdk/partnerOrder/";
        }
    }

}
