/*
 * Adapter that plugs the Downjoy SDK into the IBridgeApi bridge. Each bridge call (init, login,
 * role report, pay, exit, pause and resume) forwards to Downjoy.getInstance() and turns Downjoy's
 * callback codes into the bridge's notify result codes. mIsInitThirdSdkSuccess gates the pause and
 * resume forwarding. mIsThirdSdkInnerLogout holds a Downjoy-side logout until the entry activity
 * is on top. uploadPlayerInfo stores the player info whose nickname buy later sends. Successful
 * logins go on to loginSimulation together with gp_pid from the manifest.
 */
package com.veltevio.sdk.dangle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.ResultListener;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.config.JsonExtConstant;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.qainguo.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class DangLeApi extends IBridgeApi {
    public final static String TAG = "DangLeApi";
    private static DangLeApi sInstance = null;


    /**
     * Lazily builds the single instance; the second null check inside the class lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static DangLeApi getInstance() {
        if (sInstance == null) {
            synchronized (DangLeApi.class) {
                if (sInstance == null) {
                    sInstance = new DangLeApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * Bundle.getInt returns 0 when gp_pid is absent, and with no bundle gp_pid keeps its prior
     * value; login passes it to loginSimulation.
     */
    private DangLeApi() {
        Bundle bundle = ManifestUtils.getManifestMetaData();
        if(bundle != null) {
            gp_pid = bundle.getInt("gp_pid");
        }
    }

    @Override
    public void initSdk(Context context, final String app_id, String app_key, IGPSDKInitObsv initSDKInnerObsv) {
        // Reports init success (0) at once without waiting on any Downjoy result, and sets the
        // flag that lets onResume and onPause reach Downjoy.
        Downjoy.getInstance();
        notifyGuopanInitObsv(initSDKInnerObsv, 0);
        mIsInitThirdSdkSuccess = true;
        Downjoy.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                // The flag is set first and cleared here only when the top activity matches
                // MAIN_ACTIVITY_NAME; otherwise it stays set, and onResume delivers the logout
                // later.
                mIsThirdSdkInnerLogout = true;
                String topClassName = getActivity().getClass().getCanonicalName();
                String entryClassName = ManifestUtils.getManifestMetaData().getString("MAIN_ACTIVITY_NAME");
                if (topClassName.equals(entryClassName)) {
                    if (mIsThirdSdkInnerLogout) {
                        mIsThirdSdkInnerLogout = false;
                        notifySDKLogoutSuccess();
                    }
                }
            }

            @Override
            public void onLogoutError(String msg) {

            }
        });
    }

    @Override
    public void login(Activity activity, final IGPUserObsv loginInnerObsv) {
        Downjoy.getInstance().openLoginDialog(getActivity(), new CallbackListener<LoginInfo>() {
            @Override
            public void callback(int resultCode, LoginInfo loginInfo) {
                // Success needs both code 2000 and a non-null LoginInfo. The token, user name and
                // umid are kept in mDataMap under 3rd_ keys, then handed to loginSimulation with
                // gp_pid and the observer.
                if (resultCode == 2000 && loginInfo != null) {
                    mDataMap.put("3rd_loginkey", loginInfo.getToken());
                    mDataMap.put("3rd_username", loginInfo.getUserName());
                    mDataMap.put("3rd_uin", loginInfo.getUmid());
                    Log.i(TAG, "第三方sdk登录成功");
                    loginSimulation((String) mDataMap.get("3rd_uin"), (String) mDataMap.get("3rd_username"), (String) mDataMap.get("3rd_loginkey"), gp_pid, null, loginInnerObsv);
                } else if (resultCode == 2001 && loginInfo != null) {
                    // Codes 2001 and 2002 both map to result 1; any other code, or a null
                    // LoginInfo, sends the observer nothing.
                    notifyGuopanUserObsv(loginInnerObsv, 1);
                } else if (resultCode == 2002 && loginInfo != null) {
                    notifyGuopanUserObsv(loginInnerObsv, 1);
                }
            }
        });

    }

    @Override
    public void reLogin(Context context, final IGPUserObsv onReLoginFinishInnerObsv) {
        // Logs out before opening login, and passes the same observer on to receive the login
        // result.
        logout();
        login(context, onReLoginFinishInnerObsv);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo gpsdkPlayerInfo, final IGPUploadPlayerInfoObsv onPlayerInfoUploadInnerObsv) {
        super.uploadPlayerInfo(gpsdkPlayerInfo, onPlayerInfoUploadInnerObsv);
        mGPSDKPlayerInfo = gpsdkPlayerInfo;
        // Any type other than 100 or 102 keeps 3; for example, mType 102 sends role type 2.
        int role_type = 3;
        // 100: 创建角色, 102: 升级
        switch (mGPSDKPlayerInfo.mType) {
            case 100:
                role_type = 1;
                break;
            case 102:
                role_type = 2;
                break;
        }

        // The role creation time comes from the base helper and the report time is now; the "0"
        // and the empty map are fixed. Success (0) is reported whatever data Downjoy returns.
        Downjoy.getInstance().submitGameRoleData(mGPSDKPlayerInfo.mServerId, mGPSDKPlayerInfo.mServerName, mGPSDKPlayerInfo.mPlayerId, mGPSDKPlayerInfo.mPlayerNickName,
                getRoleCreateTime(gpsdkPlayerInfo), System.currentTimeMillis(), mGPSDKPlayerInfo.mGameLevel, mGPSDKPlayerInfo.mGameVipLevel, "0",
                new HashMap<String, String>(), role_type, new ResultListener() {
                    @Override
                    public void onResult(Object data) {
                        Log.i(TAG, "submitGameRoleData onResult: " + data);
                        notifyGuopanUploadInfoObsv(onPlayerInfoUploadInnerObsv, 0);
                    }
                });
    }


    @Override
    public void buy(GPSDKGamePayment gpsdkGamePayment, final IGPPayObsv iGPPayObsv) {
        String sign;
        try {
            // Bad JSON, or a missing order_sign key that makes getString throw, is reported as
            // payment failure 1000 with a toast.
            JSONObject jsonObject = new JSONObject(payJsonExt);
            sign = jsonObject.getString(JsonExtConstant.PayKey.ORDER_SIGN);
        } catch (Exception e) {
            notifyGuopanPayObsv(iGPPayObsv, 1000);
            ToastUtils.show("支付签名出错");
            return;
        }
        // A signature that is present but empty is rejected the same way.
        if (TextUtils.isEmpty(sign)) {
            notifyGuopanPayObsv(iGPPayObsv, 1000);
            ToastUtils.show("支付签名为空");
            return;
        }

        float price = getPayMoneyInYuan(gpsdkGamePayment);
        String itemId = "1";  //商品id
        if (!TextUtils.isEmpty(gpsdkGamePayment.mItemId)) {
            itemId = gpsdkGamePayment.mItemId;
        }

        String itemName = gpsdkGamePayment.mItemName;  //商品名字
        // The payment description is passed as Downjoy's notify URL and the serial number as its
        // extension info; the sign type is left empty.
        String notifyUrl = gpsdkGamePayment.mPaymentDes;
        String extendInfo = gpsdkGamePayment.mSerialNumber; //附加信息
        String signType = "";  //签名方式
        String serverId = gpsdkGamePayment.mServerId;  //服务器id
        String serverName = gpsdkGamePayment.mServerName;  //服务器名称
        String userId = gpsdkGamePayment.mPlayerId;  //用户id
        // The nickname comes from the player info stored by uploadPlayerInfo, not from the
        // payment.
        String userName = mGPSDKPlayerInfo.mPlayerNickName; //用户名
        // The signature taken from the pay JSON above doubles as the Downjoy order id.
        String orderId = sign;  //服务端生成的订单签名
        Downjoy.getInstance().openPaymentDialog(getActivity(), price, itemId, itemName, notifyUrl, extendInfo, signType, serverId, serverName, userId, userName, orderId, new CallbackListener<String>() {
            @Override
            public void callback(int resultCode, String t) {
                // 2000 maps to 0, 2001 to 1000 and 2002 to 4; any other code sends nothing.
                if (resultCode == 2000) {
                    // 支付成功
                    notifyGuopanPayObsv(iGPPayObsv, 0);
                } else if (resultCode == 2001) {
                    // 支付失败
                    notifyGuopanPayObsv(iGPPayObsv, 1000);
                } else if (resultCode == 2002) {
                    // 支付取消
                    notifyGuopanPayObsv(iGPPayObsv, 4);
                }
            }
        });
    }

    @Override
    public void exit(final IGPExitObsv onExitFinishInnerObsv) {
        Downjoy.getInstance().openExitDialog(getActivity(), new CallbackListener<String>() {
            @Override
            public void callback(int resultCode, String t) {
                // 2000 reports 1 and 2002 reports 7; any other code gives no callback.
                if (2000 == resultCode) {
                    notifyGuopanExitObsv(onExitFinishInnerObsv, 1);
                } else if (2002 == resultCode) {
                    notifyGuopanExitObsv(onExitFinishInnerObsv, 7);
                }
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Downjoy is resumed only after initSdk has run.
        if (mIsInitThirdSdkSuccess) {
            Downjoy.getInstance().resume(activity);
        }
        // Delivers a logout that the listener held back because the entry activity was not on top.
        if (mIsThirdSdkInnerLogout) {
            mIsThirdSdkInnerLogout = false;
            notifySDKLogoutSuccess();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Same init check as onResume.
        if (mIsInitThirdSdkSuccess) {
            Downjoy.getInstance().pause();
        }
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv iGPQueryCertInfoObsv) {
        // Neither certificate call touches Downjoy; both hand back the base class's default
        // result.
        notifyDefaultQueryCerInfoObsv(iGPQueryCertInfoObsv);
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv iGPOpenCertWindowObsv) {
        notifyDefaultOpenCertWindowObsv(iGPOpenCertWindowObsv);
    }
}
