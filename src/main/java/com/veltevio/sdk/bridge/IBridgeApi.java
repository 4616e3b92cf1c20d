/*
 * Adapts a channel SDK to the game-facing IGPApi and adds a server round trip before each key
 * step. Init first asks the server whether to block the game, then starts the channel SDK. A
 * channel login is sent to the server as a simulated login, which returns the gp_3rd uin, key and
 * username that this class keeps in mDataMap. Purchases are first placed as server orders, then go
 * to an H5 page or the channel buy. mDataMap, mGpZUid and the order fields are shared state, so
 * initBridge and initWithInterception come first, and a simulated login must succeed before player
 * uploads or payments. Most results reach the game through notify helpers posted to the
 * main-looper handler.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPOpenCertWindowResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPQueryCertInfo;
import com.veltevio.sdk.access.GPQueryCertResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadCertCallback;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.GpCertInfo;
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
import com.veltevio.sdk.config.CheckList;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.dynamic.delegate.DelegateManager;
import com.veltevio.sdk.https.GPServerRequest;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.permission.PermissionRequestData;
import com.veltevio.sdk.util.AgeUtil;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.DigitUtils;
import com.veltevio.sdk.util.JsonSpCenter;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.MD5Helper;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.NetTimeUtils;
import com.veltevio.sdk.util.ProcessUtils;
import com.veltevio.sdk.util.SPCenter;
import com.veltevio.sdk.util.StringUtils;
import com.veltevio.qainguo.utils.ToastUtils;
import com.veltevio.sdk.view.CommonDialog;
import com.veltevio.sdk.view.CommonDialogData;
import com.veltevio.sdk.view.H5PayActivity;
import com.veltevio.sdk.view.LoadingDialog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IBridgeApi implements IGPApi, IExtGPApi {
    public static final String TAG = "IBridgeApi";
    /**
     * The gp_3rd_* keys hold the server-issued identity written after a simulated login or by
     * setLoginResJson. The 3rd_* keys hold the raw channel values stored by loginSimulation before
     * the server answers.
     */
    public static final String KEY_MAP_GP_3RD_USER_NAME = "gp_3rd_username";
    public static final String KEY_MAP_GP_3RD_LOGIN_KEY = "gp_3rd_loginkey";
    public static final String KEY_MAP_GP_3RD_UIN = "gp_3rd_uin";
    public static final String KEY_MAP_3RD_USER_NAME = "3rd_username";
    public static final String KEY_MAP_3RD_LOGIN_KEY = "3rd_loginkey";
    public static final String KEY_MAP_3RD_UIN = "3rd_uin";

    // 第三方参数对应的key值
    public static final String KEY_MAP_GP_3RD_LOGIN_EXT = "3rd_login_ext";


    public static final String KEY_MAP_GP_3RD_ZUID = "gp_3rd_zuid";
    public static final String META_KEY_GP_PID = "gp_pid";
    /**
     * Manifest meta-data flag read once in initBridge. It decides whether a channel logout or
     * account switch is passed to the game or ends in the quit dialog.
     */
    public static final String META_KEY_GP_IS_GAME_SUPPORT_SWITCH_ACCOUNT = "GP_GAME_SUPPORT_SWITCH_ACCOUNT";
    /**
     * Manifest meta-data key naming the activity whose lifecycle events are forwarded to the on*
     * hooks.
     */
    public static final String META_KEY_MAIN_ACTIVITY = "MAIN_ACTIVITY_NAME";

    /**
     * Manifest flag, default false. When it is false, injectAfterNotifySDKLogoutSuccess starts a
     * login again by itself after a logout.
     */
    public static final String META_KEY_GP_IS_GAME_SUPPORT_AUTO_LOGIN_AFTER_LOGOUT = "GP_GAME_SUPPORT_AUTO_LOGIN_AFTER_LOGOUT";

    public static final String SCREEN_LANDSCAPE = "landscape";
    public static final String SCREEN_PORTRAIT = "portrait";
    public static final String SCREEN_SENSOR = "sensor";

    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread in posting order.
     * It is static, so all instances share it.
     */
    protected static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled from the manifest by initLifeCycleListener and compared with each activity's
     * canonical name, ignoring case. While it is empty, no lifecycle event except onActivityResult
     * is forwarded.
     */
    public static String MAIN_ACTIVITY_NAME = "" ;
    /**
     * Set when the main activity stops and cleared on its next start, where it makes
     * onActivityStarted call onRestart before onStart.
     */
    private static boolean isInvokeOnStop = false;
    /**
     * Second condition for the H5 jump in simulatePayment. When it is false, even an order the
     * server marks for H5 goes to the channel buy.
     */
    protected static boolean isJump = true;
    /**
     * Each successful login puts false here under currentPlayerKey before the game's observer is
     * called.
     */
    private static HashMap<String, Boolean> enterMap = new HashMap<>();
    private static String currentPlayerKey = "";
    /**
     * Static and written only on the first initBridge call. It stays null before that, and the
     * server requests and getContext use it.
     */
    private static Context mContext;
    /**
     * Guards initBridge, so the lifecycle callbacks are registered only once per instance.
     */
    private boolean mIsInitBridge = false;
    /**
     * Holds the login state under the KEY_MAP_* keys. logout clears it, and so does a channel
     * logout when the game supports account switching. isLogin checks only the gp_3rd_uin entry.
     */
    protected HashMap<String, Object> mDataMap = new HashMap<>();
    /**
     * Partner id sent as partner_id in init, upload, cert and order requests. It is protected, so
     * a subclass can replace the default.
     */
    protected int gp_pid = 108;
    protected boolean isGameSupportSwitchAccount = false;
    //游戏是否支持注销后自动登录
    protected boolean isGameSupportAutoLoginAfterLogout = false;
    protected boolean mIsInvokeLogout = false;
    protected boolean mHasInit = false;
    protected boolean mIsInitializing = false;
    /**
     * The init, buy and inner-logout flags are not written in this class. mIsThirdSdkLoginSuccess
     * is set when loginSimulation starts, before the server has answered.
     */
    protected boolean mIsInitThirdSdkSuccess = false;
    protected boolean mIsThirdSdkLoginSuccess = false;
    protected boolean mIsThirdSdkBuySuccess = false; // 是否第三方充值成功
    protected boolean mIsThirdSdkInnerLogout = false; // 是否第三方merge sdk时，执行退出操作
    /**
     * The last info given to uploadPlayerInfo, even when the upload is skipped. getPower reads its
     * mExt.
     */
    protected GPSDKPlayerInfo mGPSDKPlayerInfo = new GPSDKPlayerInfo();
    /**
     * Taken from gp_3rd_zuid in a successful simulated login and sent with uploads and orders. It
     * keeps the earlier value when a response leaves the field out.
     */
    protected String mGpZUid = "";
    /**
     * The data string from the latest order response that had one. getPaySign reads order_sign
     * from it.
     */
    protected String payJsonExt;
    /**
     * Changed only by a non-empty notify_url, from setNotifyUrl or setPayResJson. Otherwise the
     * earlier value stays.
     */
    protected String mNotifyUrl = "";
    protected String payUrl = "";
    /**
     * The game's login observer saved by login. injectAfterNotifySDKLogoutSuccess reuses it to
     * start a login again after a channel logout.
     */
    protected IGPUserObsv mIBridgeUserObsv;
    /**
     * When true, notifySDKLogoutSuccess returns without telling the game.
     */
    private boolean isInvokeLogout = false;
    //SDK内部事件（注销、切换账号）通知给游戏
    protected IGPSDKInnerEventObserver mIGPSDKInnerEventObserver;

    /**
     * Only the first call does anything. It stores the context, registers the lifecycle forwarding
     * and reads two manifest booleans that default to false. Later calls with another context are
     * ignored, and the guard also keeps the callbacks from being registered twice.
     */
    public void initBridge(Context context) {
        if (!mIsInitBridge) {
            mContext = context;
            //Activity生命周期管理
            initLifeCycleListener();
            Bundle metaData = ManifestUtils.getManifestMetaData();
            if (metaData != null) {
                isGameSupportSwitchAccount = metaData.getBoolean(
                        META_KEY_GP_IS_GAME_SUPPORT_SWITCH_ACCOUNT, false);
                isGameSupportAutoLoginAfterLogout = metaData.getBoolean(
                        META_KEY_GP_IS_GAME_SUPPORT_AUTO_LOGIN_AFTER_LOGOUT, false);
            }
            mIsInitBridge = true;
        }
    }

    public boolean hasInit() {
        return mHasInit;
    }

    public boolean isInitializing() {
        return mIsInitializing;
    }

    /**
     * Calls the server init first. The channel SDK init (noticeInitSuccess) is posted on every
     * path except one: when the server sets intercept 1 with intercept_type 0, a blocking dialog
     * sends the user home and exits the process. Server errors, network failures and bad JSON all
     * go on with the channel init. The game's obsv is called only when initSdk reports error code
     * 0.
     */
    public void initWithInterception(final Context context, final String pid, final String gamekey,
                                     final IGPSDKInitObsv obsv) {
        // Shared with noticeInitSuccess. It is shown only in the non-blocking intercept case and
        // dismissed when init succeeds.
        final LoadingDialog loadingDialog = new LoadingDialog();
        // Despite its name, this starts the channel SDK init. mIsInitializing makes extra posts of
        // it do nothing while an init is still running.
        final Runnable noticeInitSuccess = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "init current activity: " + getActivity());
                if (!mIsInitializing) {
                    mIsInitializing = true;
                    // The inner observer passes itself back to initSdk on a non-zero error code.
                    // This method sets no retry limit, and the game's observer is reached only
                    // once an attempt returns 0.
                    initSdk(context, pid, gamekey, new IGPSDKInitObsv() {
                        @Override
                        public void onInitFinish(GPSDKInitResult result) {
                            if (result.mInitErrCode == 0) {
                                mHasInit = true;
                                mIsInitializing = false;
                                loadingDialog.dismiss();
                                obsv.onInitFinish(result);
                            } else {
                                // Stays true during the retry, so any queued noticeInitSuccess
                                // post is ignored instead of starting a second init.
                                mIsInitializing = true;
                                // 如果初始化失败则重新初始化
                                initSdk(context, pid, gamekey, this);
                            }
                        }
                    });
                } else {
                    Log.i(TAG, "initializing ignore");
                }
            }
        };
        GPServerRequest.initRequest(context, gp_pid, new IProtoRequestListener() {
            @Override
            public void onSuccess(int protocolId, Object result) {
                Log.i(TAG, "初始化回调拉");
                try {
                    if (CheckList.isLogOpen) {
                        Log.i(TAG, "init res json: \n" + result);
                    }
                    // The result is expected to be a JSON string with a function_res object. A
                    // cast or parse error drops into the catch below, which still starts the
                    // channel init.
                    JSONObject jsonObject = new JSONObject((String) result).getJSONObject("function_res");
                    if (jsonObject.getInt("result") == GPServerRequest.RESULT_SUCCESS && jsonObject.getInt("cmd") == GPServerRequest.CMD_INIT) {
                        Log.i(TAG, "初始化成功");
                        JSONObject initRes = jsonObject.getJSONObject("init_res");
                        if (initRes.getInt("intercept") == 1) { // 需要拦截
                            // intercept_type defaults to 0 when it is absent, and 0 is the
                            // blocking case. The server has to send a non-zero type for the game
                            // to continue after the dialog.
                            int intercept_type = 0;
                            if (initRes.has("intercept_type")) {
                                intercept_type = initRes.getInt("intercept_type");
                            }
                            // In this branch noticeInitSuccess is never posted, so neither the
                            // channel SDK nor the game's init observer runs. The only way out is
                            // the dialog button, which goes home and calls System.exit.
                            if (intercept_type == 0) { // 服务器不允许后续操作的弹框
                                final String msg = initRes.getString("msg");
                                sHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonDialogData dialog = new CommonDialogData();
                                        dialog.isSingleBtn = true;
                                        dialog.positiveBtnString = "确定";
                                        dialog.content = msg;
                                        dialog.positiveBtnListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                                startMain.addCategory(Intent.CATEGORY_HOME);
                                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                ApplicationUtils.getApplication().startActivity(startMain);
                                                System.exit(0);
                                            }
                                        };

                                        CommonDialog commonDialog = new CommonDialog();
                                        commonDialog.show(getActivity(), dialog);
                                    }
                                });
                            } else {// 服务器允许后续操作的弹框
                                // The dialog is posted before noticeInitSuccess on the same FIFO
                                // handler, so it is already showing when init starts, and it is
                                // dismissed when init succeeds.
                                sHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.show("初始化中…");
                                    }
                                });
                                sHandler.post(noticeInitSuccess);
                            }
                        } else {
                            sHandler.post(noticeInitSuccess);
                        }
                        // ip_res is read after the intercept decision in every successful
                        // response. For example, {"ip":"…","toast":1} logs the ip and shows it in
                        // a toast, while a missing toast field or toast 0 only logs it.
                        JSONObject ipRes = initRes.optJSONObject("ip_res");
                        if (ipRes != null) {
                            String ip = ipRes.getString("ip");
                            boolean toast = ipRes.optInt("toast", 0) == 1;
                            Log.i("check_ip", "my game ip is: " + ip);
                            if (toast) {
                                ToastUtils.show("游戏初始化中：" + ip);
                            }
                        }
                    } else {//初始化失败的清空下
                        Log.i(TAG, "初始化失败--1");
                        sHandler.post(noticeInitSuccess);
                    }
                } catch (Exception e) {
                    //如果走到这里，直接初始化渠道sdk
                    Log.i(TAG, "初始化失败--2");
                    sHandler.post(noticeInitSuccess);
                }
            }

            @Override
            public void onFailure(int errorCode, Object result) {
                //如果走到这里，直接初始化渠道sdk
                Log.i(TAG, "初始化失败--3:" + errorCode + "|" + result);
                sHandler.post(noticeInitSuccess);
            }

            @Override
            public void onNetException() {
                Log.i(TAG, "初始化失败--4");
                sHandler.post(noticeInitSuccess);
            }
        });
    }

    /**
     * Reads the main activity name from the manifest, then registers callbacks with
     * DelegateManager. Each callback forwards to the matching on* hook only for that activity.
     * onActivityResult is the exception and forwards for every activity.
     */
    protected void initLifeCycleListener() {
        Bundle metaData = ManifestUtils.getManifestMetaData();
        if(metaData != null){
            MAIN_ACTIVITY_NAME = metaData.getString(META_KEY_MAIN_ACTIVITY);
            // An empty name is stored as "", which turns off forwarding for all filtered
            // callbacks.
            if (StringUtils.isEmpty(MAIN_ACTIVITY_NAME)) {
                MAIN_ACTIVITY_NAME = "";
            }
        }
        Log.d(TAG, "initLifeCycleListener");
        DelegateManager.addActivityLifeCycleCallbacks(new DelegateManager.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.i(TAG, "onActivityCreated: " + activity.getClass().getName() +"@"+ activity.hashCode());
                Log.i(TAG, "onActivityCreated: MAIN_ACTIVITY_NAME=" + MAIN_ACTIVITY_NAME);
                Log.i(TAG, "onActivityCreated: activity.getClass().getCanonicalName()=" + activity.getClass().getCanonicalName());
                // Matches the canonical class name ignoring case, so the manifest value must be
                // the fully qualified name, for example com.example.game.MainActivity.
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onCreate(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.i(TAG, "onActivityStarted: " + activity.getClass().getName()+"@"+ activity.hashCode());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    //onStop后的反馈到onStart
                    if (isInvokeOnStop) {
                        IBridgeApi.this.onRestart(activity);
                        isInvokeOnStop = false;
                    }
                    IBridgeApi.this.onStart(activity);
                }
            }

            @Override
            public void onActivityRestarted(Activity activity) {
                Log.i(TAG, "onActivityRestarted: " + activity.getClass().getName()+"@"+ activity.hashCode());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onRestart(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.i(TAG, "onActivityResumed: " + activity.getClass().getName()+"@"+ activity.hashCode());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.i(TAG, "onActivityPaused: " + activity.getClass().getName()+"@"+ activity.hashCode());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.i(TAG, "onActivityStopped: " + activity.getClass().getName()+"@"+ activity.hashCode());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onStop(activity);
                    // The flag is set after onStop has been forwarded, so it is consumed by the
                    // next onStart of the main activity.
                    IBridgeApi.isInvokeOnStop = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onSaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.i(TAG, "onActivityDestroyed: " + activity.getClass().getName()+"@"+ activity.hashCode());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onDestroy(activity);
                }
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

                Log.i(TAG, "onActivityResult: " + activity.getClass().getName()+"@"+ activity.hashCode());
                // Not filtered by MAIN_ACTIVITY_NAME, so results returned to any activity,
                // including SDK screens, reach the onActivityResult hook.
                IBridgeApi.this.onActivityResult(activity, requestCode, resultCode, data);
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {
                Log.i(TAG, "onNewIntent: " + activity.getClass().getName()+"@"+ activity.hashCode());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    // Both overloads are forwarded, the deprecated one-argument hook first, so
                    // subclasses can override either one.
                    IBridgeApi.this.onNewIntent(activity);
                    IBridgeApi.this.onNewIntent(activity, intent);
                }
            }
        });
    }

    /**
     * 获取当前{@link Context}.
     *
     * @return {@link Context}.
     */
    protected Context getContext() {
        // Returns the static context stored by the first initBridge call. It is null if initBridge
        // has not run.
        return mContext;
    }

    /**
     * 获取当前{@link Activity}.
     *
     * @return {@link Activity}.
     */
    protected Activity getActivity() {
        // The foreground activity as tracked by ActivityLifeCycleHelper. Dialogs and intents in
        // this class use it as their host.
        return ActivityLifeCycleHelper.getCurrentActivity();
    }

    protected Activity getInitActivity(Context context) {
        Log.d(TAG, "getInitActivity context=" + context);
        Log.d(TAG, "getInitActivity getActivity=" + getActivity());
        // Starts from the tracked foreground activity and replaces it with the given context when
        // that context is itself an Activity.
        Activity initActivity = getActivity();
        if (context instanceof Activity) {
            initActivity = (Activity) context;
        }
        return initActivity;
    }

    @Override
    public void configure(int orientation) {
        // Logs only. The orientation argument is ignored.
        Log.i(TAG, "invoke configure");
    }

    @Override
    public String getAccountName() {
        Log.i(TAG, "invoke getAccountName");
        // Returns the server username when there is one. Otherwise it returns the first 12
        // characters of MD5Helper.encode applied to the login uin; for uin "10086" that is the
        // first 12 characters of that hash. Any exception, such as a failed cast, leaves "" as the
        // result.
        String accountName = "";
        try {
            if (!TextUtils.isEmpty((String) mDataMap.get(KEY_MAP_GP_3RD_USER_NAME))) {
                accountName = (String) mDataMap.get(KEY_MAP_GP_3RD_USER_NAME);
            } else {
                accountName = MD5Helper.encode(this.getLoginUin()).substring(0, 12);
            }
        } catch (Exception e) {

        }
        return accountName;
    }

    @Override
    public String getLoginToken() {
        Log.i(TAG, "invoke getLoginToken");
        // The server-issued login key, or "" before a simulated login succeeds or after logout.
        String token = "";
        if (mDataMap.get(KEY_MAP_GP_3RD_LOGIN_KEY) != null) {
            token = (String) mDataMap.get(KEY_MAP_GP_3RD_LOGIN_KEY);
        }
        return token;
    }

    @Override
    public String getLoginUin() {
        Log.i(TAG, "invoke getLoginUin");
        // The server-issued gp_3rd_uin, not the raw channel uid stored under 3rd_uin. It is ""
        // until a simulated login or setLoginResJson stores it.
        String uin = "";
        if (mDataMap.get(KEY_MAP_GP_3RD_UIN) != null) {
            uin = (String) mDataMap.get(KEY_MAP_GP_3RD_UIN);
        }
        return uin;
    }

    @Override
    public String getVersion() {
        Log.i(TAG, "invoke getVersion");
        return CheckList.GUOPAN_SDK_VERSION;
    }

    @Override
    public boolean isLogin() {
        Log.i(TAG, "invoke isLogin");
        // True only when gp_3rd_uin is present and non-empty. A channel login alone fills only
        // 3rd_uin and does not count.
        boolean isLogin = mDataMap.get(KEY_MAP_GP_3RD_UIN) != null
                && !StringUtils.isEmpty((String) mDataMap.get(KEY_MAP_GP_3RD_UIN));
        Log.i(TAG, "isLogin " + String.valueOf(isLogin));
        return isLogin;
    }

    @Override
    public void login(final Context context, final IGPUserObsv obsv) {
        // The observer is kept so that a later channel logout can start a login again with it.
        mIBridgeUserObsv = obsv;
        Activity activity;
        // Uses the given context when it is an Activity, and otherwise falls back to the tracked
        // foreground activity.
        if(context instanceof Activity){
            activity = (Activity)context;
            Log.i(TAG,"login current activity: "+activity.getClass().getName());
        }else{
            activity = getActivity();
            Log.i(TAG,"login current activity: "+activity.getClass().getName());
        }
        // Releases the logout guard, so a channel logout that happens after this login can notify
        // the game again. mIsInvokeLogout is reset for the same reason.
        ApiAvoidRecursive.getInstance().finishCall(ApiAvoidRecursive.KEY_AVOID_LOGOUT);
        mIsInvokeLogout = false;
        final Activity finalActivity = activity;
        // The login call is posted, so it runs on the main thread after the current message.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                login(finalActivity, new IGPUserObsv() {
                    @Override
                    public void onFinish(GPUserResult result) {
                        // A zero error code records the enterMap entry before the game's observer
                        // is called. The result is passed on unchanged.
                        if (result.mErrCode == 0) {
                            enterMap.put(currentPlayerKey, false);
                        }
                        obsv.onFinish(result);
                    }
                });
            }
        });
    }

    @Override
    public void logout() {
        Log.i(TAG, "invoke logout");
        // Marks the logout as requested by the game and clears every login entry, including the
        // extend-info map, so isLogin turns false. No observer is called.
        mIsInvokeLogout = true;
        mDataMap.clear();
    }

    @Override
    public void setLogOpen(boolean isOpen) {
        Log.i(TAG, "invoke setLogOpen");
        // Changes only LogTool's switch. The raw JSON logging here depends on CheckList.isLogOpen
        // instead.
        LogTool.setLogOn(isOpen);
    }

    protected void saveGPSDKPlayerInfo(GPSDKPlayerInfo userInfo) {
        // Keys are built from the player id; player "p1" uses "p1_create_time" and "p1_level". The
        // create time, in seconds from NetTimeUtils, is written only the first time a player id is
        // seen, while the level is rewritten on every call.
        if (JsonSpCenter.getInstance().contains(userInfo.mPlayerId + "_create_time")) {
        } else {
            Log.i(TAG, "do not hit cache");
            JsonSpCenter.getInstance().putLong(userInfo.mPlayerId + "_create_time", NetTimeUtils.getTime() / 1000);
            JsonSpCenter.getInstance().putString(userInfo.mPlayerId + "_level", userInfo.mGameLevel);
        }
        JsonSpCenter.getInstance().putString(userInfo.mPlayerId + "_level", userInfo.mGameLevel);
    }

    public void uploadPlayerInfoWithInterception(final GPSDKPlayerInfo userInfo,
                                                 final IGPUploadPlayerInfoObsv obsv) {
        // When logged in, this caches the info, posts the real upload and reports code 0 right
        // away without waiting for the server. When not logged in, it reports code 1 and uploads
        // nothing. The upload is posted before the notify, so uploadPlayerInfo starts first, but
        // its network result comes later.
        if (isLogin()) {
            // 保存数据
            saveGPSDKPlayerInfo(userInfo);
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    uploadPlayerInfo(userInfo, obsv);
                }
            });
            // 成功
            notifyGuopanUploadInfoObsv(obsv, 0);
        } else {
            // 失败
            notifyGuopanUploadInfoObsv(obsv, 1);
            Log.i(TAG, "uploadPlayerInfoWithInterception : have not login");
        }
    }

    protected long getRoleCreateTime(GPSDKPlayerInfo info) {
        Log.i(TAG, "invoke getRoleCreateTime");
        // Uses the same key as saveGPSDKPlayerInfo. The first lookup for a player stores the
        // current network time in seconds, so every later call returns that first time.
        if (JsonSpCenter.getInstance().contains(info.mPlayerId + "_create_time")) {
            Log.i(TAG, "hit cache " + JsonSpCenter.getInstance().getLong(info.mPlayerId + "_create_time"));
        } else {
            Log.i(TAG, "do not hit cache");
            JsonSpCenter.getInstance().putLong(info.mPlayerId + "_create_time", NetTimeUtils.getTime() / 1000);
        }
        return JsonSpCenter.getInstance().getLong(info.mPlayerId + "_create_time");
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo userInfo, IGPUploadPlayerInfoObsv obsv) {
        Log.i(TAG, "uploadPlayerInfo");
        // Stored before the check for changes, so getPower sees the newest ext even when the
        // upload is skipped.
        mGPSDKPlayerInfo = userInfo;
        // 查询缓存
        GPSDKPlayerInfo currentUser = new GPSDKPlayerInfo();
        // Holds the last values the server accepted. The "-1" defaults make the first call upload
        // unless the fields really are "-1".
        currentUser.mGameLevel = SPCenter.getString("SP_PLAYER_LEVEL", "-1");
        currentUser.mPlayerId = SPCenter.getString("SP_PLAYER_ID", "-1");
        currentUser.mPlayerNickName = SPCenter.getString("SP_PLAYER_NICKNAME", "-1");
        currentUser.mServerId = SPCenter.getString("SP_SERVER_ID", "-1");
        currentUser.mServerName = SPCenter.getString("SP_SERVER_NAME", "-1");
        // Uploads only when one of the five fields changed. mExt is not compared, so a change in
        // ext alone sends nothing. The five userInfo fields must be non-null, because equals is
        // called on them outside the try.
        if (!userInfo.mGameLevel.equals(currentUser.mGameLevel) ||
                !userInfo.mPlayerId.equals(currentUser.mPlayerId) ||
                !userInfo.mPlayerNickName.equals(currentUser.mPlayerNickName) ||
                !userInfo.mServerId.equals(currentUser.mServerId) ||
                !userInfo.mServerName.equals(currentUser.mServerName)) {
            try {
                // The body carries the partner, app, gp_3rd uin and zuid at the top level, the
                // player fields under player_info, and subclass additions under ext.
                JSONObject outerBody = new JSONObject();
                outerBody.put("partner_id", this.gp_pid);
                outerBody.put("appid",Config.CP_APP_ID);
                outerBody.put("game_uin", mDataMap.get(KEY_MAP_GP_3RD_UIN));
                outerBody.put("zuid", mGpZUid);
                JSONObject playerInfo = new JSONObject();
                playerInfo.put("player_id", userInfo.mPlayerId);
                playerInfo.put("player_nickname", userInfo.mPlayerNickName);
                playerInfo.put("player_level", userInfo.mGameLevel);
                playerInfo.put("server_id", userInfo.mServerId);
                playerInfo.put("server_name", userInfo.mServerName);
                playerInfo.put("game_ext", userInfo.mExt);
                outerBody.put("player_info", playerInfo);
                JSONObject extBody = new JSONObject();
                // Subclass hook that adds channel fields to ext. The default adds nothing.
                injectMoreParamsToUpLoadPlayerInfo(extBody);
                outerBody.put("ext", extBody);
                GPServerRequest.uploadPlayerInfoRequest(mContext, gp_pid,
                        outerBody.toString().getBytes("utf-8"),
                        new IProtoRequestListener() {
                            @Override
                            public void onSuccess(int cmd, Object result) {
                                Log.i(TAG, "上报角色信息回调拉");
                                try {
                                    if (CheckList.isLogOpen) {
                                        Log.i(TAG, "upload res json: \n" + result);
                                    }
                                    JSONObject jsonObject = new JSONObject((String) result).getJSONObject("function_res");
                                    if (jsonObject.getInt("result") == GPServerRequest.RESULT_SUCCESS) {
                                        Log.i(TAG, "上报成功");
                                        // 本地存储一下数据
                                        SPCenter.putString("SP_PLAYER_LEVEL", userInfo.mGameLevel);
                                        SPCenter.putString("SP_PLAYER_ID", userInfo.mPlayerId);
                                        SPCenter.putString("SP_PLAYER_NICKNAME", userInfo.mPlayerNickName);
                                        SPCenter.putString("SP_SERVER_ID", userInfo.mServerId);
                                        SPCenter.putString("SP_SERVER_NAME", userInfo.mServerName);
                                    } else {
                                        Log.i(TAG, "上报失败");
                                    }
                                } catch (Exception e) {
                                    Log.i(TAG, "上报失败");
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, Object result) {
                                Log.i(TAG, "上报失败");
                            }

                            @Override
                            public void onNetException() {
                                Log.i(TAG, "上报失败");
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    @Deprecated
    public void createPlayerInfo(GPSDKPlayerInfo userInfo, IGPUploadPlayerInfoObsv obsv) {
        // Logs only. The observer is never called.
        Log.i(TAG, "createPlayerInfo");
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver obsv) {
        // Receives channel logout and account-switch events. notifySDKLogoutSuccess and
        // notifySDKSwitchAccountSuccess do nothing for the game while it is null.
        mIGPSDKInnerEventObserver = obsv;
    }

    @Deprecated
    protected void notifySDKSwitchAccountSuccess() {
        Log.i(TAG, "notifySDKSwitchAccount");
        // Posted to the main thread. Unlike the logout path, this does not clear mDataMap. When
        // the game does not support switching, the dialog it shows can only end with killGameSelf.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isGameSupportSwitchAccount) {
                    if (mIGPSDKInnerEventObserver != null) {
                        Log.i(TAG, "notifySDKSwitchAccountSuccess");
                        mIGPSDKInnerEventObserver.onSdkSwitchAccount();
                    }
                } else {
                    Log.i(TAG, "showGameLogoutDialog");
                    // 切换账号时，需要退出游戏重登录
                    showGameLogoutDialog("您切换了账号,请退出游戏,再重启游戏。");
                }
            }
        });
    }

    /*
     *   渠道回调注销成功，并且
     * 需要做事情：
     * 1、游戏支持切换账号，回调通知cp注销操作
     * 2、游戏不支持切换账号，弹框提示玩家退出游戏
     * 需要判断是否再次执行成功回调，防止递归
     */
    protected void notifySDKLogoutSuccess() {
        // Runs on the caller's thread. beginCall lets only one logout through until finishCall.
        // finishCall runs in injectAfterNotifySDKLogoutSuccess and in login, so in the branch
        // where the game does not support switching, the guard stays held until the next login.
        if (!isInvokeLogout) {
            if (ApiAvoidRecursive.getInstance().beginCall(ApiAvoidRecursive.KEY_AVOID_LOGOUT)) {
                Log.i(TAG, "notifySDKLogout isGameSupportSwitchAccount" + isGameSupportSwitchAccount + ",mIGPSDKInnerEventObserver=" + mIGPSDKInnerEventObserver);
                if (isGameSupportSwitchAccount) {
                    // Clearing the data before the callback makes isLogin false while the game
                    // handles onSdkLogout.
                    mDataMap.clear();
                    if (mIGPSDKInnerEventObserver != null) {
                        Log.i(TAG, "notifySDKLogoutSuccess");
                        mIGPSDKInnerEventObserver.onSdkLogout();
                    }
                    // Must run after the callback. It releases the logout guard and may start a
                    // new login.
                    injectAfterNotifySDKLogoutSuccess();
                } else {
                    Log.i(TAG, "showGameLogoutDialog");
                    showGameLogoutDialog();
                }
            } else {
                Log.i(TAG, "ignore notifySDKLogoutSuccess");
            }
        } else {
            Log.i(TAG, "主动调用渠道的logout，不用给回调");
        }
    }

    protected void injectAfterNotifySDKLogoutSuccess(){
        // When the game has not declared that it logs in again by itself and a login observer
        // exists, login runs with that observer 300 ms later. Subclasses that override this must
        // keep the finishCall, or every later logout is dropped.
        Log.i(TAG, "injectAfterNotifySDKLogoutSuccess: "+isGameSupportAutoLoginAfterLogout+", "+(mIBridgeUserObsv!=null));
        if(!isGameSupportAutoLoginAfterLogout && mIBridgeUserObsv != null){
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login(getActivity(), mIBridgeUserObsv);
                }
            }, 300);
        }
        ApiAvoidRecursive.getInstance().finishCall(ApiAvoidRecursive.KEY_AVOID_LOGOUT);
    }

    protected GPUserResult makeGPUserResult(int errCode) {
        // Only the error code is set, and the other result fields keep their defaults.
        GPUserResult loginRes = new GPUserResult();
        loginRes.mErrCode = errCode;
        return loginRes;
    }

    @Override
    public void exit(final IGPExitObsv obsv) {
        // Shows a confirm dialog that cannot be cancelled, on the current activity. Confirm goes
        // through onClickExitPositiveButton, and cancel reports code 7 to the observer.
        Log.i(TAG, "exit");
        // 显示确认退出的Dialog
        new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("退出游戏?").setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onClickExitPositiveButton(obsv);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                notifyGuopanExitObsv(obsv, 7);
            }
        }).setCancelable(false).create().show();
    }

    public void onClickExitPositiveButton(IGPExitObsv obsv) {
        // The default reports code 1 to the game and ends no process. Subclasses can override it
        // to close the channel first.
        notifyGuopanExitObsv(obsv, 1);
    }

    /**
     * Empty. The observer is never called.
     */
    @Override
    public void destroyAccount(IGPDestroyAccountObsv obsv) {

    }

    protected void showGameLogoutDialog(final String msg) {
        // Waits one second, then shows the dialog if the current activity is not finishing.
        // Otherwise it posts itself again every second until an activity that is not finishing is
        // current.
        final long delayTimeMillis = 1000;
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!getActivity().isFinishing()) {
                    showGameLogoutDialogSafe(msg);
                } else {
                    sHandler.postDelayed(this, delayTimeMillis);
                }
            }
        }, delayTimeMillis);
    }

    private void showGameLogoutDialogSafe(String msg) {
        // The only button ends the process through killGameSelf, and the dialog cannot be
        // cancelled.
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        killGameSelf();
                    }
                }).setCancelable(false).create().show();
    }

    protected void showGameLogoutDialog() {
        // Default message for channel logouts when the game does not support account switching.
        showGameLogoutDialog("您已退出游戏，请重新登录");
    }

    protected void killGameSelf() {
        // Brings the home screen to the front first, so the launcher is visible, then ends the
        // process.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(startMain);
        // 杀死自己
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public String getChannelName() {
        Log.i(TAG, "getChannelName");
        // Returns a fixed channel name string in this base class.
        return "guopan";
    }

    //-----------------------------登录相关----------------------

    protected void loginSimulation(String uid, String userName, String token, int pid,
                                   Map<String, String> extendInfo, final IGPUserObsv obsv) {
        // Stores the channel credentials and posts them, with the app version, to the server. On
        // result 0 it stores the server identity and runs onLoginSimulationSuccess. It then
        // queries real-name data, uploads it when the query worked, and only then reports 0. Every
        // failure path calls onLoginSimulationFail and reports 1.
        LogTool.i(TAG, "第三方sdk登陆成功,开始模拟登陆" + ", gp_pid = " + gp_pid);
        LogTool.i(TAG, "uid=" + uid);
        LogTool.i(TAG, "userName=" + userName);
        LogTool.i(TAG, "token=" + (TextUtils.isEmpty(token) ? "" : "******"));
        // 将信息设置进入缓存
        mDataMap.put(KEY_MAP_3RD_LOGIN_KEY, token);
        mDataMap.put(KEY_MAP_3RD_USER_NAME, userName);
        mDataMap.put(KEY_MAP_3RD_UIN, uid);
        mIsThirdSdkLoginSuccess = true;
        try {
            if (CheckList.isLogOpen) {
                Log.i(TAG, "3rd_username = " + mDataMap.get(KEY_MAP_3RD_USER_NAME));
                Log.i(TAG, "3rd_loginKey = " + (mDataMap.get(KEY_MAP_3RD_LOGIN_KEY) == null ? "null" : "******"));
                Log.i(TAG, "3rd_uin = " + mDataMap.get(KEY_MAP_3RD_UIN));
                Log.i(TAG, "3rd_pid = " + pid);
            }
            JSONObject body = new JSONObject();
            body.put("game_ver_name", ApplicationUtils.getAppVersionName(getContext()));
            body.put("game_ver_code", ApplicationUtils.getAppVersionCode(getContext()));
            body.put("3rd_pid", pid);
            body.put("3rd_uin", uid);
            body.put("3rd_username", userName);
            body.put("3rd_loginkey", token);

            // Extend entries are copied to the top level of the body, so an entry named like a
            // fixed field replaces it; an extra "3rd_uin" would override uid. A null map leaves
            // any earlier extend info in mDataMap as it was.
            if (extendInfo != null) {
                mDataMap.put(KEY_MAP_GP_3RD_LOGIN_EXT, extendInfo);
                for (String key: extendInfo.keySet()) {
                    body.put(key, extendInfo.get(key));
                }
            }
            GPServerRequest.loginSimulationRequest(mContext,
                    body.toString().getBytes("utf-8"), new IProtoRequestListener() {
                        @Override
                        public void onSuccess(int protocolId, Object result) {
                            Log.i(TAG, "模拟登陆回调啦");
                            try {
                                if (CheckList.isLogOpen) {
                                    Log.i(TAG, "loginResp json: \n" + result);
                                }
                                JSONObject loginRes = new JSONObject((String) result)
                                        .getJSONObject("function_res");
                                // Success is checked against 0 directly here, while the other
                                // handlers compare with RESULT_SUCCESS.
                                if (loginRes.getInt("result") == 0) {
                                    // The three gp_3rd fields are required. getString throws when
                                    // one is missing, and the catch then reports login failure
                                    // even if some entries were already stored.
                                    JSONObject gpLoginInfo = loginRes
                                            .getJSONObject("3rd_login_res");
                                    mDataMap.put(KEY_MAP_GP_3RD_LOGIN_KEY,
                                            gpLoginInfo.getString("gp_3rd_loginkey"));
                                    mDataMap.put(KEY_MAP_GP_3RD_UIN, gpLoginInfo.getString("gp_3rd_uin"));
                                    mDataMap.put(KEY_MAP_GP_3RD_USER_NAME,
                                            gpLoginInfo.getString("gp_3rd_username"));

                                    // A non-empty 3rd_uin in the response replaces the channel uid
                                    // stored earlier.
                                    if (gpLoginInfo.has("3rd_uin") &&
                                            !TextUtils.isEmpty(gpLoginInfo.optString("3rd_uin"))) {

                                        mDataMap.put(KEY_MAP_3RD_UIN,
                                                gpLoginInfo.optString("3rd_uin"));
                                    }

                                    if (gpLoginInfo.has("gp_3rd_zuid")) {
                                        mGpZUid = gpLoginInfo.getString("gp_3rd_zuid");
                                    }
                                    if (CheckList.isLogOpen) {
                                        Log.i(TAG,
                                                "gp_3rd_username = "
                                                        + mDataMap.get(KEY_MAP_GP_3RD_USER_NAME));
                                        Log.i(TAG,
                                                "gp_3rd_loginKey = "
                                                        + (mDataMap.get(KEY_MAP_GP_3RD_LOGIN_KEY) == null ? "null" : "******"));
                                        Log.i(TAG,
                                                "gp_3rd_uin = " + mDataMap.get(KEY_MAP_GP_3RD_UIN));
                                    }
                                    // The hook may throw. That lands in the catch below and
                                    // reports failure, although the gp_3rd data is already in
                                    // mDataMap.
                                    onLoginSimulationSuccess(gpLoginInfo);
                                    // 实名认证
                                    queryCertInfo(new IGPQueryCertInfoObsv() {
                                        @Override
                                        public void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info) {
                                            // Error code 1 means the real-name query failed, so
                                            // login is reported without an upload. Any other code
                                            // uploads status 1 or 0 with the age, and login is
                                            // reported whatever the upload result is.
                                            if (result.mErrCode == 1) {
                                                LogTool.i(TAG, "查询实名失败，so通知模拟登录成功");
                                                onLoginSimulationNotifySuccess(obsv);
                                            } else {
                                                GpCertInfo certInfo = new GpCertInfo()
                                                        .setVerify_status(
                                                                info.mHasCertified ? 1 : 0
                                                        )
                                                        .setAge(info.mAge);
                                                uploadCertInfoInternal(
                                                        certInfo, new GPUploadCertCallback() {
                                                            @Override
                                                            public void onResult(boolean success) {
                                                                LogTool.i(TAG, "上传实名信息：" + success);
                                                                onLoginSimulationNotifySuccess(obsv);
                                                            }
                                                        }
                                                );
                                            }
                                        }
                                    });
                                } else {
                                    // A non-zero result shows a toast with the code, for example
                                    // "…:2", and reports 1 to the game.
                                    onLoginSimulationFail();
                                    Log.i(TAG, "模拟登陆失败 result = " + loginRes.toString());
                                    ToastUtils.show("gp登录失败" + ":" + loginRes.getInt("result"));
                                    notifyGuopanUserObsv(obsv, 1);
                                }
                            } catch (Exception e) {
                                ToastUtils.show("gp login error 1");
                                Log.i(TAG, "模拟登陆失败1");
                                e.printStackTrace();
                                onLoginSimulationFail();
                                notifyGuopanUserObsv(obsv, 1);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, Object errMsg) {
                            onLoginSimulationFail();
                            notifyGuopanUserObsv(obsv, 1);
                            ToastUtils.show("gp登录失败::null");
                            Log.i(TAG, "模拟登陆失败 on failure:" + errorCode + "|" + errMsg);
                        }

                        @Override
                        public void onNetException() {
                            onLoginSimulationFail();
                            notifyGuopanUserObsv(obsv, 1);
                            Log.i(TAG, "模拟登陆失败 on net exception");
                        }
                    });
        } catch (Exception e) {
            // Covers failures while building or encoding the request body, before anything has
            // been sent.
            e.printStackTrace();
            Log.i(TAG, "模拟登陆失败2" + e);
            onLoginSimulationFail();
            notifyGuopanUserObsv(obsv, 1);
        }
    }

    /**
     * Called with the 3rd_login_res object after the gp_3rd values are stored, so subclasses can
     * read extra response fields from it.
     */
    protected void onLoginSimulationSuccess(JSONObject body) throws Exception{

    }

    /**
     * Called on every failed path of loginSimulation, before the game is told.
     */
    protected void onLoginSimulationFail() {

    }

    protected void onLoginSimulationNotifySuccess(IGPUserObsv obsv) {
        // Overrides must still report to obsv, or the game never gets its login result.
        Log.i(TAG, "模拟登陆成功");
        notifyGuopanUserObsv(obsv, 0);
    }
    // ----------------- 支付 -----------------------

    public void buyWithInterception(GPSDKGamePayment itemBean, IGPPayObsv obsv) {
        // Every purchase first creates a server order, and the channel buy or H5 page runs only
        // after the server accepts it.
        simulatePayment(itemBean, obsv);
    }

    protected void simulatePayment(final GPSDKGamePayment payParam, final IGPPayObsv obsv) {
        // Builds the order from payParam and the login state, then sends it with mGpZUid. On
        // success it opens the H5 page or calls the channel buy on payParam.mCurrentActivity's UI
        // thread. Every failure reports 1000 to the game. mCurrentActivity must be set, since
        // every outcome uses it.
        try {
            JSONObject params = new JSONObject();
            params.put("partner_id", this.getThirdPartnerId());
            params.put("appid", Config.CP_APP_ID);
            params.put("cp_order_no", payParam.mSerialNumber);
            params.put("item_id", payParam.mItemId);
            // With integer amounts, price 6.01 and count 3 give item_price "7" and money
            // ceil(18.03) = "19", not 3 × 7.
            if(isBuyMoneyInteger()){
                // 下单时，金额向上取整
                params.put("item_price", String.valueOf((int) Math.ceil(payParam.mItemPrice)));
                params.put("money", String.valueOf((int) Math.ceil(payParam.mItemCount * payParam.mItemPrice)));
            }else{
                // 下单时，金额v保留2位小数
                params.put("item_price", DigitUtils.floatToStringTwoDecimal(payParam.mItemPrice));
                params.put("money", DigitUtils
                        .floatToStringTwoDecimal(payParam.mItemCount * payParam.mItemPrice));

            }

            // The count goes in as a number, while the price and money go in as strings.
            params.put("item_count", payParam.mItemCount); // 购买数量
            // The server-issued uin, so this needs a successful simulated login first. Before that
            // the key is absent and no game_uin value is set.
            params.put("game_uin", this.getMapData(KEY_MAP_GP_3RD_UIN));
            JSONObject reserved = new JSONObject();
            reserved.put("item_name", payParam.mItemName);
            // Fills in a default description on the caller's payParam object itself.
            if (TextUtils.isEmpty(payParam.mPaymentDes)) {
                payParam.mPaymentDes = "购买商品";
            }
            reserved.put("item_des", payParam.mPaymentDes); //商品描述
            reserved.put("player_nickname", payParam.mPlayerNickName);
            reserved.put("player_id", payParam.mPlayerId);
            reserved.put("server_id", payParam.mServerId);
            reserved.put("server_name", payParam.mServerName);
            reserved.put("reserved", payParam.mReserved);
            // Both hooks run, the one-argument form first, so subclasses may override either one.
            injectMoreParamsToPaySimulation(reserved);
            injectMoreParamsToPaySimulation(reserved, payParam);
            params.put("ext", payParam.mExt);
            // reserved is sent as a JSON string inside the body, not as a nested object.
            params.put("reserved", reserved.toString());

            GPServerRequest.paySimulationRequest(getActivity(), mGpZUid,
                    params.toString().getBytes("utf-8"), new IProtoRequestListener() {

                @Override
                public void onSuccess(int protocolId, Object result) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        JSONObject function_res = jsonObject.getJSONObject("function_res");
                        LogTool.i(TAG, "jsonObject:" + jsonObject);
                        // The order is accepted only when result is present and equals
                        // RESULT_SUCCESS. Anything else, including a missing result, goes to the
                        // failure branch.
                        if (function_res.has("result") && function_res.getInt("result") == GPServerRequest.RESULT_SUCCESS) {
                            Log.i(TAG, "模拟下单成功");
                            // 处理h5支付
                            boolean isGuoPanH5Pay = false;
                            // partner_order_res is optional. Its data feeds getPaySign and its
                            // notify_url feeds mNotifyUrl. When fields are missing, these keep the
                            // values from an earlier order.
                            if (function_res.has("partner_order_res")) {
                                JSONObject partner_order_res = function_res.getJSONObject("partner_order_res");
                                if(partner_order_res.has("data")){
                                    setPayJsonExt(partner_order_res.getString("data"));
                                }
                                if(partner_order_res.has("notify_url")){
                                    setNotifyUrl(partner_order_res.getString("notify_url"));
                                }
                                // guopan_pay must be present and true. Then guopan_pay_url is
                                // required, and its absence throws into the catch, which reports
                                // 1000.
                                if(partner_order_res.has("guopan_pay") && partner_order_res.getBoolean("guopan_pay")){
                                    isGuoPanH5Pay = true;
                                    payUrl = partner_order_res.getString("guopan_pay_url");
                                }
                            }

                            final boolean finalIsGuoPanH5Pay = isGuoPanH5Pay;
                            final String finalUrl = payUrl;
                            payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The H5 page is used only when the server asks for it and
                                    // isJump is true. Otherwise the channel buy runs with the same
                                    // payParam and obsv.
                                    if (finalIsGuoPanH5Pay && IBridgeApi.isJump) {
                                        Intent intent = new Intent(payParam.mCurrentActivity, H5PayActivity.class);
                                        intent.putExtra("INTENT_KEY_URL", finalUrl);
                                        payParam.mCurrentActivity.startActivity(intent);
                                    } else {
                                        try {
                                            buy(payParam, obsv);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtils.show("gp channel buy error");
                                        }
                                    }
                                }
                            });
                        } else {
                            // The server message appears in a toast only while logging is on. The
                            // game gets 1000 on the UI thread.
                            Log.i(TAG, "模拟下单失败 " + (function_res.has("msg")?function_res.get("msg"):""));
                            ToastUtils.show("gp pay error");
                            if(CheckList.isLogOpen){
                                ToastUtils.show((function_res.has("msg")?(""+function_res.get("msg")):""));
                            }
                            payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyGuopanPayObsv(obsv, 1000);
                                }
                            });
                        }
                    } catch (Exception e) {
                        ToastUtils.show("gp pay error");
                        Log.i(TAG, "模拟下单失败" + e.getMessage());
                        e.printStackTrace();
                        // A parse error reports 1000 directly. notifyGuopanPayObsv posts to the
                        // main handler, so the callback still runs on the main thread.
                        notifyGuopanPayObsv(obsv, 1000);
                    }

                }

                @Override
                public void onFailure(int errorCode, Object result) {
                    Log.i(TAG, "模拟下单失败:" + errorCode);
                    payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("gp pay error");
                            notifyGuopanPayObsv(obsv, 1000);
                        }
                    });
                }

                @Override
                public void onNetException() {
                    Log.i(TAG, "模拟下单失败:net exception");
                    payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyGuopanPayObsv(obsv, 1000);
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "支付失败" + e.getMessage());
            e.printStackTrace();
            payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyGuopanPayObsv(obsv, 1000);
                }
            });
        }

    }

    /**
     * 支付参数修整
     */
    protected void trimParams(GPSDKGamePayment gpsdkGamePayment) {
        // Removes every space in the item name, for example "Gold Pack 60" becomes "GoldPack60".
        // Empty or null names are left as they are.
        if (!TextUtils.isEmpty(gpsdkGamePayment.mItemName)) {
            gpsdkGamePayment.mItemName = gpsdkGamePayment.mItemName.replaceAll(" ", "");
        }
    }

    public int getThirdPartnerId() {
        // Sent as partner_id in the order. Subclasses can return another id here without changing
        // gp_pid.
        return gp_pid;
    }


    public String getMapData(String key) {
        // Returns null for an absent key. The extend-info key holds a Map, so reading it here
        // throws ClassCastException.
        return (String) mDataMap.get(key);
    }

    protected void setPayJsonExt(String payJsonExt){
        LogTool.i(TAG, "set Pay payJsonExt:" + payJsonExt);
        this.payJsonExt = payJsonExt;
    }

    protected void setNotifyUrl(String url){
        LogTool.i(TAG, "mNotifyUrl "+ url);
        // An empty url is ignored, so the earlier notify url stays.
        if(!TextUtils.isEmpty(url)){
            this.mNotifyUrl = url;
        }
    }

    // 计费单位为分
    protected int getPayMoneyInFen(GPSDKGamePayment payParam) {
        // Converts to the smallest unit and rounds to the nearest integer, which absorbs float
        // error. Count 3 at 6.01 gives about 1802.9999, which rounds to 1803.
        float moneyInYuan = payParam.mItemCount * payParam.mItemPrice * 100;
        int moneyInFen = Math.round(moneyInYuan);
        LogTool.i(TAG, "moneyInYuan=" + moneyInYuan);
        LogTool.i(TAG, "moneyInFen=" + moneyInFen);
        return moneyInFen;
    }

    // 计费单位为角
    protected int getPayMoneyInJiao(GPSDKGamePayment payParam) {
        // Rounds to the nearest jiao, so amounts under 0.1 are lost. Count 3 at 6.01 gives 180.3,
        // which becomes 180.
        float moneyInYuan = payParam.mItemCount * payParam.mItemPrice * 10;
        int moneyInJiao = Math.round(moneyInYuan);
        LogTool.i(TAG, "moneyInYuan=" + moneyInYuan);
        LogTool.i(TAG, "moneyInJiao=" + moneyInJiao);
        return moneyInJiao;
    }

    // 计费单位为元
    protected float getPayMoneyInYuan(GPSDKGamePayment payParam) {
        // Float.toString gives the shortest decimal for the float, so HALF_UP works on its decimal
        // form. Price 1.005 with count 1 becomes "1.005", which rounds to 1.01, where the float's
        // binary value alone would give 1.00.
        float moneyInYuan = payParam.mItemCount * payParam.mItemPrice;
        LogTool.i(TAG, "money before round: " + moneyInYuan);
        BigDecimal b = new BigDecimal(Float.toString(moneyInYuan));
        moneyInYuan = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        LogTool.i(TAG, "money " + moneyInYuan);
        return moneyInYuan;
    }


    public boolean isBuyMoneyInteger(){
        // The default false makes simulatePayment send amounts with two decimals. Subclasses
        // return true to send integer amounts rounded up.
        return false;
    }

    // 计费单位为元
    protected double getPayMoneyInYuanDouble(GPSDKGamePayment payParam) {
        // The product is taken in float and only then widened. The decimal rounding below removes
        // the widening noise, so 1.005 still gives 1.01, and returning a double keeps the value
        // without another float conversion.
        double moneyInYuan = payParam.mItemCount * payParam.mItemPrice;
        LogTool.i(TAG, "money before round: " + moneyInYuan);
        // 金额由float相乘而来, 按其十进制值取整
        BigDecimal b = new BigDecimal(Float.toString((float) moneyInYuan));
        moneyInYuan = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        LogTool.i(TAG, "money " + moneyInYuan);
        return moneyInYuan;
    }

    // ------------------------给游戏的通知------------------------
    protected void notifyGuopanInitObsv(final IGPSDKInitObsv obsv, final int gpInitResult) {
        // A null observer is skipped. The callback is posted, so it always runs on the main thread
        // after the current message.
        if (obsv != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    GPSDKInitResult res = new GPSDKInitResult();
                    res.mInitErrCode = gpInitResult;
                    obsv.onInitFinish(res);
                    Log.i(TAG, "通知游戏初始化结果: " + gpInitResult);
                }
            });

        }
    }

    protected void notifyGuopanExitObsv(final IGPExitObsv obsv, final int gpExitResult) {
        // In this class, code 1 means confirm and code 7 means cancel.
        if (obsv != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    GPExitResult res = new GPExitResult();
                    res.mResultCode = gpExitResult;
                    obsv.onExitFinish(res);
                }
            });

        }

    }

    protected void notifyGuopanUserObsv(final IGPUserObsv obsv, final int gpLoginResult) {
        // In this class, 0 means login succeeded and 1 means it failed.
        if (obsv != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    GPUserResult loginRes = new GPUserResult();
                    loginRes.mErrCode = gpLoginResult;
                    obsv.onFinish(loginRes);
                }
            });

        }

    }

    protected void notifyGuopanUploadInfoObsv(final IGPUploadPlayerInfoObsv obsv,
                                              final int uploadResult) {
        // 0 means the info was accepted for upload and 1 means not logged in. It does not mean the
        // server accepted it.
        if (obsv != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    GPUploadPlayerInfoResult uploadRes = new GPUploadPlayerInfoResult();
                    uploadRes.mResultCode = uploadResult;
                    obsv.onUploadFinish(uploadRes);
                }
            });
        }
    }

    protected void notifyGuopanPayObsv(final IGPPayObsv obsv, final int gpPayResult) {
        // simulatePayment uses 1000 for every order failure. Success codes come from subclass buy
        // paths.
        if (obsv != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    GPPayResult gpPayRes = new GPPayResult();
                    gpPayRes.mErrCode = gpPayResult;
                    obsv.onPayFinish(gpPayRes);
                }
            });
        }
    }

    protected void notifyQueryCerInfoObsv(IGPQueryCertInfoObsv obsv, int result, boolean hasAuthed,
                                          int age) {
        LogTool.i(TAG, "回调实名认证");
        Log.i(TAG, "zzzzz ： " + result);
        Log.i(TAG, "aaaaa ： " + hasAuthed);
        Log.i(TAG, "bbbbb ： " + age);
        // Unlike the other notify helpers, this one calls the observer right away on the caller's
        // thread.
        if (obsv != null) {
            GPQueryCertResult gpQueryCertResult = new GPQueryCertResult();
            gpQueryCertResult.mErrCode = result;
            GPQueryCertInfo certInfo = new GPQueryCertInfo();
            certInfo.mAge = age;
            certInfo.mHasCertified = hasAuthed;
            obsv.onQueryCertInfoFinish(gpQueryCertResult, certInfo);
        }
    }

    protected void notifyQueryCerInfoDefaultSuccess(IGPQueryCertInfoObsv obsv) {
        // Reports success, certified and age 20. It is used where a channel has no real-name
        // query.
        notifyQueryCerInfoObsv(obsv,
                0,
                true,
                20
        );
    }

    protected void notifyOpenCertWindowObsv(IGPOpenCertWindowObsv obsv, int result) {
        LogTool.i(TAG, "回调打开window弹窗");
        LogTool.i(TAG, "result : " + result);
        // Also synchronous, on the caller's thread.
        if (obsv != null) {
            GPOpenCertWindowResult gpOpenCertWindowResult = new GPOpenCertWindowResult();
            gpOpenCertWindowResult.mErrCode = result;
            obsv.onOpenCertWindowFinish(gpOpenCertWindowResult);
        }
    }

    protected void notifyDefaultQueryCerInfoObsv(IGPQueryCertInfoObsv obsv) {
        notifyQueryCerInfoDefaultSuccess(obsv);
    }

    protected void notifyDefaultOpenCertWindowObsv(IGPOpenCertWindowObsv obsv) {
        notifyOpenCertWindowObsv(obsv, 0);
    }

    protected int getAgeByBirthdayyyyyMMdd(String birthday) {
        // Returns -1 for empty input or an unparseable string. SimpleDateFormat is lenient by
        // default, so an out-of-range date like "19901340" rolls over instead of failing.
        if (TextUtils.isEmpty(birthday)) {
            return -1;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        int age = -1;
        try {
            age = AgeUtil.getAgeByDate(sdf.parse(birthday));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

    protected int getAgeByIdCard(String identifyNum) {
        if (TextUtils.isEmpty(identifyNum)) {
            return -1;
        }

        int age = -1;
        try {
            // 年份位数：18位身份证为4位，15位身份证为2位
            int startIndex = 4;
            if (identifyNum.length() == 15) {
                startIndex = 2;
            }
            // An 18-character id gives yyyyMMdd from characters 6 to 13. A 15-character id gives
            // yyMMdd from characters 6 to 11, with "19" added in front. "ABCDEF19900307WXYZ" gives
            // "19900307". Any other length uses the 18-character layout, and an id that is too
            // short throws inside the try and returns -1.
            String birthday = (startIndex == 2 ? "19" : "") +
                    identifyNum.substring(6, startIndex + 6) +
                    identifyNum.substring(startIndex + 6, startIndex + 8) +
                    identifyNum.substring(startIndex + 8, startIndex + 10);
            age = getAgeByBirthdayyyyyMMdd(birthday);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return age;
    }

    protected void showPlayControllDialog() {
        // Posted to the main thread. The only button ends all game processes through ProcessUtils.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonDialogData dialog = new CommonDialogData();
                dialog.isSingleBtn = true;
                dialog.positiveBtnString = "确定";
                dialog.content = "已达时长控制";
                dialog.isCanFinish = false;
                dialog.positiveBtnListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProcessUtils.killAllGameProcess();
                    }
                };

                CommonDialog commonDialog = new CommonDialog();
                commonDialog.show(getActivity(), dialog);
            }
        });
    }

    protected void uploadCertInfoInternal(
            final GpCertInfo certInfo, final GPUploadCertCallback callback) {
        // Sends the cert info with the same identity fields as the player upload. The callback
        // gets true only when the server returns RESULT_SUCCESS, and false on any other result,
        // parse error, failure or network exception. If building the body throws, the exception is
        // only printed and the callback is never called.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("partner_id", this.gp_pid);
            jsonObject.put("appid",Config.CP_APP_ID);
            jsonObject.put("game_uin", mDataMap.get(KEY_MAP_GP_3RD_UIN));
            jsonObject.put("zuid", mGpZUid);
            jsonObject.put("player_real_info", certInfo.toJson());
            GPServerRequest.uploadPlayerCertInfoRequest(
                    mContext,
                    gp_pid,
                    jsonObject.toString().getBytes("utf-8"),
                    new IProtoRequestListener() {
                        @Override
                        public void onSuccess(int protocolId, Object result) {
                            Log.i(TAG, "上报角色信息回调拉");
                            boolean status = true;
                            try {
                                if (CheckList.isLogOpen) {
                                    Log.i(TAG, "upload res json: \n" + result);
                                }
                                JSONObject jsonObject = new JSONObject((String) result).
                                        getJSONObject("function_res");
                                if (jsonObject.getInt("result") == GPServerRequest.RESULT_SUCCESS) {
                                    Log.i(TAG, "上报成功");
                                } else {
                                    Log.i(TAG, "上报失败");
                                    status = false;
                                }
                            } catch (Exception e) {
                                Log.i(TAG, "上报失败");
                                status = false;
                            }

                            if (callback != null) {
                                callback.onResult(status);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, Object result) {
                            Log.i(TAG, "上报失败");
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }

                        @Override
                        public void onNetException() {
                            Log.i(TAG, "上报失败");
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void put3rdUserInfoInMap_simulateLogin(String uid, String userName,
                                                     String loginkey, IGPUserObsv obsv) {
        // Shortcut for a simulated login with this bridge's gp_pid and no extend info.
        loginSimulation(uid, userName, loginkey, gp_pid, null, obsv);
    }

    public int getGpPid(){
        return gp_pid;
    }

    //==========IExtGPApi========================================
    @Override
    public PermissionRequestData getThirdSdkPermission(){
        // The base class asks for no extra permissions.
        return null;
    }

    @Override
    public Map<String, String> getLoginExtendInfo() {
        // Unchecked cast of the map stored by loginSimulation. It is null before a login with
        // extend info and after logout.
        return (Map)mDataMap.get(KEY_MAP_GP_3RD_LOGIN_EXT);
    }

    /**
     * Another way to set the server identity without a simulated login. It takes access_token,
     * uid, username and an optional open_id, and open_id replaces 3rd_uin. mGpZUid is not touched.
     * Empty input does nothing. A missing required field throws a RuntimeException, and entries
     * written before that field stay in the map.
     */
    @Override
    public void setLoginResJson(String loginResJson) {
        Log.i(TAG, "反射调用setLoginResJson:" + (TextUtils.isEmpty(loginResJson) ? "" : "******"));
        try {
            if (!TextUtils.isEmpty(loginResJson)) {
                JSONObject loginResJ = new JSONObject(loginResJson);
                mDataMap.put(KEY_MAP_GP_3RD_LOGIN_KEY,
                        loginResJ.getString("access_token"));
                mDataMap.put(KEY_MAP_GP_3RD_UIN, loginResJ.getString("uid"));
                mDataMap.put(KEY_MAP_GP_3RD_USER_NAME,
                        loginResJ.getString("username"));
                if (loginResJ.has("open_id") &&
                        !TextUtils.isEmpty(loginResJ.optString("open_id"))) {
                    mDataMap.put(KEY_MAP_3RD_UIN, loginResJ.optString("open_id"));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public JSONObject getMoreParamsToPay(String productArgsJson,
                                         final GPSDKGamePayment payParam) {
        // Parses the product args, lets the two-argument hook add fields, and returns the same
        // object. Invalid JSON shows a toast and returns null.
        Log.i(TAG, "getMoreParamsToPay:" + productArgsJson.toString());
        try {
            JSONObject ext = new JSONObject(productArgsJson);
            injectMoreParamsToPaySimulation(ext, payParam);
            return ext;
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show("gp pay get ext error");
            return null;
        }
    }

    @Override
    public void setPayResJson(String payResJson) {
        Log.i(TAG, "setPayResJson:" + payResJson.toString());
        try {
            JSONObject extra = new JSONObject(payResJson);
            // Only a non-empty notify_url replaces mNotifyUrl. Invalid JSON is printed and changes
            // nothing.
            String notifyUrl = extra.optString("notify_url");
            if(!TextUtils.isEmpty(notifyUrl)){
                mNotifyUrl = notifyUrl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the reserved object before it is serialized into the order.
     */
    protected void injectMoreParamsToPaySimulation(JSONObject ext) {
    }

    /**
     * Called with the ext object of the player upload body.
     */
    protected void injectMoreParamsToUpLoadPlayerInfo(JSONObject ext) {
    }

    /**
     * 向模拟下单参数注入渠道额外字段。
     *
     * @param ext 下单扩展参数
     * @param payParam 支付参数
     */
    protected void injectMoreParamsToPaySimulation(JSONObject ext, GPSDKGamePayment payParam) {
    }

    protected String getPaySign() {
        // Returns order_sign from the data of the latest order. A missing data string, a parse
        // error or a missing key returns "" and shows a toast.
        Log.d(TAG,"py ext:"+payJsonExt);
        String order_sign = "";
        if(TextUtils.isEmpty(payJsonExt)){
            ToastUtils.show("gp pay json null");
            return order_sign;
        }
        try {
            JSONObject payExt = new JSONObject(payJsonExt);
            order_sign = payExt.getString("order_sign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(order_sign)){
            ToastUtils.show("gp pay sign null");
            return order_sign;
        }
        return order_sign;
    }

    /**
     * Starts at "0" and keeps the last non-zero power across calls.
     */
    String lastPower = "0";
    /**
     * Reads fighting_power from the latest player ext and keeps it only when it is non-empty and
     * not "0". After {"fighting_power":"5200"} and then {"fighting_power":"0"}, the result is
     * still "5200".
     */
    public String getPower(){
        if(mGPSDKPlayerInfo!=null && !TextUtils.isEmpty(mGPSDKPlayerInfo.mExt)){
            try {
                JSONObject extra = new JSONObject(mGPSDKPlayerInfo.mExt);
                String newForce = extra.optString("fighting_power");
                if(!TextUtils.isEmpty(newForce) && !newForce.equals("0")){
                    lastPower = newForce;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "getPower:" + lastPower);
        return lastPower;
    }
    //==========IExtGPApi========================================
    @Override
    @Deprecated
    public void onNewIntent(Activity activity){
    }
    /**
     * Hook for the intent that is forwarded after the deprecated one-argument call.
     */
    public void onNewIntent(Activity activity,Intent intent){
    }

    //关闭游戏内工具
    @Override
    public void closeGameTool() {

    }

    /**
     * Empty lifecycle hooks, called by initLifeCycleListener for the main activity.
     * onActivityResult is called for every activity.
     */
    @Override
    public void onCreate(Activity activity){}
    @Override
    public void onStart(Activity activity){}
    @Override
    public void onResume(Activity activity){}
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){}
    public void onSaveInstanceState(Activity activity, Bundle outState){}
    @Override
    public void onPause(Activity activity){}
    @Override
    public void onStop(Activity activity){}
    @Override
    public void onRestart(Activity activity){}
    @Override
    public void onDestroy(Activity activity){}
    protected void changeType(GPSDKPlayerInfo userInfo){}
}
