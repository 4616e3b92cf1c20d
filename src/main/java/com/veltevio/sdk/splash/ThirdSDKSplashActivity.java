/*
 * Shows a splash image picked by screen orientation, reads the app id and key from manifest
 * metadata into Config, and asks the server whether an update is needed. The splash closes only
 * after a minimum display time has passed and the update step has settled. The mIsUpdateOk flag
 * links the parts: the request callbacks and the update dialog's dismiss listener set it, and a
 * background thread polls it before calling finishSplash. A subclass can return true from
 * isBlockWork to skip all of this and call finishSplash itself.
 */
package com.veltevio.sdk.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.https.GPServerRequest;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.main.FloatViewSubject;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.ResourceUtil;
import com.veltevio.sdk.view.SplashActivity;
import com.veltevio.sdk.view.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSDKSplashActivity extends SplashActivity{

	private static final String TAG = "ThirdSDKSplashActivity";
	/**
	 * 闪屏时间 单位： 毫秒
	 */
	private long sleepTime = 3000;
	/**
	 * Every callback path sets this to true, either directly or when the update dialog is
	 * dismissed; the waiting thread in work keeps the splash open until it is true.
	 */
	protected boolean mIsUpdateOk = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		// Set before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		GP_SPLASH_ON = false;
		// Done first so the application is registered before super.onCreate and work run.
		ApplicationUtils.setApplication(this.getApplication());
		super.onCreate(savedInstanceState);
		
		// When a subclass blocks here, nothing below starts, so it must call finishSplash itself.
		if (this.isBlockWork() == false) {
			this.work();
		}
		
	}
	
	/**
	 * 游戏内部使用此Activity时才可以使用该方法重写,
	 * 重写时如果要等待游戏向自动走就把返回值改为false,
	 * 如果要阻止自动走需要改成true并在游戏完成splash后调用finishSplash方法.
	 * 
	 * @return 默认不阻止。
	 */
	protected boolean isBlockWork() {
		return false;
	}
	
	/**
	 * Runs the update request asynchronously while a separate thread waits sleepTime and then
	 * polls mIsUpdateOk; finishSplash is called from that thread, or at once when manifest
	 * metadata is missing.
	 */
	protected void work() {
		LinearLayout ll = new LinearLayout(ThirdSDKSplashActivity.this);
		
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// 初始化浮点
		FloatViewSubject.getInstance().init(this.getApplication());
		
		Drawable splashImg = null;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { 
			splashImg = ResourceUtil.getDrawableByFileName("third_splash_port.png", ThirdSDKSplashActivity.this);
		}  else {
			splashImg = ResourceUtil.getDrawableByFileName("third_splash_land.png", ThirdSDKSplashActivity.this);
		}
		
		// With no image for the current orientation the minimum wait drops to 0, so only the
		// update check holds the splash.
		if (splashImg == null) {
			sleepTime = 0;
		} else {
			sleepTime = 3000;
		}
		ll.setBackgroundDrawable(splashImg);
		
		setContentView(ll);
		
		Bundle metaData = ManifestUtils.getManifestMetaData();
		// Without metadata no id or key can be read, so the splash ends at once and neither the
		// update request nor the wait thread starts.
		if (null == metaData) {
			LogTool.e("IBridgeApi", "GP metaData is *NULL*!");
			finishSplash();
			return;
		}

		final int gp_pid = metaData.getInt("gp_pid");
		// Bundle.getInt returns 0 for a missing key, so an absent gp_cp_appid becomes the string
		// "0".
		Config.CP_APP_ID = String.valueOf(metaData.getInt("gp_cp_appid"));
		Config.CP_APP_KEY = metaData.getString("gp_cp_appkey");

		LogTool.i("IBridgeApi", "gp_appid=" + Config.CP_APP_ID);
		// Logs only whether the key is present, never its value.
		LogTool.i("IBridgeApi", "gp_appkey=" + (Config.CP_APP_KEY == null ? "null" : "***"));

		final String gp_ver = ApplicationUtils.getAppVersionName(this);

		GPServerRequest.checkUpdateRequest(this, Config.CP_APP_ID, "" + gp_pid, gp_ver, new IProtoRequestListener() {

			@Override
			public void onSuccess(int code, Object result) {

				LogTool.i("IBridgeApi", "checkUpdateRequest，onSuccess result: \n" + result.toString());

				try {

					// A missing function_res object or malformed JSON throws, and the catch below
					// lets the game continue.
					JSONObject jsonAll = new JSONObject(result.toString()).getJSONObject("function_res");

					if (jsonAll.has("result")) {
						int resultCode = jsonAll.getInt("result");
						LogTool.e("IBridgeApi", "GP_UPDATE,result:" + resultCode);
						if (resultCode == GPServerRequest.RESULT_SUCCESS) {
							// update result ok
							if (jsonAll.has("update_res")) {
								// mIsUpdateOk stays false here; it turns true when the dialog is
								// dismissed, or in the catch if update_res cannot be parsed.
								update(ThirdSDKSplashActivity.this, jsonAll.getString("update_res"));
							} else {
								// 如果沒有update_res字段，則返回繼續執行遊戲
								mIsUpdateOk = true;
							}
						} else {
							// 如果有錯，則返回繼續執行遊戲
							mIsUpdateOk = true;
						}
					} else {
						// 如果沒有result字段，則返回繼續執行遊戲
						mIsUpdateOk = true;
					}

				} catch (Exception e) {
					// 如果有錯，則返回繼續執行遊戲
					mIsUpdateOk = true;
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int failureCode, Object result) {

				LogTool.i("IBridgeApi", "checkUpdateRequest，onFailure result:" + failureCode);
				// 如果請求失敗，則返回繼續執行遊戲
				mIsUpdateOk = true;
			}

			@Override
			public void onNetException() {

				// 如果請求有異常，則返回繼續執行遊戲
				mIsUpdateOk = true;
			}

		});
		
		// Worked example: with an image, sleepTime is 3000. If the update check settles at 4.2 s,
		// the flag is false at 3 s and at 4 s and true at 5 s, so the splash finishes at about 5
		// s.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				while (mIsUpdateOk == false) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				finishSplash();
				
			}
		}).start();
	}


	/**
	 * All four keys are required; a missing one throws JSONException back into the onSuccess
	 * catch, which releases the splash. The dismiss listener is the only place this path sets
	 * mIsUpdateOk.
	 */
	protected void update(Context activityContext, final String updateJsonStr) throws JSONException {

		JSONObject obj = new JSONObject(updateJsonStr);

		final int control = obj.getInt("control");
		final String newVersion = obj.getString("new_version");
		final String updateUrl = obj.getString("update_url");
		final String description = obj.getString("description");

		LogTool.i("IBridgeApi", "update --> code:" + control + "\n newVersion:" + newVersion
				+ "\n updateUrl:" + updateUrl + "\n description:" + description);

		// Posting to the main looper makes the dialog get built and shown on the UI thread,
		// whatever thread the request callback runs on.
		new Handler(activityContext.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				UpdateDialog dialog = new UpdateDialog(ThirdSDKSplashActivity.this, control, updateUrl, description);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						mIsUpdateOk = true;
					}
				});
				dialog.show();
			}
		});
	}
	
}
