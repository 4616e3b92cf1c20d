/*
 * Wraps the IGPApi returned by GPApiFactory behind one shared instance. Most calls pass straight
 * through, while login and payment are converted between the GPSDK types and the GPSDKWdj listener
 * and payment types. Initialization results go to an internal observer that records success,
 * broadcasts it, replays a login requested too early, and offers a retry dialog on failure. A
 * payment is rebuilt as a GPSDKGamePayment, and its result code is turned into a PayResultImp for
 * the caller's OnPayFinishedListener and, for most codes, into an Intent passed reflectively to
 * the paying activity's onActivityResult on the UI thread.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPPayResult;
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
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.FileUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ReflectUtil;
import com.veltevio.sdk.view.CommonDialog;
import com.veltevio.sdk.view.CommonDialogData;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResultImp;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayerImp;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjLoginListener;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjPayListener;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjPayment;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class WdjGPApi implements IGPApi{

	private static final String TAG = "WdjGPApi_IBridgeApi";
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static WdjGPApi mSingleton = null;
	/**
	 * Receives every forwarded call; set once in the constructor from GPApiFactory.
	 */
	private IGPApi mGPApi;
	/**
	 * Stored by login even when the login is deferred, so the init observer can replay it with the
	 * same listener.
	 */
	private GPSDKWdjLoginListener mGPSDKWdjLoginListener;
	
	/**
	 * True only after an init result with code 0; initSdk returns early while it is set.
	 */
	private boolean mIsInit = false;
	/**
	 * Set when login is called before initialization succeeds, so that a later code 0 triggers the
	 * login.
	 */
	private boolean mIsInvokeLogin = false;
	// 游戏传入的参数, 初始化失败重试时再用
	private String mAppId, mAppKey;
	/**
	 * Receives the results of initSdk and of each retry started from showRetryDialog.
	 */
	private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {

		@Override
		public void onInitFinish(GPSDKInitResult res) {
			// Cleared first so that any non-zero code leaves the SDK marked uninitialized and a
			// later initSdk call is not skipped.
			mIsInit = false;
			switch (res.mInitErrCode) {
			case 0:
				mIsInit = true;
				Log.i(TAG, "初始化成功，调用登录");
				//发出广播
				Intent intent = new Intent();
				intent.setAction("GP_SDK_INIT_ACTION");
				intent.putExtra("GP_SDK_INIT_RESULT", 0);
				ApplicationUtils.getApplication().sendBroadcast(intent);
				if (mIsInvokeLogin)
					login(ApplicationUtils.getApplication(), mGPSDKWdjLoginListener);
				break;
			case 1:
				Log.i(TAG, "初始化失败，提示无网络，弹出提示框，提示重试");
				showRetryDialog();
				break;
			case 2:
				Log.i(TAG, "初始化失败，弹出提示框，提示重试");
				showRetryDialog();
				break;
			case 3:
				Log.i(TAG, "游戏更新，不需要任何处理");
				break;
			default:
				break;
			}
		}
	};
	

	private WdjGPApi()
	{
		mGPApi = GPApiFactory.getGPApi();
	}
	
	public static WdjGPApi getInstance()
	{
		if (null == mSingleton)
		{
			mSingleton = new WdjGPApi();
		}
		return mSingleton;
	}
	
	@Override
	public String getAccountName() {
		return mGPApi.getAccountName();
	}

	@Override
	public String getLoginToken() {
		return mGPApi.getLoginToken();
	}

	@Override
	public String getLoginUin() {
		return mGPApi.getLoginUin();
	}

	@Override
	public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer)
	{
		if (mIsInit) return;
		mAppId = appId;
		mAppKey = appKey;
		// The caller's observer is not passed on; results arrive at mInitObsv instead.
		mGPApi.initSdk(context, appId, appKey, mInitObsv);
	}
	
	
	@Override
	public void buy(GPSDKGamePayment gameParam, IGPPayObsv observer) {
		// Callers must pass a GPSDKWdjPayment here, or the cast throws ClassCastException.
		GPSDKWdjPayment param = (GPSDKWdjPayment) gameParam;
		GPSDKGamePayment payment = new GPSDKGamePayment();
		payment.mCurrentActivity = param.mWdjActivity;
		payment.mPaymentDes = param.mWdjProductDesc;
		payment.mItemName = param.mWdjProductDesc;
		payment.mSerialNumber = param.mWdjOutTradeNo;
		// mItemId starts as the out trade number and keeps it if the asset below cannot be read.
		payment.mItemId = param.mWdjOutTradeNo;
		//尝试从wdjsdk.inf中取版本
		try {
			InputStream assetInput = payment.mCurrentActivity.getAssets().open("wdjsdk.inf");
			String content = FileUtils.readFile(assetInput, "utf-8");
	        JSONObject jsonObject = new JSONObject(content);
	        payment.mItemId = jsonObject.getString("gamesdk_version");
	        // For example, version "6.1.0" splits to "6", which is above 5, so the version string
	        // stays as mItemId. "5.2.0" gives 5 and reverts to the out trade number. If the first
	        // part is not numeric, the exception is caught after the assignment, so the version
	        // string is kept.
	        if (TextUtils.isEmpty(payment.mItemId) || 
	        		Integer.parseInt(payment.mItemId.split("\\.")[0]) <= 5){
	        	payment.mItemId = param.mWdjOutTradeNo;
	        }
	        Log.i(TAG, payment.mItemId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Converts fen to yuan in double before narrowing to float, e.g. 650 becomes 6.5f.
		payment.mItemPrice = (float)(param.mWdjMoneyInFen/100.0);
		payment.mItemCount = 1;
		payment.mReserved = "reserved" + "-" + System.currentTimeMillis();
		
		final long money = param.mWdjMoneyInFen;
		final String desc = param.mWdjProductDesc;
		final String outTradeNo = param.mWdjOutTradeNo;
		// Seconds since the epoch as text, e.g. 1700000000123 ms gives "1700000000"; used as the
		// order id in every result.
		final String orderNo = System.currentTimeMillis()/1000 + "";
		// Fixed fields are filled once here; onPayFinish adds data, message, status and order id
		// according to the result code.
		final PayResultImp wdjPayResult = new PayResultImp();
		wdjPayResult.mNick = "";
		wdjPayResult.mOrderDesc = desc;
		wdjPayResult.mOrderName = desc;
		wdjPayResult.mOutTradeNo = outTradeNo;
		wdjPayResult.mToken = "";
		wdjPayResult.mType = "PAY";
		wdjPayResult.mMoney = param.mWdjMoneyInFen;
		wdjPayResult.mUid = 0L;
		
		// The observer must be a GPSDKWdjPayListener. Its inner listener may be null, which each
		// branch checks before calling it.
		final OnPayFinishedListener onPayFinishedListener =  ((GPSDKWdjPayListener)observer).getOnPayFinishedListener();
		mGPApi.buy(payment, new IGPPayObsv() {

			@Override
			public void onPayFinish(GPPayResult res) {
				log("pay result " + res);
				// Recorded so that invokeKunlunActivityResult has an activity to deliver the
				// result to.
				mKunlunActivity = param.mWdjActivity;
				String status = "FAIL";
				switch (res.mErrCode) {
				case 0:
				// Codes 0 and 3 both count as success.
				case 3:
					status = "SUCCESS";
					wdjPayResult.mData = getDataFromOrder(money, desc, outTradeNo, orderNo, desc);
					wdjPayResult.mMsg = "Balance Pay success";
					wdjPayResult.mStatus = status;
					wdjPayResult.mOrderId = orderNo;
					if (null != onPayFinishedListener)
					{
						onPayFinishedListener.onPaySuccess(wdjPayResult);
					}
					break;
				case -1:
				case 1:
				case 2:
				case 5:
				case 9:
				case 1000:
					status = "FAIL";
					wdjPayResult.mData = getDataFromOrder(money, desc, outTradeNo, orderNo, desc);
					wdjPayResult.mMsg = "Balance Pay failed! " + res.mErrCode;
					wdjPayResult.mStatus = status;
					wdjPayResult.mOrderId = orderNo;
					if (null != onPayFinishedListener)
					{
						onPayFinishedListener.onPayFail(wdjPayResult);
					}
					break;
				case 4:
					// Code 4 sends CANCEL in the activity intent but reports FAIL in the
					// PayResultImp.
					status = "CANCEL";
					wdjPayResult.mData = getDataFromOrder(money, desc, outTradeNo, orderNo, desc);
					wdjPayResult.mMsg = "Balance Pay failed! 用户取消";
					wdjPayResult.mStatus = "FAIL";
					wdjPayResult.mOrderId = orderNo;
					if (null != onPayFinishedListener)
					{
						onPayFinishedListener.onPayFail(wdjPayResult);
					}
					break;
				case 7:
					// Codes 7 and 8 deliver to the activity right here with a fixed status and
					// skip the listener. The check after the switch excludes them, so they are not
					// delivered twice.
					invokeKunlunActivityResult("SUCCESS", param.mWdjProductDesc, param.mWdjMoneyInFen, param.mWdjOutTradeNo);
					status = "";
					break;
				case 8:
					status = "FAIL";
					invokeKunlunActivityResult(status, param.mWdjProductDesc, param.mWdjMoneyInFen, param.mWdjOutTradeNo);
					status = "";
					break;
				case 6:
					// Code 6 neither calls the listener nor delivers to the activity.
					status = "";
					break;
				default:
					// Unlisted codes keep the initial "FAIL" status and go to onPayFail.
					wdjPayResult.mData = getDataFromOrder(money, desc, outTradeNo, orderNo, desc);
					wdjPayResult.mMsg = "Balance Pay failed default! " + res.mErrCode;
					wdjPayResult.mStatus = status;
					wdjPayResult.mOrderId = orderNo;
					if (null != onPayFinishedListener)
					{
						onPayFinishedListener.onPayFail(wdjPayResult);
					}
					break;
				}
				// Null is possible if an earlier delivery already cleared the shared field before
				// this check.
				if (null != mKunlunActivity && 
						res.mErrCode != 6 &&
						res.mErrCode != 7 &&
						res.mErrCode != 8)
				{
					invokeKunlunActivityResult(status, param.mWdjProductDesc, param.mWdjMoneyInFen, param.mWdjOutTradeNo);
				}
			}
		});
		
	}

	private void log(String msg)
	{
		LogTool.i(TAG, msg);
	}
	
	/**
	 * Builds the JSON string stored in PayResultImp.mData, or "" if building fails. Every call
	 * passes the description as both desc and name.
	 */
	private String getDataFromOrder(long money, String desc, String outTradeNo, String orderNo, String name)
	{
		JSONObject jsonObject = new JSONObject();
        String jsonStr = "";
        try {
			jsonObject.put("mobile_operation", false);
			jsonObject.put("money", money);
			jsonObject.put("desc", desc);
			jsonObject.put("out_trade_no", outTradeNo);
			jsonObject.put("order_no", orderNo);
			jsonObject.put("name", name);
			jsonStr = jsonObject.toString();
		} catch (Exception e) {
			log("getDataFromOrder " + e.toString());
			jsonStr = "";
		}
        
        return jsonStr;
	}

	
	/**
	 * Shows a two-button dialog over the current activity after a failed initialization.
	 */
	private void showRetryDialog()
    {
        final CommonDialogData dialogData = new CommonDialogData();
        dialogData.isSingleBtn = false;
        dialogData.positiveBtnString = "重试";
        dialogData.negativeBtnString = "退出游戏";
        dialogData.content = "服务器或网络连接有误，请检查您的网络";

        dialogData.positiveBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the ids saved by initSdk and the same mInitObsv, so another failure
                // opens a new dialog.
                mGPApi.initSdk(ApplicationUtils.getApplication(), mAppId, mAppKey, mInitObsv);
            }
        };

        dialogData.negativeBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user to the home screen and then ends the process.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationUtils.getApplication().startActivity(home);
                System.exit(0);
            }
        };
        final CommonDialog dialog = new CommonDialog();
        // The dialog's host activity comes from ActivityLifeCycleHelper, not from any Context
        // passed to this class.
        dialog.show(ActivityLifeCycleHelper.getCurrentActivity(), dialogData);
    }
	
	@Override
	public String getVersion() {
		return mGPApi.getVersion();
	}

	@Override
	public void setLogOpen(boolean openOrClose) {
		mGPApi.setLogOpen(openOrClose);
	}

	@Override
	public boolean isLogin() {
		return mGPApi.isLogin();
	}

	@Override
	public void login(Context context, IGPUserObsv observer) {
		mGPSDKWdjLoginListener = (GPSDKWdjLoginListener)observer;
		// Before initialization succeeds, the call is only recorded, and mInitObsv replays it on
		// code 0.
		if (!mIsInit){
			mIsInvokeLogin = true;
			return;
		}
		Log.i(TAG, "开始登陆");
		final IGPUserObsv obsv = observer;
		mGPApi.login(context, new IGPUserObsv() {

			@Override
			public void onFinish(GPUserResult res) {
				switch (res.mErrCode) {
				case 0:
					Log.i(TAG, "登录回调：成功");
					break;
				case 1:
					Log.i(TAG, "登录回调：失败");
					break;
				default:
					break;
				}
				// Any non-zero result goes to the caller's onFinish. Success is reported only
				// through getLoginFinishListener, so when that is null a successful login produces
				// no callback.
				if (res.mErrCode != 0)
				{
					obsv.onFinish(res);
				}
				else if (((GPSDKWdjLoginListener)obsv).getLoginFinishListener() != null)
				{
					// The player is built from the uin and token the wrapped API holds after
					// login.
					UnverifiedPlayerImp player = new UnverifiedPlayerImp(getLoginUin(), getLoginToken());
					((GPSDKWdjLoginListener)obsv).getLoginFinishListener().onLoginFinished(LoginFinishType.LOGIN, player);
				}
			}
		});
	}

	@Override
	public void login(Activity activity, IGPUserObsv observer) {
		// Same flow as the Context overload.
		login((Context) activity, observer);
	}

	@Override
	public void reLogin(Context context, IGPUserObsv observer) {
		
	}

	@Override
	public void logout() {
		mGPApi.logout();
	}

	@Override
	public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
		mGPApi.createPlayerInfo(playerInfo, observer);
	}

	@Override
	public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
		mGPApi.uploadPlayerInfo(playerInfo, observer);
	}

	@Override
	public void onCreate(Activity activity) {
		
	}

	@Override
	public void onNewIntent(Activity activity) {
		
	}

	@Override
	public void onStart(Activity activity) {
		
	}

	@Override
	public void onPause(Activity activity) {
		
	}

	@Override
	public void onResume(Activity activity) {
		
	}

	@Override
	public void onStop(Activity activity) {
		
	}

	@Override
	public void onRestart(Activity activity) {
		
	}

	@Override
	public void onDestroy(Activity activity) {
		
	}

	@Override
	public void configure(int configType) {
		
	}

	@Override
	public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
		
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void exit(IGPExitObsv obsv) {
		mGPApi.exit(obsv);
	}

	@Override
	public void closeGameTool() {
		
	}

	@Override
	public String getChannelName() {
		return null;
	}
	
	@Override
	public void destroyAccount(IGPDestroyAccountObsv observer) {
	}

	@Override
	public void queryCertInfo(IGPQueryCertInfoObsv observer) {
		mGPApi.queryCertInfo(observer);
	}

	@Override
	public void openCertWindow(IGPOpenCertWindowObsv observer) {
		mGPApi.openCertWindow(observer);
	}
	
	/**
	 * Shared across payments. onPayFinish sets it, and it is cleared only after a reflective
	 * delivery returns normally.
	 */
	public static Activity mKunlunActivity = null;
	private void invokeKunlunActivityResult(final String status, final String productDesc,
			final long moneyInFen, final String outTradeNo)
	{
		LogTool.i(TAG, "invokeKunlunActivityResult:" + status);
		// The Runnable reads the field again when it runs, not when it is posted.
		if (mKunlunActivity != null) {
			mKunlunActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Calls the activity's onActivityResult by reflection with 111 and 222 as
						// request and result code, plus the result Intent.
						ReflectUtil.invokeMethod(mKunlunActivity, "onActivityResult", new Object[] { 111, 222,
								getIntent(status, outTradeNo, moneyInFen, productDesc) });
						// Skipped when the call throws, so the activity stays stored for a later
						// delivery.
						mKunlunActivity = null;
					} catch (NoSuchMethodException e) {
						log("invokeKunlunActivityResult:NoSuchMethodException");
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						log("invokeKunlunActivityResult:IllegalAccessException");
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						log("invokeKunlunActivityResult:InvocationTargetException");
						e.printStackTrace();
					}catch (Exception e){
						log(e.toString());
					}
				}
			});
		}
	}


	/**
	 * Builds the Intent passed to the activity with type, status and a JSON data string.
	 */
	public static Intent getIntent(String status, String outTradeNo, long moneyInFen, String productDesc) {
		Intent tranceIntent = new Intent();
		tranceIntent.putExtra("type", "PAY");
		tranceIntent.putExtra("status", status);
		JSONObject jsonObject = new JSONObject();
        try {
        	jsonObject.put("out_trade_no", outTradeNo);
            jsonObject.put("money", moneyInFen);
            jsonObject.put("name", productDesc);
            // An exception from put is swallowed, so the data string holds only the keys added
            // before it.
            jsonObject.put("desc", productDesc);
        } catch (Exception e) {
        }
        tranceIntent.putExtra("data", jsonObject.toString());
        tranceIntent.putExtra("wdj_paysdk_flag", "wandoujia_paysdk");
        return tranceIntent;
	}
	
	
}
