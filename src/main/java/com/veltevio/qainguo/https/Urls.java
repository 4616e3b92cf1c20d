/*
 * Holds the host and the endpoint paths to which FFServerRequest appends the app id and a slash
 * when posting each request.
 */
package com.veltevio.qainguo.https;

public class Urls {
    public static final String HOST_URL = "https://pubapi.sdkhub.example/";
    public static String HOST_URL_FORMAL = "https://pubapi.sdkhub.example/";
    public static String INIT_URL = HOST_URL + "api/user_init/";
    public static String LOGIN_URL = HOST_URL + "api/user_login/";
    public static String PAY_URL = HOST_URL + "pay/parnter_order/";
    public static String UPLOAD_PLAYER_INFO_URL = HOST_URL + "api/qg_pub_game_report/";
    /**
     * Same path as INIT_URL; the two requests differ by the cmd value in their body.
     */
    public static String UPLOAD_PLAYER_CERT_INFO_URL = HOST_URL + "api/user_init/";
    public static String HEART_BEAT_URL = HOST_URL + "api/qg_pub_online_report/";
}
