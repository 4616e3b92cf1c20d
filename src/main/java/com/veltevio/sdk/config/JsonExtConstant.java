/*
 * JSON key names for extension payloads, grouped into payment keys, login keys and common
 * third-party account keys. Some values appear in more than one group, such as access_token in
 * both PayKey and LoginKey, so editing one constant does not change the other.
 */
package com.veltevio.sdk.config;

/**
 * 定义关于json的扩展字段
 *
 */
public class JsonExtConstant {
    public static class PayKey {
        /**
         * buy in the DangLe adapter reads this key from the pay extension JSON and passes its
         * value to Downjoy as the order id.
         */
        public static final String ORDER_SIGN = "order_sign"; //游戏商支付签名
        public static final String ORDER_SIGN_TYPE = "sign_type"; //游戏商支付签名类型

        public static final String PARTNER_ORDER_NO = "partner_order_no";//游戏方订单orderno

        public static final String PAY_APP_ID = "pay_app_id";
        public static final String PAY_APP_KEY = "pay_app_key";
        public static final String PAYURL = "payurl";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String PAY_TOKEN = "pay_token";
        public static final String ORDER_JSON = "order_json";

        public static final String RESULT = "result";
        public static final String CREATE_TIME = "create_time";
        public static final String PAY_RATE = "pay_rate";
        public static final String EXTRA = "extra";
        public static final String GAME_NAME = "game_name";
    }


    public static class LoginKey {
        public static final String ACCOUNT_SIGN = "accountSign";
        public static final String ACCESS_TOKEN = "access_token";

        public static final String URL = "url";
        public static final String TS = "ts";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String EXPIRES_IN = "expires_in";
        public static final String PLAYER_LEVEL = "playerLevel";
        public static final String EXT = "ext";

        public static final String DEVICE_ID = "device_id";
        public static final String LOGIN_TIME = "login_time"; //登陆成功的时间


    }

    //通用
    public static class CommonKey {
        /**
         * These values, third_username and third_uin, differ from the 3rd_username and 3rd_uin
         * literals that the DangLe adapter writes into its data map, so the two sets are not
         * interchangeable.
         */
        public static final String THIRD_SDK_USER_NAME = "third_username";
        public static final String THIRD_SDK_USER_ID = "third_uin";
        public static final String THIRD_SDK_PLATFORM = "3rd_platform";
        public static final String THIRD_SDK_APP_KEY = "3rd_app_key";
        public static final String THIRD_SDK_APP_ID = "3rd_app_id";
    }


}
