/*
 * Exposes the game-facing SDK API as a singleton that forwards calls to a bridge object obtained
 * by reflection from the class named in manifest meta-data. Many public methods first check
 * ProcessUtils.isMainProcess and, outside the main process, skip the work and return a default
 * value or nothing. Login, buy, exit and uploadPlayerInfo are run on the main thread through the
 * shared static Handler. Login can start initialisation itself and keeps retrying while the bridge
 * is still initialising. Real-name certificate queries try the bridge first, then fall back to a
 * server request whose JSON reply is turned into a result posted back on the main thread.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.GPQueryCertInfo;
import com.veltevio.sdk.access.GPQueryCertResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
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
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.config.FilePath;
import com.veltevio.sdk.dynamic.delegate.DelegateManager;
import com.veltevio.sdk.dynamic.delegate.InstrumentationManager;
import com.veltevio.sdk.https.GPServerRequest;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.permission.PermissionRequestData;
import com.veltevio.sdk.util.AgeUtil;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.NetTimeUtils;
import com.veltevio.sdk.util.ProcessUtils;
import com.veltevio.sdk.util.ReflectUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the public API and the extension interface, so one object serves game calls and
 * the extra login and payment JSON hooks.
 */
public class GPApiWrapper implements IGPApi , IExtGPApi {

    private static final String TAG = "GPApiWrapper";

    /**
     * Holds the same object as instance and is what getInstance actually returns.
     */
    private static GPApiWrapper mSelf;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully published object.
     */
    private static volatile IGPApi instance;

    /**
     * Bridge implementation returned by the getInstance method of the class named by
     * THIRD_SDK_API_CLASS_NAME; assigned only when meta-data exists and the reflective call
     * succeeds.
     */
    private IBridgeApi mBase;

    /**
     * Bound to the main looper at class load, so every runnable posted here runs on the UI thread
     * no matter which thread posted it.
     */
    protected static Handler sHandler = new Handler(Looper.getMainLooper());


    /**
     * Double-checked locking: construction, network time setup and file path setup happen once
     * inside the lock, before instance is set, so later callers skip the lock.
     */
    public static IGPApi getInstance(){
        if (instance == null){
            synchronized (GPApiWrapper.class){
                if (instance == null){
                    mSelf = new GPApiWrapper();
                    NetTimeUtils.initNetTime();
                    FilePath.init(ApplicationUtils.getApplication());
                    instance = mSelf;
                }
            }
        }
        return mSelf;
    }

    /**
     * Reads manifest meta-data once; any exception while reading it or resolving the bridge is
     * printed and swallowed, so construction never throws.
     */
    private GPApiWrapper(){
        try {
            Bundle metaData = ManifestUtils.getManifestMetaData();
            if (metaData != null){
                String className = metaData.getString("THIRD_SDK_API_CLASS_NAME");
                mBase = (IBridgeApi) ReflectUtil.invokeMethod(className, "getInstance", null);
                //通知API当前游戏是否跳过果盘服务
                Config.IS_SKIP_GUOPAN = metaData.getBoolean("IS_SKIP_GP_SERVER", false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getVersion() {

        // Outside the main process the bridge is not touched and "0" is returned as the version.
        if (ProcessUtils.isMainProcess()){
            Log.i(TAG,"getVersion inMainProcess");
            return mBase.getVersion();
        }else{
            Log.i(TAG,"getVersion notInMainProcess");
            return "0";
        }

    }

    @Override
    public void setLogOpen(boolean open) {

        if (ProcessUtils.isMainProcess()){
            Log.i(TAG,"setLogOpen inMainProcess");
        }else{
            Log.i(TAG,"setLogOpen notInMainProcess");
        }

    }

    /**
     * Decides first whether to postpone initialisation; when postponed, the observer is told
     * success (error code 0) right away, and the real initialisation happens later through
     * initSdkInternal when login finds the bridge uninitialised.
     */
    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv){


        Bundle metaData = ManifestUtils.getManifestMetaData();

        String mainClass = "";
        boolean isDelayInit = false;
        if (metaData != null){
            isDelayInit = metaData.getBoolean("IS_DELAY_INIT", false);
            mainClass = metaData.getString("MAIN_ACTIVITY_NAME");
        }

        Activity currentActivity = ActivityLifeCycleHelper.getCurrentActivity();
        Log.i(TAG,"initSdk currentActivity : " + currentActivity);

        // needDelay becomes true when IS_DELAY_INIT is set, when no activity is tracked yet, or
        // when MAIN_ACTIVITY_NAME is given and differs from the current activity; e.g.
        // MAIN_ACTIVITY_NAME a.b.Main with current activity a.b.Splash postpones.
        boolean needDelay = isDelayInit;
        if (currentActivity == null){
            //如果currentActivity为空，则进行延迟初始化
            needDelay = true;
        }else if (!TextUtils.isEmpty(mainClass)){
            Log.i(TAG,"initSdk currentActivity : " + currentActivity.getClass().getName());
            Log.i(TAG,"initSdk mainActivityName : " + mainClass);
            if (!currentActivity.getClass().getName().equals(mainClass)){
                needDelay = true;
            }
        }

        if (needDelay){
            Log.i(TAG,"initSdk delay");
            GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = 0;
            obsv.onInitFinish(result);
            return;
        }

        // The delay check comes before the process check, so a secondary process that needs delay
        // still gets onInitFinish, while one that does not gets no callback at all.
        if (ProcessUtils.isMainProcess()){
            Log.i(TAG,"initSdk inMainProcess");

            // initBridge must run before initWithInterception; when the bridge is already
            // initialised, success is reported without initialising again, so repeated calls
            // simply report code 0.
            if (!mBase.hasInit()){
                mBase.initBridge(ApplicationUtils.getApplication());
                mBase.initWithInterception(context,appId,appKey,obsv);

            }else{
                GPSDKInitResult result = new GPSDKInitResult();
                result.mInitErrCode = 0;
                obsv.onInitFinish(result);
            }

        }else{
            Log.i(TAG,"initSdk notInMainProcess");
        }

    }

    /**
     * Same initialisation as initSdk without the delay decision; login calls it with
     * Config.CP_APP_ID and Config.CP_APP_KEY.
     */
    private void initSdkInternal(Context context, String appId, String appKey, IGPSDKInitObsv obsv){

        if (ProcessUtils.isMainProcess()){
            Log.i(TAG,"initSdkInternal inMainProcess");

            if (!mBase.hasInit()){
                mBase.initBridge(ApplicationUtils.getApplication());
                mBase.initWithInterception(context,appId,appKey,obsv);

            }else{
                GPSDKInitResult result = new GPSDKInitResult();
                result.mInitErrCode = 0;
                obsv.onInitFinish(result);
            }

        }else{
            Log.i(TAG,"initSdkInternal notInMainProcess");
        }
    }

    @Override
    public boolean isLogin() {

        if (ProcessUtils.isMainProcess()){
            Log.i(TAG,"isLogin inMainProcess");
            // Returns false outside the main process; token and uin getters below follow the same
            // pattern with an empty string.
            return  mBase.isLogin();
        }else{
            Log.i(TAG,"isLogin notInMainProcess");
            return false;
        }

    }

    @Override
    public String getLoginToken() {

        if (ProcessUtils.isMainProcess()){
            Log.i(TAG,"getLoginToken inMainProcess");
            return  mBase.getLoginToken();
        }else{
            Log.i(TAG,"getLoginToken notInMainProcess");
            return "";
        }

    }

    @Override
    public String getLoginUin() {

        if (ProcessUtils.isMainProcess()){
            Log.i(TAG,"getLoginUin inMainProcess");
            return  mBase.getLoginUin();
        }else{
            Log.i(TAG,"getLoginUin notInMainProcess");
            return "";
        }

    }

    @Override
    public void logout() {
        if (ProcessUtils.isMainProcess()){
            Log.i(TAG,"logout inMainProcess");
            // The bridge's logout is called only when ApiAvoidRecursive.beginCall returns true for
            // KEY_AVOID_LOGOUT; otherwise the call is just logged.
            if (ApiAvoidRecursive.getInstance().beginCall(ApiAvoidRecursive.KEY_AVOID_LOGOUT)){
                mBase.logout();
            }else{
                Log.i(TAG,"ignore logout");
            }
        }else{
            Log.i(TAG,"logout notInMainProcess");
        }
    }

    /**
     * All work is posted to the main thread, so login returns before the observer is called. An
     * initialised bridge runs action at once; an initialising one causes a retry after 1000 ms;
     * otherwise initialisation is started first.
     */
    @Override
    public void login(final Context context, final IGPUserObsv obsv) {


        if (ProcessUtils.isMainProcess()){

            Log.i(TAG,"login inMainProcess");

            sHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Runs on the main thread before any bridge call, as it also does in buy, exit
                    // and uploadPlayerInfo.
                    InstrumentationManager.checkInjectStatusAndRepair();

                    // Wraps the caller's observer once so the same instance reaches login, reLogin
                    // and the init-failure path.
                    IGPUserObsv igpUserObsv = new IGPUserObsv() {
                        @Override
                        public void onFinish(GPUserResult result) {
                            obsv.onFinish(result);
                        }
                    };

                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            // A user already logged in goes through reLogin with the tracked
                            // current activity instead of the passed context.
                            if (!mBase.isLogin()){
                                mBase.login(context, igpUserObsv);
                            }else{
                                mBase.reLogin(ActivityLifeCycleHelper.getCurrentActivity(),igpUserObsv);
                            }
                        }
                    };

                    if (!mBase.hasInit()){
                        if (mBase.isInitializing()){

                            Log.i(TAG,"login: 初始化中，稍等一秒重试");

                            // Repeats the whole login after a second, which keeps reposting until
                            // isInitializing turns false, so a second initialisation is never
                            // started while one is running.
                            sHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    login(context, obsv);
                                }
                            },1000);

                        }else{
                            initSdkInternal(context, Config.CP_APP_ID, Config.CP_APP_KEY, new IGPSDKInitObsv() {
                                @Override
                                public void onInitFinish(GPSDKInitResult result) {
                                    if (result.mInitErrCode == 0){
                                        // On success the actual login runs 500 ms later on the
                                        // main thread rather than inside the init callback.
                                        sHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                action.run();
                                            }
                                        },500);
                                    }else{
                                        GPUserResult gpUserResult = new GPUserResult();
                                        // Error code 1 tells the game that login could not run
                                        // because initialisation failed.
                                        gpUserResult.mErrCode = 1;
                                        igpUserObsv.onFinish(gpUserResult);
                                    }
                                }
                            });
                        }

                    }else{
                        action.run();
                    }
                }
            });
        }else{
            Log.i(TAG,"login notInMainProcess");
        }
    }

    @Override
    public void login(Activity activity, IGPUserObsv obsv) {
        if (ProcessUtils.isMainProcess()){
            login((Context)activity,obsv);
        }
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        if (ProcessUtils.isMainProcess()){

            Log.i(TAG,"reLogin inMainProcess");

            // Non-activity contexts, including null, are replaced by the tracked current activity,
            // which can itself be null as initSdk's check shows.
            if (!(context instanceof Activity)){
                context = ActivityLifeCycleHelper.getCurrentActivity();
            }

            mBase.reLogin(context, obsv);
        }else{
            Log.i(TAG,"reLogin notInMainProcess");
        }
    }

    @Override
    public void buy(final GPSDKGamePayment payParam, final IGPPayObsv obsv) {

        if (ProcessUtils.isMainProcess()){
            // payParam.toString() is called in both branches, so a null payParam throws before
            // anything is posted.
            Log.i(TAG,"buy inMainProcess " + payParam.toString());

            // The bridge's buyWithInterception runs later on the main thread; buy itself returns
            // immediately.
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    InstrumentationManager.checkInjectStatusAndRepair();
                    mBase.buyWithInterception(payParam, obsv);
                }
            });

        }else{
            Log.i(TAG,"buy notInMainProcess " + payParam.toString());
        }

    }

    @Override
    public void createPlayerInfo(final GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        if (ProcessUtils.isMainProcess()){

            Log.i(TAG,"createPlayerInfo inMainProcess " + info.toString());
            // Tags the record with type 102 and then reuses uploadPlayerInfo; the caller's object
            // is modified in place.
            info.mType = 102;

            uploadPlayerInfo(info,obsv);

        }else{
            Log.i(TAG,"createPlayerInfo notInMainProcess " + info.toString());
        }
    }

    @Override
    public void uploadPlayerInfo(final GPSDKPlayerInfo gpsdkPlayerInfo, final IGPUploadPlayerInfoObsv obsv) {
        Log.i(TAG,"uploadPlayerInfo:"+gpsdkPlayerInfo.toString());
        if (ProcessUtils.isMainProcess()){
            // Calls from other threads repost this same method to the main looper, so the default
            // filling and the bridge call always run on the main thread.
            if(Looper.getMainLooper().getThread() == Thread.currentThread()){

                //空字段填充默认值
                if(TextUtils.isEmpty(gpsdkPlayerInfo.mPlayerId)){gpsdkPlayerInfo.mPlayerId = "1";}
                if(TextUtils.isEmpty(gpsdkPlayerInfo.mPlayerNickName)){gpsdkPlayerInfo.mPlayerNickName = "unknown";}
                if(TextUtils.isEmpty(gpsdkPlayerInfo.mServerId)){gpsdkPlayerInfo.mServerId = "1";}
                if(TextUtils.isEmpty(gpsdkPlayerInfo.mServerName)){gpsdkPlayerInfo.mServerName = "1服";}
                if(TextUtils.isEmpty(gpsdkPlayerInfo.mGameLevel)){gpsdkPlayerInfo.mGameLevel = "1";}
                if(TextUtils.isEmpty(gpsdkPlayerInfo.mGameVipLevel)){gpsdkPlayerInfo.mGameVipLevel = "1";}
                // The party name only changes from null to empty text, while the other empty
                // fields get placeholder values; all changes are made to the caller's object.
                if(TextUtils.isEmpty(gpsdkPlayerInfo.mPartyName)){gpsdkPlayerInfo.mPartyName = "";}

                InstrumentationManager.checkInjectStatusAndRepair();
                mBase.uploadPlayerInfo(gpsdkPlayerInfo, obsv);
            }else{
                Log.i(TAG,"uploadPlayerInfo not InMainThread");
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadPlayerInfo(gpsdkPlayerInfo, obsv);
                    }
                });
            }
        }else{
            Log.i(TAG,"uploadPlayerInfo notInMainProcess " + gpsdkPlayerInfo.toString());
        }
    }

    @Override
    public String getAccountName() {

        if (ProcessUtils.isMainProcess()){
            Log.i(TAG,"getAccountName inMainProcess");
            return mBase.getAccountName();
        }else{
            Log.i(TAG,"getAccountName notInMainProcess");
        }

        // Reached only outside the main process, where an empty account name is returned.
        return "";

    }

    @Override
    public void exit(final IGPExitObsv obsv) {
        if (ProcessUtils.isMainProcess()){

            Log.i(TAG,"exit inMainProcess");

            // Exit is handed to the bridge on the main thread, so the observer is called after
            // exit returns.
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    InstrumentationManager.checkInjectStatusAndRepair();
                    mBase.exit(obsv);
                }
            });

        }else{
            Log.i(TAG,"exit notInMainProcess");
        }

    }

    @Override
    public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // Forwarded only when DelegateManager.isHook() is false, and with no process check.
        if (!DelegateManager.isHook()){
            mBase.onActivityResult(activity, requestCode, resultCode, data);
        }

    }

    @Override
    public void configure(int configType) {
        if (ProcessUtils.isMainProcess()){
            Log.i(TAG, "configure inMainProcess");
            mBase.configure(configType);
        }else {
            Log.i(TAG, "configure notInMainProcess");
        }
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {

        if (ProcessUtils.isMainProcess()){
            Log.i(TAG, "setSDKInnerEventObserver inMainProcess");
            mBase.setSDKInnerEventObserver(observer);
        }else {
            Log.i(TAG, "setSDKInnerEventObserver notInMainProcess");
        }

    }

    @Override
    public void closeGameTool() { }

    /**
     * Starts from the default "guopan", which is returned when meta-data is missing or an
     * exception is thrown; outside the main process an empty string is returned instead.
     */
    @Override
    public String getChannelName() {

        String result = "guopan";

        if (ProcessUtils.isMainProcess()){

            Log.i(TAG, "getChannelName inMainProcess");

            try{
                Bundle metaData = ManifestUtils.getManifestMetaData();
                if (metaData == null){
                    return result;
                }
                boolean isSkipGpServer = metaData.getBoolean("IS_SKIP_GP_SERVER", false);
                if (isSkipGpServer){
                    //跳过果盘服务，通过cid对应channel名字
                    int cid = metaData.getInt("qg_xsdk_sub_cid");
                    result = "" + cid;
                }else{
                    //如果接入了果盘服务，通过果盘channel字段对应channel名字
                    String channelName = metaData.getString("GP_CHANNEL_NAME");
                    // An empty or missing GP_CHANNEL_NAME keeps the "guopan" default.
                    if (!TextUtils.isEmpty(channelName)){
                        result = channelName;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else{
            Log.i(TAG, "getChannelName notInMainProcess");
            return "";
        }

        return result;
    }

    @Override
    public void queryCertInfo(final IGPQueryCertInfoObsv obsv) {

        if (ProcessUtils.isMainProcess()){

            Log.i(TAG,"queryCertInfo inMainProcess");

            // Bridge error code 1 triggers the server fallback; any other code is passed through
            // with the bridge's flag and age, delivered on the main thread by
            // notifyQueryCerInfoObsv.
            mBase.queryCertInfo(new IGPQueryCertInfoObsv() {
                @Override
                public void onQueryCertInfoFinish(GPQueryCertResult queryResult, GPQueryCertInfo queryInfo) {
                    if (queryResult.mErrCode == 1){
                        queryCertInfoByGuopanServer(obsv);
                    }else{
                        notifyQueryCerInfoObsv(obsv,queryResult.mErrCode,queryInfo.mHasCertified,queryInfo.mAge);
                    }
                }
            });

        }else{
            Log.i(TAG,"queryCertInfo notInMainProcess");
        }

    }


    @Override
    public void openCertWindow(final IGPOpenCertWindowObsv obsv) {

        if (ProcessUtils.isMainProcess()){
            Log.i(TAG,"openCertWindow inMainProcess");
            mBase.openCertWindow(obsv);
        }else{
            Log.i(TAG,"openCertWindow notInMainProcess");
        }

    }

    @Override
    public void destroyAccount(IGPDestroyAccountObsv obsv) {
        Log.i(TAG, "destroyAccount");
        // Forwarded with no process check, unlike the other account calls.
        mBase.destroyAccount(obsv);
    }

    /**
     * Sends the app id, the bridge's pid as text and the current uin and token; every listener
     * path ends in one notifyQueryCerInfoObsv call, with code 1 on request failure, network
     * exception, null response or parse error.
     */
    private void queryCertInfoByGuopanServer(final IGPQueryCertInfoObsv obsv){

        GPServerRequest.queryThirdCertInfoByGuopanServer(mBase.getActivity(),
                Config.CP_APP_ID,
                "" + mBase.getGpPid(),
                getLoginUin(),
                getLoginToken(),
                new IProtoRequestListener() {

                    @Override
                    public void onSuccess(int statusCode, Object response) {
                        LogTool.i(TAG, "通过果盘接口查询用户实名成功");

                        int resultCode = 0;
                        boolean isCert = false;
                        int age = 0;

                        if (null != response) {

                            String resJson = (String)response;
                            LogTool.i(TAG, "果盘查询用户实名接口返回：" + resJson);

                            try {
                                JSONObject resJsonObj = new JSONObject(resJson);
                                JSONObject functionResObj = resJsonObj.getJSONObject("function_res");

                                int cmd = functionResObj.optInt("cmd");
                                int result = functionResObj.optInt("result");

                                // Only cmd 1203 with RESULT_SUCCESS reads the report; any other
                                // reply still reports code 0 with isCert false and age 0.
                                if (cmd == 1203 && result == GPServerRequest.RESULT_SUCCESS) {

                                    JSONObject reportResObj = functionResObj.getJSONObject("player_report_res");
                                    age = reportResObj.getInt("age");
                                    int verifyStatus = reportResObj.getInt("verify_status");
                                    String birthday = reportResObj.optString("birthday");
                                    isCert = verifyStatus != 0;//非未实名用户即为已实名
                                    // A non-positive age falls back to the birthday; e.g. age 0
                                    // with birthday "20000101" uses the age computed for that
                                    // date, and an unparsable birthday gives -1.
                                    if (age <= 0 && !TextUtils.isEmpty(birthday)) {
                                        age = getAgeByBirthday(birthday);
                                    }

                                    resultCode = 0;

                                } else {
                                    resultCode = 0;
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // getJSONObject and getInt throw on missing keys, which lands here
                                // and resets every value to the failure result.
                                resultCode = 1;
                                isCert = false;
                                age = 0;
                            }

                        } else {
                            resultCode = 1;
                        }

                        notifyQueryCerInfoObsv(obsv, resultCode, isCert, age);
                    }

                    @Override
                    public void onFailure(int statusCode, Object response) {
                        LogTool.i(TAG, "通过果盘接口查询用户实名失败");
                        notifyQueryCerInfoObsv(obsv, 1, false, 0);
                    }

                    @Override
                    public void onNetException() {
                        LogTool.i(TAG, "通过果盘接口查询用户实名失败");
                        notifyQueryCerInfoObsv(obsv, 1, false, 0);
                    }
                });
    }

    /**
     * Expects yyyyMMdd text and returns -1 for empty or unparsable input. SimpleDateFormat is
     * lenient by default, so out-of-range parts such as month 13 roll over instead of failing.
     */
    protected int getAgeByBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return -1;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = dateFormat.parse(birthday);
            return AgeUtil.getAgeByDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return -1;
    }


    /**
     * Logs the values, then builds fresh result objects and calls the observer on the main thread;
     * a null observer is skipped without error.
     */
    protected void notifyQueryCerInfoObsv(final IGPQueryCertInfoObsv obsv, final int result, final boolean isCert, final int age){

        LogTool.i(TAG, "回调实名认证");
        LogTool.i(TAG, "result ： " + result);
        LogTool.i(TAG, "isCert ： " + isCert);
        LogTool.i(TAG, "age ： " + age);

        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (obsv != null) {
                    GPQueryCertResult queryResult = new GPQueryCertResult();
                    queryResult.mErrCode = result;

                    GPQueryCertInfo queryInfo = new GPQueryCertInfo();
                    queryInfo.mAge = age;
                    queryInfo.mHasCertified = isCert;

                    obsv.onQueryCertInfoFinish(queryResult, queryInfo);
                }
            }
        });
    }

    @Override
    public PermissionRequestData getThirdSdkPermission() {
        // Forwarded with no process check or skip flag.
        return mBase.getThirdSdkPermission();
    }

    @Override
    public Map<String, String> getLoginExtendInfo() {

        // These four extension methods reach the bridge only when IS_SKIP_GUOPAN was set from
        // meta-data in the constructor; otherwise they return an empty map or do nothing.
        if (Config.IS_SKIP_GUOPAN){
            Log.i(TAG, "getLoginExtendInfo");
            return mBase.getLoginExtendInfo();
        }

        return new HashMap<String, String>();
    }

    @Override
    public void setLoginResJson(String json) {
        if (Config.IS_SKIP_GUOPAN){
            Log.i(TAG, "setLoginResJson");
            mBase.setLoginResJson(json);
        }
    }

    @Override
    public void setPayResJson(String json) {
        if (Config.IS_SKIP_GUOPAN){
            Log.i(TAG, "setPayResJson");
            mBase.setPayResJson(json);
        }
    }

    @Override
    public JSONObject getMoreParamsToPay(String cporderJsonInfo, GPSDKGamePayment payParam) {

        // Without the skip flag the order JSON is parsed and returned as a new object, malformed
        // JSON yields null, and payParam is used only on the bridge path.
        if (Config.IS_SKIP_GUOPAN){
            Log.i(TAG, "getMoreParamsToPay");
            return mBase.getMoreParamsToPay(cporderJsonInfo,payParam);
        }else{
            try{
                return new JSONObject(cporderJsonInfo);
            }catch (JSONException jse){
                jse.printStackTrace();
            }
            return null;
        }
    }

    /**
     * These lifecycle hooks have empty bodies, so none of them reaches the bridge.
     */
    @Override
    public void onCreate(Activity mainActivity) { }

    @Override
    public void onDestroy(Activity mainActivity) { }

    @Override
    public void onNewIntent(Activity mainActivity) { }

    @Override
    public void onPause(Activity mainActivity) { }

    @Override
    public void onRestart(Activity mainActivity) { }

    @Override
    public void onResume(Activity mainActivity) { }

    @Override
    public void onStart(Activity mainActivity) { }

    @Override
    public void onStop(Activity mainActivity) { }


}
