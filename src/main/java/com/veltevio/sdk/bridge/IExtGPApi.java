/*
 * Declares extra calls beyond IGPApi: reading the third-party permission request, passing login
 * and payment JSON to the bridge, and adding parameters to a payment order.
 */
package com.veltevio.sdk.bridge;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.permission.PermissionRequestData;

import java.util.Map;

import org.json.JSONObject;

public interface IExtGPApi {


    PermissionRequestData getThirdSdkPermission();



    Map<String, String> getLoginExtendInfo();
    void setLoginResJson(String resJson);
    void setPayResJson(String resJson);
    JSONObject getMoreParamsToPay(String cporderJsonInfo, GPSDKGamePayment payParam);


}
