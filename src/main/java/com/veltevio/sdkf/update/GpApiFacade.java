/*
 * Implements the game SDK interface by forwarding each call to the GpApiDelegate singleton,
 * logging some calls and running SdkGuard.check before login and purchase. Loading the native
 * library is attempted when the class is initialized. initSdk must run first: it stores the
 * application context that runOnMainThread uses to reach the main looper. Both initSdk and the
 * Context form of login post their work to that thread, while the lifecycle methods and the other
 * calls pass straight through on the calling thread.
 */
package com.veltevio.sdkf.update;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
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
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdkf.common.SdkGuard;
import com.veltevio.sdkf.lib.LibraryLoader;

public class GpApiFacade implements IGPApi {
	
	/**
	 * Holds the result of the last LibraryLoader.load call; while it is false, each
	 * ensureLibraryLoaded call tries again.
	 */
	private static boolean initialized = false;
	
	private void runOnMainThread(Runnable r) {
		// A new Handler is built on every call, and ApplicationUtils.getContext() must already
		// return the application stored during initSdk.
		Handler mainHandler = new Handler(ApplicationUtils.getContext().getMainLooper());
		mainHandler.post(r);
	}
	
	public static void ensureLibraryLoaded() {
		if (!initialized) {
			initialized = LibraryLoader.load();
		}
	}
	
	static {
		// Runs once when the class is first initialized, so the library load is attempted before
		// any instance method runs.
		ensureLibraryLoaded();
	}
	
	private void initSdkOnMainThread(final Context context, final String appKey,
            final String channelName, final IGPSDKInitObsv obsv, boolean isOphone) {
		// Must come before runOnMainThread, which reads this stored context to find the main
		// looper.
		ApplicationUtils.setApplication((Application)context.getApplicationContext());
		
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Runs later on the main thread, after initSdk has already returned.
				GpApiDelegate.getInstance().initSdk(context, appKey, channelName, obsv);
			}
			
		});
	}
	
	@Override
	public void initSdk(Context context, String appKey, String channelName,
			IGPSDKInitObsv obsv) {
		Log.i("GPApi", "invoke guopan init");
		// The isOphone argument is always true here.
		initSdkOnMainThread(context, appKey, channelName, obsv, true);
	}

	@Override
	public void onCreate(Activity activity) {
		GpApiDelegate.getInstance().onCreate(activity);

	}

	@Override
	public void onNewIntent(Activity activity) {
		GpApiDelegate.getInstance().onNewIntent(activity);

	}

	@Override
	public void onRestart(Activity activity) {
		GpApiDelegate.getInstance().onRestart(activity);

	}

	@Override
	public void onResume(Activity activity) {
		GpApiDelegate.getInstance().onResume(activity);

	}

	@Override
	public void onStart(Activity activity) {
		GpApiDelegate.getInstance().onStart(activity);

	}

	@Override
	public void onStop(Activity activity) {
		GpApiDelegate.getInstance().onStop(activity);

	}

	@Override
	public void onPause(Activity activity) {
		GpApiDelegate.getInstance().onPause(activity);

	}

	@Override
	public void onDestroy(Activity activity) {
		GpApiDelegate.getInstance().onDestroy(activity);

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		GpApiDelegate.getInstance().onActivityResult(activity, requestCode, resultCode, data);

	}
	
	@Override
	public void login(final Context context, final IGPUserObsv callback) {
		Log.i("GPApi", "invoke guopan login context");
		SdkGuard.check();
		
		// Unlike the Activity overload below, the delegate call is posted to the main thread, so
		// this method returns before login begins.
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				GpApiDelegate.getInstance().login(context, callback);
			}
			
		});
	}

	@Override
	public void login(Activity activity, IGPUserObsv callback) {
		Log.i("GPApi", "invoke guopan login Activity");
		SdkGuard.check();
		// Runs on the calling thread without posting.
		GpApiDelegate.getInstance().login(activity, callback);

	}

	@Override
	public void reLogin(Context context, IGPUserObsv callback) {
		GpApiDelegate.getInstance().reLogin(context, callback);

	}

	@Override
	public void logout() {
		GpApiDelegate.getInstance().logout();

	}

	@Override
	public void configure(int appType) {
		GpApiDelegate.getInstance().configure(appType);
	}

	@Override
	public boolean isLogin() {
		return GpApiDelegate.getInstance().isLogin();
	}

	@Override
	public void uploadPlayerInfo(GPSDKPlayerInfo info,
			IGPUploadPlayerInfoObsv observer) {
		Log.i("GPApi", "invoke guopan uploadPlayerInfo");
		GpApiDelegate.getInstance().uploadPlayerInfo(info, observer);
	}

	@Override
	public void createPlayerInfo(GPSDKPlayerInfo info,
			IGPUploadPlayerInfoObsv observer) {
		Log.i("GPApi", "invoke guopan createPlayerInfo");
		GpApiDelegate.getInstance().createPlayerInfo(info, observer);
	}

	@Override
	public String getLoginUin() {
		return GpApiDelegate.getInstance().getLoginUin();
	}

	@Override
	public String getLoginToken() {
		return GpApiDelegate.getInstance().getLoginToken();
	}

	@Override
	public void exit(IGPExitObsv callback) {
		GpApiDelegate.getInstance().exit(callback);
	}

	@Override
	public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
		GpApiDelegate.getInstance().setSDKInnerEventObserver(observer);
	}

	/**
	 * Empty body; calling it has no effect.
	 */
	@Override
	public void closeGameTool() {
	}

	/**
	 * The flag is ignored; calling it has no effect.
	 */
	@Override
	public void setLogOpen(boolean isOpen) {
	}

	/**
	 * 游戏接入代码：购买请调用此接口
	 */
	@Override
	public void buy(GPSDKGamePayment payment, IGPPayObsv callback) {
		Log.i("GPApi", "invoke guopan buy");
		Log.i("GPApi", payment.toString());
		SdkGuard.check();
		// Validity is checked against the application context stored by initSdk; only a valid
		// payment reaches the delegate.
		if (payment.checkIsValid(ApplicationUtils.getContext())) {
			GpApiDelegate.getInstance().buy(payment, callback);
		} else {
			// An invalid payment is reported straight back through the callback with error code
			// -2, on the calling thread, without contacting the delegate.
			GPPayResult result = new GPPayResult();
			result.mErrCode = -2;
			callback.onPayFinish(result);
		}
	}

	/**
	 * 获取渠道名称
	 */
	@Override
	public String getChannelName() {
		return GpApiDelegate.getInstance().getChannelName();
	}

	/**
	 * 获取账号名称
	 */
	@Override
	public String getAccountName() {
		return GpApiDelegate.getInstance().getAccountName();
	}

	/**
	 * 获取SDK Version
	 */
	@Override
	public String getVersion() {
		return GpApiDelegate.getInstance().getVersion();
	}

	/**
	 * 打开防沉迷实名认证窗口
	 */
	@Override
	public void openCertWindow(IGPOpenCertWindowObsv callback) {
		Log.i("GPApi", "invoke guopan openCertWindow");
		GpApiDelegate.getInstance().openCertWindow(callback);
	}

	/**
	 * 查询实名认证信息
	 */
	@Override
	public void queryCertInfo(IGPQueryCertInfoObsv callback) {
		Log.i("GPApi", "invoke guopan queryCertInfo");
		GpApiDelegate.getInstance().queryCertInfo(callback);
	}

	@Override
	public void destroyAccount(IGPDestroyAccountObsv callback) {
		// Reports code 0 at once without calling the delegate; with a null callback the method
		// does nothing.
		if(null != callback) {
			callback.onDestroyCallback(0);
		}
	}
}
