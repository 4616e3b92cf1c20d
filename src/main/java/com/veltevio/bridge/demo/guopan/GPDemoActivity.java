/*
 * A demo screen that exercises the SDK facade returned by GPApiFactory. Each button listed in
 * onCreate is routed through onClick to one IGPApi call, and each result, whether returned
 * directly or delivered to an observer, is appended as a line to the log TextView. Init, login and
 * player upload form one chain: login runs only after init returns code 0, and the player report
 * runs only after login returns 0. The test-server flag is local state that is pushed into Urls on
 * each toggle. Logout and account switches that start inside the SDK are logged through an
 * observer registered once at creation.
 */
package com.veltevio.bridge.demo.guopan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPOpenCertWindowResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPQueryCertInfo;
import com.veltevio.sdk.access.GPQueryCertResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.config.Urls;

/**
 * 游戏示例：每个按钮调用一个接口，结果写到 gp_tv_log
 */
public class GPDemoActivity extends Activity implements View.OnClickListener {

    //游戏在XSDK的appid和appkey
    public static final String XSDK_APP_ID = "1001";
    /**
     * Passed with XSDK_APP_ID to initSdk when the init-and-login button is pressed.
     */
    public static final String XSDK_APP_KEY = "demo_xsdk_app_key";

    /**
     * Target of every log line; assigned in onCreate, before any click or SDK callback can call
     * log.
     */
    private TextView mLogTv;
    /**
     * Starts false; each press of the switch button flips it and pushes the new value to
     * Urls.setIsTestMode.
     */
    private boolean mIsTestMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.gp_activity_main2);
        mLogTv = (TextView) findViewById(R.id.gp_tv_log);
        // Only ids in this array are wired to onClick, so a button added to the layout but not
        // listed here does nothing.
        int[] ids = {R.id.gp_btn_invoke_init_and_login, R.id.gp_btn_invoke_login_info, R.id.gp_btn_invoke_query_cert_info,
                R.id.gp_btn_invoke_open_cert_window, R.id.gp_btn_invoke_sdk_version, R.id.gp_btn_logout,
                R.id.gp_btn_invoke_exit, R.id.gp_btn_switch_test_server_release_server, R.id.gp_buy_btn};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Registered on the shared factory instance, so a logout or account switch started by the
        // SDK is logged even when no button caused it.
        GPApiFactory.getGPApi().setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
            @Override
            public void onSdkLogout() {
                log("onSdkLogout");
            }

            @Override
            public void onSdkSwitchAccount() {
                log("onSdkSwitchAccount");
            }
        });
    }

    private void log(String msg) {
        // Appends rather than replaces, so the TextView keeps the history of calls in order.
        mLogTv.append(msg + "\n");
    }

    private String text(int id) {
        // Assumes the id is an EditText, otherwise the cast throws ClassCastException; returns the
        // raw text, possibly empty, untrimmed.
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The factory hands back the same lazily created instance each time, so login state
        // carries across clicks.
        final IGPApi api = GPApiFactory.getGPApi();
        int id = v.getId();
        if (id == R.id.gp_btn_invoke_init_and_login) {
            // Login is attempted only from this callback and only when mInitErrCode is 0; any
            // other code is just logged.
            api.initSdk(this, XSDK_APP_ID, XSDK_APP_KEY, new IGPSDKInitObsv() {
                @Override
                public void onInitFinish(GPSDKInitResult result) {
                    log("init: " + result.mInitErrCode);
                    if (result.mInitErrCode == 0) {
                        login(api);
                    }
                }
            });
        } else if (id == R.id.gp_btn_invoke_login_info) {
            // Reads the facade's state synchronously, e.g. to confirm the uin and token after a
            // login.
            log("isLogin: " + api.isLogin() + ", uin: " + api.getLoginUin() + ", token: " + api.getLoginToken()
                    + ", account: " + api.getAccountName());
        } else if (id == R.id.gp_btn_invoke_query_cert_info) {
            api.queryCertInfo(new IGPQueryCertInfoObsv() {
                @Override
                public void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info) {
                    // info may be null, in which case only the error code is logged.
                    log("cert: " + result.mErrCode + (info == null ? "" : ", age: " + info.mAge + ", certified: " + info.mHasCertified));
                }
            });
        } else if (id == R.id.gp_btn_invoke_open_cert_window) {
            api.openCertWindow(new IGPOpenCertWindowObsv() {
                @Override
                public void onOpenCertWindowFinish(GPOpenCertWindowResult result) {
                    log("cert window: " + result.mErrCode);
                }
            });
        } else if (id == R.id.gp_btn_invoke_sdk_version) {
            log("version: " + api.getVersion() + ", channel: " + api.getChannelName());
        } else if (id == R.id.gp_btn_logout) {
            // isLogin is read right after logout to show whether the logout took effect
            // synchronously.
            api.logout();
            log("logout, isLogin: " + api.isLogin());
        } else if (id == R.id.gp_btn_invoke_exit) {
            api.exit(new IGPExitObsv() {
                @Override
                public void onExitFinish(GPExitResult result) {
                    log("exit: " + result.mResultCode);
                }
            });
        } else if (id == R.id.gp_btn_switch_test_server_release_server) {
            // Toggle, then propagate: on the first press false becomes true, and Urls receives
            // true.
            mIsTestMode = !mIsTestMode;
            Urls.setIsTestMode(mIsTestMode);
            log("test server: " + mIsTestMode);
        } else if (id == R.id.gp_buy_btn) {
            GPSDKGamePayment payment = new GPSDKGamePayment();
            payment.mCurrentActivity = this;
            payment.mItemName = text(R.id.gp_item_name);
            payment.mItemId = text(R.id.gp_item_id);
            // An empty field becomes 0. Non-numeric text makes Float.parseFloat or
            // Integer.parseInt throw NumberFormatException, which is not caught here. A 0 price or
            // count is rejected by checkIsValid, which requires both to be above zero.
            payment.mItemPrice = text(R.id.gp_price).isEmpty() ? 0 : Float.parseFloat(text(R.id.gp_price));
            payment.mItemCount = text(R.id.gp_item_count).isEmpty() ? 0 : Integer.parseInt(text(R.id.gp_item_count));
            payment.mPaymentDes = text(R.id.gp_item_description);
            // Player and server fields are not set here and keep their empty-string defaults.
            payment.mSerialNumber = text(R.id.gp_serial_number);
            api.buy(payment, new IGPPayObsv() {
                @Override
                public void onPayFinish(GPPayResult result) {
                    log("pay: " + result.mErrCode);
                }
            });
        }
    }

    /**
     * Second stage of the init chain. On login code 0 it reports the player, filling the id and
     * nickname with the uin and account name that this login has just produced.
     */
    private void login(final IGPApi api) {
        api.login(this, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
                log("login: " + result.mErrCode + (result.mErrCode == 0 ? ", account: " + api.getAccountName() : ""));
                if (result.mErrCode == 0) {
                    //登录后上报角色
                    GPSDKPlayerInfo info = new GPSDKPlayerInfo();
                    info.mType = 100; //进入游戏
                    // The server id, server name and level below are fixed demo values.
                    info.mPlayerId = api.getLoginUin();
                    info.mPlayerNickName = api.getAccountName();
                    info.mServerId = "1";
                    info.mServerName = "s1";
                    info.mGameLevel = "1";
                    api.uploadPlayerInfo(info, new IGPUploadPlayerInfoObsv() {
                        @Override
                        public void onUploadFinish(GPUploadPlayerInfoResult result) {
                            log("player report: " + result.mResultCode);
                        }
                    });
                }
            }
        });
    }
}
