/*
 * The contract that game code calls for the whole SDK: setup and login, account queries, payment,
 * player reporting, exit, certification and account deletion, plus forwarding of Activity
 * lifecycle events. Methods that take an observer deliver their result to it rather than returning
 * it. In the demo, initSdk must succeed before login is called, and login must succeed before
 * uploadPlayerInfo.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 游戏接入接口
 */
public interface IGPApi {
    void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv);

    void login(Context context, IGPUserObsv obsv);

    void login(Activity activity, IGPUserObsv obsv);

    void reLogin(Context context, IGPUserObsv obsv);

    void logout();

    boolean isLogin();

    String getLoginUin();

    String getLoginToken();

    String getAccountName();

    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);

    void exit(IGPExitObsv obsv);

    void configure(int configType);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void setLogOpen(boolean isOpen);

    void closeGameTool();

    String getChannelName();

    String getVersion();

    void queryCertInfo(IGPQueryCertInfoObsv obsv);

    void openCertWindow(IGPOpenCertWindowObsv obsv);

    void destroyAccount(IGPDestroyAccountObsv obsv);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onNewIntent(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * The game forwards this call when DelegateManager.isHook reports that no result hook is
     * installed.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
