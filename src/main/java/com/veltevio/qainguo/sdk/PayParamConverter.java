/*
 * Builds the JSON order body for a purchase by copying role, server and goods fields from a
 * GPSDKGamePayment. The role level comes from the player info that XSDK2GPApi.uploadPlayerInfo
 * last stored in the static field. A null payment yields an empty object.
 */
package com.veltevio.qainguo.sdk;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.util.DigitUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数转换
 **/
public class PayParamConverter {
    /**
     * Replaced on every XSDK2GPApi.uploadPlayerInfo call; until the first call it is a freshly
     * constructed info, so role_level carries that object's default value.
     */
    public static GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();

    public static JSONObject convertToFFJson(GPSDKGamePayment payParam) {
        JSONObject ffPayParamJson = new JSONObject();
        if (payParam != null) {
            try {
                ffPayParamJson.put("role_id", payParam.mPlayerId);
                ffPayParamJson.put("role_name", payParam.mPlayerNickName);
                if (gpsdkPlayerInfo != null) {
                    ffPayParamJson.put("role_level", gpsdkPlayerInfo.mGameLevel);
                } else {
                    ffPayParamJson.put("role_level", "");
                }
                ffPayParamJson.put("server_id", payParam.mServerId);
                ffPayParamJson.put("server_name", payParam.mServerName);
                // Float.toString gives the float's short decimal text, so 0.1f becomes exactly 0.1
                // rather than its long binary expansion. For example, price 6.0 and count 2 give
                // 6.0 × 2 × 100 = 1200.0, and intValue drops any fraction, leaving 1200 cents.
                BigDecimal payAmountCent = new BigDecimal(Float.toString(payParam.mItemPrice))
                        .multiply(new BigDecimal(payParam.mItemCount))
                        .multiply(new BigDecimal(100));
                ffPayParamJson.put("order_amount", payAmountCent.intValue());
                ffPayParamJson.put("goods_id", payParam.mItemId);
                ffPayParamJson.put("goods_name", payParam.mItemName);
                ffPayParamJson.put("goods_price", DigitUtils.floatToStringTwoDecimal(payParam.mItemPrice));
                ffPayParamJson.put("goods_count", payParam.mItemCount);
                ffPayParamJson.put("goods_desc", payParam.mPaymentDes);
                ffPayParamJson.put("order_no", payParam.mSerialNumber);
                ffPayParamJson.put("game_ext", payParam.mReserved);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ffPayParamJson;
    }


}
