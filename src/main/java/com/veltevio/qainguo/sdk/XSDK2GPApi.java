/*
 * Wraps a delegate GPApiWrapper behind IGPApi and routes init, login and payment through an
 * FFServerRequest backend, calling the delegate step only after the server step succeeds. A
 * successful login stores the server's uid, username and token, which the getters return in place
 * of the delegate's values, and starts a heartbeat on its own thread. Init, login, pay, upload and
 * exit results reach the caller's listener through a post to the main looper. innerLogout clears
 * that session and stops the heartbeat; it runs on logout, before every login, on an exit result
 * of 1 and on a delegate logout event.
 */
package com.veltevio.qainguo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.qainguo.https.FFServerRequest;
import com.veltevio.qainguo.https.base.Config;
import com.veltevio.qainguo.https.base.IProtoRequestListener;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.qainguo.utils.ToastUtils;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPDestroyAccountObsv;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.GPApiWrapper;
import com.veltevio.sdk.bridge.IExtGPApi;
import com.veltevio.sdk.permission.PermissionRequestData;
import com.veltevio.sdk.util.LogTool;

import java.util.Map;

import org.json.JSONObject;

public class XSDK2GPApi implements IGPApi, IExtGPApi {
    private static final String TAG = "XSDK2GPApi";

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static IGPApi instance = null;
    /**
     * Bound to the main looper, so every notify helper calls its listener on the UI thread,
     * whichever thread the server or delegate replied on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Session values taken from the server's login_res. They stay empty until a server login
     * succeeds and are reset by innerLogout.
     */
    private String loginUin = "";
    private String username = "";
    private String accessToken = "";
    /**
     * Application context saved by initSdk and later passed to payRequest in buy; it is null until
     * initSdk has run.
     */
    private Context context;

    //心跳
    private GPSDKPlayerInfo gpPlayerInfo;
    /**
     * Thread whose looper runs the heartbeat handler; each startHeartBeat creates a new one in its
     * place.
     */
    private HandlerThread heartBeatThread;

    /**
     * The first ping waits 8 seconds after login; later pings fall back to 60 seconds when the
     * server gives no positive timeout or a request fails.
     */
    private static final long DEFAULT_HEART_BEAT_FIRST = 8000;
    private static final long DEFAULT_HEART_BEAT_GAP = 60000;
    /**
     * Static and reassigned by every getInstance call, so the wrapper passed most recently is the
     * one the single instance forwards to.
     */
    private static GPApiWrapper mDelegateXSdk;

    private static final int MSG_HEARTBEAT = 101;

    private XSDK2GPApi() {
    }

    public static IGPApi getInstance(IGPApi delegateXSdk) {
        // The cast throws ClassCastException for a non-GPApiWrapper argument, and the delegate is
        // replaced even when the instance already exists.
        mDelegateXSdk = (GPApiWrapper) delegateXSdk;
        // The second check under the class lock means concurrent first calls construct only one
        // instance.
        if (instance == null) {
            synchronized (XSDK2GPApi.class) {
                if (instance == null) {
                    instance = new XSDK2GPApi();
                }
            }
        }
        return instance;
    }

    /**
     * Lifecycle callbacks are left empty and are not passed on to the delegate.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /***
     *
     * 通知初始化结果
     */
    private void notifyInitResult(IGPSDKInitObsv listener, int resultCode) {
        // The result object is built inside the posted runnable, so a null listener is simply
        // skipped on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    GPSDKInitResult result = new GPSDKInitResult();
                    result.mInitErrCode = resultCode;
                    listener.onInitFinish(result);
                }
            }
        });
    }

    /***
     *
     * 通知登录结果
     */
    private void notifyLoginResult(IGPUserObsv listener, int resultCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    GPUserResult result = new GPUserResult();
                    result.mErrCode = resultCode;
                    listener.onFinish(result);
                }
            }
        });
    }

    /***
     *
     * 通知支付结果
     */
    private void notifyPayResult(IGPPayObsv listener, int resultCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    GPPayResult result = new GPPayResult();
                    result.mErrCode = resultCode;
                    listener.onPayFinish(result);
                }
            }
        });
    }

    /**
     * 通知角色信息提交结果
     *
     * @param listener   :      the IGPUploadPlayerInfoObsv object which provide onUploadFinish to
     *                          receive GPUploadPlayerInfoResult. <br>
     *                          设置角色信息监听
     */
    private void notifySetRoleResult(IGPUploadPlayerInfoObsv listener, int resultCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
                    result.mResultCode = resultCode;
                    listener.onUploadFinish(result);
                }
            }
        });
    }

    /***
     *
     * 通知退出结果
     */
    private void notifyExitResult(IGPExitObsv listener, int resultCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    GPExitResult result = new GPExitResult();
                    result.mResultCode = resultCode;
                    listener.onExitFinish(result);
                }
            }
        });
    }

    /**
     * 启动心跳
     */
    private void startHeartBeat() {
        // Ends any earlier heartbeat thread first, so repeated logins do not leave two ping loops
        // running.
        stopHeartBeat();
        LogTool.i(TAG, "startHeartBeat");
        heartBeatThread = new HandlerThread("heartBeat");
        heartBeatThread.start();
        new Handler(heartBeatThread.getLooper()) {
            // Per-handler delay that starts at 60 s for each new thread and is updated by each
            // successful reply; a reply without ping_res keeps the previous delay.
            private long nextPingDelay = DEFAULT_HEART_BEAT_GAP;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_HEARTBEAT) {
                    LogTool.i(TAG, "send heartbeat");
                    // The next ping is scheduled only from this request's callback, so the gap is
                    // counted from the reply rather than from the send.
                    FFServerRequest.heartBeatRequest(ApplicationUtils.getContext(), new IProtoRequestListener() {
                        @Override
                        public void onSuccess(int resultCode, JSONObject jsonObject) {
                            LogTool.i(TAG, "heartbeat res: " + jsonObject.toString());
                            JSONObject pingResJson = jsonObject.optJSONObject("ping_res");
                            if (pingResJson != null) {
                                int nextTimeout = pingResJson.optInt("next_ping_timeout");
                                if (nextTimeout > 0) {
                                    // The server timeout is in seconds: next_ping_timeout 30 gives
                                    // 30 × 1000 = 30000 ms, while zero, a negative value or a
                                    // missing key gives 60000 ms.
                                    nextPingDelay = nextTimeout * 1000L;
                                } else {
                                    nextPingDelay = DEFAULT_HEART_BEAT_GAP;
                                }
                            }
                            // Removing any queued ping before rescheduling leaves just one pending
                            // heartbeat after this reply.
                            removeMessages(MSG_HEARTBEAT);
                            sendEmptyMessageDelayed(MSG_HEARTBEAT, nextPingDelay);
                        }

                        @Override
                        public void onFailure() {
                            LogTool.i(TAG, "heartbeat req failed: ");
                            // A failed request retries after the fixed 60 s gap, ignoring any
                            // timeout learned from earlier replies.
                            sendEmptyMessageDelayed(MSG_HEARTBEAT, DEFAULT_HEART_BEAT_GAP);
                        }
                    });
                }
            }
        }.sendEmptyMessageDelayed(MSG_HEARTBEAT, DEFAULT_HEART_BEAT_FIRST);
    }

    /**
     * 结束心跳
     */
    private void stopHeartBeat() {
        // Does nothing when no thread was ever started or the thread has already ended; the field
        // itself is not cleared.
        if (heartBeatThread != null && heartBeatThread.getState() != Thread.State.TERMINATED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // On API 18 and later, quitSafely lets messages already due finish but drops
                // delayed ones, so the scheduled ping is discarded. Older versions use quit, which
                // drops every pending message.
                heartBeatThread.quitSafely();
                Log.i(TAG, "stopHeartBeat quitSafely: ");
            } else {
                heartBeatThread.quit();
                Log.i(TAG, "stopHeartBeat quit: ");
            }
        }
    }

    @Override
    public void initSdk(final Context context, final String appId, String appKey, final IGPSDKInitObsv initListener) {
        Log.i(TAG, "initSdk");

        // Keeps the application context rather than the caller's context, so the stored reference
        // does not hold an activity.
        this.context = context.getApplicationContext();

        //读取meta-data中的pid
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "initSdk 获取meta异常:");
            notifyInitResult(initListener, 2);
            return;
        }
        // The pid is read from the manifest meta-data key qg_xsdk_pid; missing meta-data or a
        // missing key both read as 0.
        final int pid = appInfo.metaData == null ? 0 : appInfo.metaData.getInt("qg_xsdk_pid", 0);
        // A missing pid, appId or appKey ends init with code 2 without contacting the server, the
        // same code used for an unreadable package.
        if (pid == 0 || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.d(TAG, "initSdk 获取参数null:");
            notifyInitResult(initListener, 2);
            return;
        }

        // Server init runs first; server failure reports code 1. On success the delegate is
        // initialised with Config.SUB_APP_ID and SUB_APP_KEY rather than the caller's appId and
        // appKey, and its result code is passed on unchanged.
        FFServerRequest.initRequest(context, appId, appKey, pid, new IProtoRequestListener() {

            @Override
            public void onSuccess(int resultCode, JSONObject jsonObject) {
                if (mDelegateXSdk != null) {
                    Log.d(TAG, "initRequest onSuccess appid:" + Config.SUB_APP_ID);
                    mDelegateXSdk.initSdk(context, String.valueOf(Config.SUB_APP_ID), Config.SUB_APP_KEY,
                            new IGPSDKInitObsv() {

                                @Override
                                public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
                                    Log.i(TAG, "onInitFinish:" + gpsdkInitResult.mInitErrCode);
                                    notifyInitResult(initListener, gpsdkInitResult.mInitErrCode);
                                }

                            });
                }
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "onInit onFailure");
                notifyInitResult(initListener, 1);
            }
        });
    }

    @Override
    public boolean isLogin() {
        // Returns false when no delegate is set and otherwise whatever the delegate reports; the
        // local session fields are not consulted.
        return mDelegateXSdk != null && mDelegateXSdk.isLogin();
    }

    @Override
    public void logout() {
        Log.i(TAG, "logout");
        mDelegateXSdk.logout();

        // Clears the local session and stops the heartbeat after the delegate has logged out.
        innerLogout();
    }

    @Override
    public void login(final Context context, final IGPUserObsv loginListener) {
        Log.i(TAG, "login");

        // Clearing first means a failed login leaves no uid, token or heartbeat from the previous
        // session.
        innerLogout();

        mDelegateXSdk.login(context, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult gpUserResult) {
                Log.i(TAG, "onFinish:" + gpUserResult.mErrCode);

                // Only delegate code 0 goes on to the server login; any other code reports 1 to
                // the caller.
                if (gpUserResult.mErrCode == 0) {
                    // Sends the delegate's uin, account name, token and extend info to the server,
                    // whose login_res becomes this layer's own session.
                    FFServerRequest.loginRequest(context, mDelegateXSdk == null ? "" : mDelegateXSdk.getLoginUin(),
                            mDelegateXSdk == null ? "" : mDelegateXSdk.getAccountName(),
                            mDelegateXSdk == null ? "" : mDelegateXSdk.getLoginToken(),
                            getLoginExtendInfoInternal(), new IProtoRequestListener() {
                                @Override
                                public void onSuccess(int resultCode, JSONObject jsonObject) {
                                    JSONObject loginResJson = jsonObject.optJSONObject("login_res");
                                    if (loginResJson != null) {
                                        // Hands the raw login_res back to the delegate before
                                        // storing the fields and notifying the caller.
                                        setLoginResJson(loginResJson.toString());
                                        loginUin = loginResJson.optString("uid");
                                        username = loginResJson.optString("username");
                                        accessToken = loginResJson.optString("access_token");
                                        Log.i(TAG, "login success");
                                        notifyLoginResult(loginListener, 0);
                                        // The heartbeat starts only after a complete server login,
                                        // so a failure at any of the three steps leaves it
                                        // stopped.
                                        startHeartBeat();
                                    } else {
                                        // A reply without login_res reports code 1, the same code
                                        // as a failed request or a failed delegate login.
                                        notifyLoginResult(loginListener, 1);
                                        Log.i(TAG, "login failed 1");
                                    }

                                }

                                @Override
                                public void onFailure() {
                                    notifyLoginResult(loginListener, 1);
                                    LogTool.i(TAG, "login failed 2");
                                }
                            });
                } else {
                    notifyLoginResult(loginListener, 1);
                    LogTool.i(TAG, "login failed 3");
                }
            }
        });
    }

    @Override
    public void login(Activity activity, IGPUserObsv igpUserObsv) {
        // The Activity overload and reLogin both go through the Context login, so each one reruns
        // the full delegate-then-server sequence.
        login((Context) activity, igpUserObsv);
    }

    @Override
    public void reLogin(Context context, IGPUserObsv igpUserObsv) {
        login(context, igpUserObsv);
    }

    @Override
    public void buy(final GPSDKGamePayment payParam, final IGPPayObsv payListener) {
        Log.i(TAG, "pay payParam:" + payParam.toString());

        // The order JSON from PayParamConverter goes through the delegate's getMoreParamsToPay,
        // and the returned object is sent to the server with the payment.
        FFServerRequest.payRequest(context, payParam,
                getMoreParamsToPay(PayParamConverter.convertToFFJson(payParam).toString(), payParam),
                new IProtoRequestListener() {

                    @Override
                    public void onSuccess(int resultCode, JSONObject jsonObject) {
                        if (resultCode == FFServerRequest.RESULT_NO_ERROR) {
                            // The serial number is cleared first, so when third_pay_res is missing
                            // the delegate receives an empty order number instead of the game's
                            // original one.
                            payParam.mSerialNumber = "";
                            JSONObject payResJson = jsonObject.optJSONObject("third_pay_res");
                            if (payResJson != null) {
                                LogTool.i(TAG, "pay res json:" + payResJson);
                                setPayResJson(payResJson.toString());
                                // Changes the caller's payment object in place: the server's
                                // third_order_no and third_ext replace mSerialNumber and mExt
                                // before the delegate's buy is called.
                                payParam.mSerialNumber = payResJson.optString("third_order_no");
                                payParam.mExt = payResJson.optString("third_ext");
                            }
                            if (mDelegateXSdk != null) {
                                mDelegateXSdk.buy(payParam, new IGPPayObsv() {
                                    @Override
                                    public void onPayFinish(GPPayResult gpPayResult) {
                                        notifyPayResult(payListener, gpPayResult.mErrCode);
                                    }
                                });
                            }
                        } else {
                            // On a server error code, any msg text is shown as a toast and the
                            // caller gets 1000, the same code as a failed request; the delegate is
                            // not called.
                            String msg = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.show(msg);
                            }
                            notifyPayResult(payListener, 1000);
                        }
                    }

                    @Override
                    public void onFailure() {
                        notifyPayResult(payListener, 1000);
                    }
                });
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo gpsdkPlayerInfo, IGPUploadPlayerInfoObsv igpUploadPlayerInfoObsv) {
        // Overwrites the caller's type with 102, which RoleInfoConverter reports as roleCreate,
        // then follows the normal upload path.
        gpsdkPlayerInfo.mType = 102;
        uploadPlayerInfo(gpsdkPlayerInfo, igpUploadPlayerInfoObsv);
    }

    @Override
    public void uploadPlayerInfo(final GPSDKPlayerInfo gpsdkPlayerInfo, final IGPUploadPlayerInfoObsv submitListener) {
        Log.i(TAG, "setRoleInfo:" + gpsdkPlayerInfo.toString());
        // Stored so that later buy calls report this role's level in the order JSON.
        PayParamConverter.gpsdkPlayerInfo = gpsdkPlayerInfo;

        // The server upload is not awaited; the caller's result comes only from the delegate
        // upload below, which starts straight away.
        FFServerRequest.uploadPlayerInfoRequest(ApplicationUtils.getContext(), gpsdkPlayerInfo, new IProtoRequestListener() {
            @Override
            public void onSuccess(int resultCode, JSONObject jsonObject) {

            }

            @Override
            public void onFailure() {

            }
        });

        mDelegateXSdk.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                notifySetRoleResult(submitListener, gpUploadPlayerInfoResult.mResultCode);
            }
        });
    }

    private void innerLogout() {
        //logout
        loginUin = "";
        username = "";
        accessToken = "";
        // After the fields are cleared, the request layer's logout runs and the heartbeat stops;
        // the delegate's logout is not called here.
        FFServerRequest.logout();
        stopHeartBeat();
    }

    @Override
    public void exit(final IGPExitObsv exitListener) {
        Log.i(TAG, "exit");
        mDelegateXSdk.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                // A delegate exit code of 1 also clears the local session; every code is forwarded
                // to the caller.
                if (gpExitResult.mResultCode == 1) {
                    //logout
                    innerLogout();
                }
                notifyExitResult(exitListener, gpExitResult.mResultCode);
            }
        });
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv igpQueryCertInfoObsv) {
        mDelegateXSdk.queryCertInfo(igpQueryCertInfoObsv);
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv igpOpenCertWindowObsv) {
        mDelegateXSdk.openCertWindow(igpOpenCertWindowObsv);
    }

    @Override
    public void configure(int configType) {

    }

    @Override
    public String getVersion() {
        return mDelegateXSdk.getVersion();
    }

    @Override
    public String getChannelName() {
        return mDelegateXSdk.getChannelName();
    }

    @Override
    public String getLoginUin() {
        return loginUin;
    }

    @Override
    public String getAccountName() {
        return username;
    }

    @Override
    public void setLogOpen(boolean isOpen) {

    }

    @Override
    public void closeGameTool() {

    }

    @Override
    public void destroyAccount(IGPDestroyAccountObsv igpDestroyAccountObsv) {

    }

    @Override
    public void setSDKInnerEventObserver(final IGPSDKInnerEventObserver innerEventObserver) {
        Log.i(TAG, "setLoginChangeListener");
        // A null observer leaves the delegate's observer unchanged.
        if (innerEventObserver != null) {
            mDelegateXSdk.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                @Override
                public void onSdkLogout() {
                    // The local session is cleared before the game is told, so the getters already
                    // return empty strings inside its onSdkLogout.
                    innerLogout();
                    innerEventObserver.onSdkLogout();
                }

                // Switch-account events from the delegate are not forwarded to the game's
                // observer.
                @Override
                public void onSdkSwitchAccount() {

                }
            });
        }
    }

    @Override
    public String getLoginToken() {
        return accessToken;
    }

    /**
     * Delegate extend info that login sends to the server along with the delegate's credentials.
     */
    private Map<String, String> getLoginExtendInfoInternal() {
        return mDelegateXSdk.getLoginExtendInfo();
    }

    @Override
    public PermissionRequestData getThirdSdkPermission() {
        return mDelegateXSdk.getThirdSdkPermission();
    }

    @Override
    public Map<String, String> getLoginExtendInfo() {

        return mDelegateXSdk.getLoginExtendInfo();
    }

    @Override
    public void setLoginResJson(String loginResJson) {
        mDelegateXSdk.setLoginResJson(loginResJson);
    }

    @Override
    public void setPayResJson(String payResJsonStr) {
        mDelegateXSdk.setPayResJson(payResJsonStr);
    }

    /**
     * Called by buy to let the delegate extend the order JSON before the server request.
     */
    @Override
    public JSONObject getMoreParamsToPay(String paramsJson, GPSDKGamePayment payParams) {
        return mDelegateXSdk.getMoreParamsToPay(paramsJson, payParams);
    }

}
