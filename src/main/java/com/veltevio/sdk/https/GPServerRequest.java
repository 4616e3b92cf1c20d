package com.veltevio.sdk.https;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.bridge.GPApiWrapper;
import com.veltevio.sdk.config.CheckList;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.config.Urls;
import com.veltevio.sdk.https.base.AsyncNetRunner;
import com.veltevio.sdk.https.base.IHttpRequestListener;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.MD5Helper;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.NetWorkUtils;
import com.veltevio.sdk.util.PhoneInfoHelper;
import com.veltevio.sdk.util.UnZipUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GPServerRequest {
	public static final int RESULT_SUCCESS = 200;

	private static final String TAG = "GPServerRequest";
	public static final int CMD_3RD_LOGIN = 1001;
	public static final int CMD_3RD_ORDER = 1004;
	public static final int CMD_3RD_UPLOAD_INFO = 1201;
	public static final int CMD_CHECK_ORDER_ID = 1006;
	public static final int CMD_CHECK_UPDATE = 1003;
	public static final int CMD_INIT = 1005;
	public static final int CMD_UPLOAD_3RD_PAY_INFO = 1026;
	public static final int CMD_UPLOAD_USER_CERT_INFO = 1202;
	private static boolean sIsSkipGPServer ;
	private static String payYSdkUrl = Urls.YSDK_PAY_URL;
	private static String checkUpdateUrl = Urls.THIRD_CHECK_UPDATE_URL;
	private static String payNotifyUrl = "";
	private static boolean needDeviceInfo;

	static {
		Bundle metaData = ManifestUtils.getManifestMetaData();

		if (metaData != null) {
			sIsSkipGPServer = metaData.getBoolean("IS_SKIP_GP_SERVER", false);
			// Skip mode only changes the default pay URL. An explicit "pay_y_url" wins in both
			// modes.
			if (sIsSkipGPServer) {
				payYSdkUrl = metaData.getString("pay_y_url", Urls.YSDK_FQ_PAY_URL);
			} else {
				payYSdkUrl = metaData.getString("pay_y_url", Urls.YSDK_PAY_URL);
			}
			checkUpdateUrl = metaData.getString("check_update_url", Urls.THIRD_CHECK_UPDATE_URL);
			payNotifyUrl = metaData.getString("pay_notify_url", "");
			needDeviceInfo = metaData.getBoolean("need_device_info", true);
		}
	}

	private static byte[] constructRequest(Context context,
			JSONObject jsonFunction,
			HashMap<String, JSONObject> map,
			boolean needDeviceInfo) {

		byte[] data = null;

		try {
			JSONObject jsonObject = new JSONObject();
			// device info
			JSONObject jsonDeviceInfo = new JSONObject();
			jsonDeviceInfo.put("os", "android");
			jsonDeviceInfo.put("sys_ver_name",
					PhoneInfoHelper.getSysVerName());
			jsonDeviceInfo.put("sys_ver_code",
					PhoneInfoHelper.getSysVerCode());

			// Device identifiers are sent only when both the per-call flag and the manifest flag
			// "need_device_info" are true. When the manifest has no meta-data bundle the static
			// field stays false, so identifiers are never sent.
			if (needDeviceInfo && GPServerRequest.needDeviceInfo) {
				jsonDeviceInfo.put("imei", PhoneInfoHelper.getImei(context));
				jsonDeviceInfo.put("imsi", PhoneInfoHelper.getImsi(context));
				// uuid carries the IMEI value, the same as "imei".
				jsonDeviceInfo.put("uuid", PhoneInfoHelper.getImei(context));
			}
			jsonDeviceInfo
					.put("net_type", NetWorkUtils.GetNetworkType(context));
			JSONObject jsonProductInfo = new JSONObject();
			jsonProductInfo.put("product", "sdk");
			jsonProductInfo.put("channel", Config.GP_CHANNEL_ID);
			jsonProductInfo.put("product_version", CheckList.GUOPAN_SDK_VERSION);

			jsonObject.put("deviceInfo", jsonDeviceInfo);
			jsonObject.put("productInfo", jsonProductInfo);
			jsonObject.put("function", jsonFunction);

			// Map entries are written after deviceInfo, productInfo and function, so a map key
			// with one of those names replaces it.
			if (map != null) {
				Set<String> keySet = map.keySet();
				for (String key : keySet) {
					jsonObject.put(key, map.get(key));
				}
			}
			if (CheckList.isLogOpen) {
				Log.i("IBridgeApi",
						"request json str:\n" + jsonObject.toString());
			}
			data = jsonObject.toString().getBytes("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 构造请求数据
	 */
	private static byte[] constructRequest(Context context,
			JSONObject jsonFunction, HashMap<String, JSONObject> map) {
		return constructRequest(context, jsonFunction, map, true);
	}

	private static byte[] constructRequest(Context context,
			JSONObject jsonFunction) {
		return constructRequest(context, jsonFunction, null, true);
	}

	private static byte[] constructRequest(Context context,
			JSONObject jsonFunction, boolean needDeviceInfo) {
		return constructRequest(context, jsonFunction, null, needDeviceInfo);
	}

	public static void initRequest(Context context,
                                       final int partnerId,
			final IProtoRequestListener listener) {

		// In skip mode no network call is made. The listener gets a synthetic success reply with
		// intercept 0, built in the shape of the server response.
		if (sIsSkipGPServer) {
			Log.i(TAG, "skip init");
			if (listener != null) {
				JSONObject json = new JSONObject();
				try {
					JSONObject function_res = new JSONObject();
					function_res.put("result", RESULT_SUCCESS);
					function_res.put("cmd", CMD_INIT);

					JSONObject init_res = new JSONObject();
					init_res.put("intercept", 0);
					function_res.put("init_res", init_res);
					json.put("function_res", function_res);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				listener.onSuccess(0, json.toString());
			}
			return;
		}

		try {
			JSONObject json = new JSONObject();
			json.put("cmd", CMD_INIT);

			JSONObject init_req = new JSONObject();
			init_req.put("appid", Config.CP_APP_ID);
			init_req.put("partner_id", partnerId);

			json.put("init_req", init_req);

			JSONObject jsonPackageInfo = new JSONObject();
			jsonPackageInfo.put("game_version",
					ApplicationUtils.getAppVersionName(context));
			jsonPackageInfo.put("game_pkg_name", context.getPackageName());

			// MD5
			String apkPath = ApplicationUtils.getSourceApkPath(context);
			// The dex files are hashed in the order upzipFilePaths returns them. The per-file
			// digests are concatenated, upper-cased and hashed once more. Each extracted file is
			// deleted after hashing so the cache directory does not keep copies.
			UnZipUtils.UpZipResult uzr = UnZipUtils.unzipDexFile(new File(apkPath),
					context.getCacheDir().getAbsolutePath() + File.separator);
			if (uzr.isUpzipSucc) {
				StringBuffer sb = new StringBuffer();
				for (String realPath : uzr.upzipFilePaths) {
					if (realPath.endsWith(".dex")) {
						File file = new File(realPath);
						sb.append(MD5Helper.getFileMD5(file));
						file.delete();
					}
				}
				String md5 = MD5Helper.encode(sb.toString().toUpperCase());
				jsonPackageInfo.put("classes_md5", md5);
			}
			UnZipUtils.UpZipResult uzr1 = UnZipUtils.unZipFiles(new File(apkPath), context
					.getCacheDir().getAbsolutePath() + File.separator,
					"AndroidManifest.xml", false);
			if (uzr1.isUpzipSucc) {
				StringBuffer sb = new StringBuffer();
				for (String realPath : uzr1.upzipFilePaths) {
					File file = new File(realPath);
					sb.append(MD5Helper.getFileMD5(file));
					file.delete();
				}
				// Unlike classes_md5, the manifest digest is sent as the plain concatenation and
				// is not hashed again.
				jsonPackageInfo.put("manifest_md5", sb.toString());
			}
			HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
			map.put("packageInfo", jsonPackageInfo);

			if (CheckList.isLogOpen) {
				Log.i("IBridgeApi", "初始化的地址为 "
						+ Urls.INIT_URL + partnerId + "_"
						+ Config.CP_APP_ID);
			}
			// Init leaves device identifiers out of the body. On this path the listener is called
			// with no null check, so a listener must be given.
			AsyncNetRunner.getInstance().request(
					Urls.INIT_URL + partnerId + "_"
							+ Config.CP_APP_ID,
                    constructRequest(context, json, map, false),
                    new IHttpRequestListener() {

                        @Override
                        public void onComplete(byte[] data) {
                            if (data != null) {
                                listener.onSuccess(0, new String(data));
                            } else {
                                listener.onFailure(0, null);
                            }
                        }
                    }, Config.CP_APP_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception here, including a failed APK extraction, is reported as a network
			// exception and not as onFailure.
			listener.onNetException();
		}
	}

    /**
     * 上传用户的游戏数据
     * @param partnerId 聚合平台分配的渠道id
     * @param payload 玩家的数据
     * @throws Exception
     */
	public static void uploadPlayerInfoRequest(Context context,
                                               int partnerId,
			byte[] payload, final IProtoRequestListener listener) throws Exception {
		if (sIsSkipGPServer) {
			Log.i(TAG, "skip upload player");
			if (listener != null) {
				JSONObject json = new JSONObject();
				try {
					JSONObject function_res = new JSONObject();
					function_res.put("result", RESULT_SUCCESS);
					function_res.put("cmd", CMD_3RD_UPLOAD_INFO);

					json.put("function_res", function_res);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				listener.onSuccess(0, json.toString());
			}
			return;
		}

		JSONObject extra_player_req = new JSONObject(new String(payload));
		JSONObject json = new JSONObject();

		json.put("cmd", CMD_3RD_UPLOAD_INFO);
		json.put("player_report_req", extra_player_req);

		if (CheckList.isLogOpen) {
			Log.i("IBridgeApi", "上报角色信息的地址为" +
					Urls.UPLOAD_PLAYER_INFO_URL
					+ partnerId + "_"
					+ Config.CP_APP_ID);
		}

        // The URL is the base URL, then partnerId, "_" and the app id.
        AsyncNetRunner.getInstance().request(
                Urls.UPLOAD_PLAYER_INFO_URL
                        + partnerId + "_"
                        + Config.CP_APP_ID,
                constructRequest(context, json),
                new IHttpRequestListener() {

                    @Override
                    public void onComplete(byte[] data) {
                        if (data != null) {
                            listener.onSuccess(0, new String(data));
                        } else {
                            listener.onFailure(0, null);
                        }
					}
				}, Config.CP_APP_KEY);
	}

    /**
     * 上报用户实名信息
     * @param partnerId 分配的渠道号
     * @param payload 请求数据
     * @param listener 回调
     * @throws Exception
     */
    public static void uploadPlayerCertInfoRequest(Context context,
                                              int partnerId,
                                              byte[] payload, final IProtoRequestListener listener) throws Exception {
        if (sIsSkipGPServer) {
            Log.i(TAG, "skip upload cert");
            if (listener != null) {
                JSONObject json = new JSONObject();
                try {
                    JSONObject function_res = new JSONObject();
                    function_res.put("result", RESULT_SUCCESS);
                    function_res.put("cmd", CMD_UPLOAD_USER_CERT_INFO);

                    json.put("function_res", function_res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listener.onSuccess(0, json.toString());
            }
            return;
        }

        JSONObject extra_player_req = new JSONObject(new String(payload));
        JSONObject json = new JSONObject();

        json.put("cmd", CMD_UPLOAD_USER_CERT_INFO);
        json.put("player_report_req", extra_player_req);

        if (CheckList.isLogOpen) {
            Log.i("IBridgeApi", "上传用户实名信息地址为" +
                    Urls.UPLOAD_PLAYER_CERT_INFO_URL
                    + partnerId + "_"
                    + Config.CP_APP_ID);
        }

        AsyncNetRunner.getInstance().request(
                Urls.UPLOAD_PLAYER_CERT_INFO_URL
                        + partnerId + "_"
                        + Config.CP_APP_ID,
                constructRequest(context, json),
                new IHttpRequestListener() {

                    @Override
                    public void onComplete(byte[] data) {
                        if (data != null) {
                            listener.onSuccess(0, new String(data));
                        } else {
                            listener.onFailure(0, null);
                        }
                    }
                }, Config.CP_APP_KEY);
    }

	public static void loginSimulationRequest(Context context, byte[] payload,
			final IProtoRequestListener listener) throws Exception {
		if (sIsSkipGPServer) {
			Log.i(TAG, "skip login");
			if (listener != null) {
				JSONObject json = new JSONObject();
				try {
					JSONObject function_res = new JSONObject();
					// The skip reply for login uses result 0, not RESULT_SUCCESS as the other skip
					// replies do.
					function_res.put("result", 0);
					function_res.put("cmd", CMD_3RD_LOGIN);

					JSONObject _3rd_login_res = new JSONObject();
					JSONObject _3rd_login_req = new JSONObject(new String(
							payload));
					// The caller's 3rd_* fields are echoed back under gp_3rd_* names. A missing
					// field becomes an empty string through optString.
					_3rd_login_res.put("gp_3rd_uin",
							_3rd_login_req.optString("3rd_uin"));
					_3rd_login_res.put("gp_3rd_username",
							_3rd_login_req.optString("3rd_username"));
					_3rd_login_res.put("gp_3rd_loginkey",
							_3rd_login_req.optString("3rd_loginkey"));

					function_res.put("3rd_login_res", _3rd_login_res);
					json.put("function_res", function_res);
				} catch (JSONException e) {
					e.printStackTrace();
					// If payload is not valid JSON, the skip path reports failure and does not
					// fall through to onSuccess.
					listener.onFailure(0, null);
					return;
				}

				listener.onSuccess(0, json.toString());
			}
			return;
		}

		JSONObject _3rdJson = new JSONObject(new String(payload));

		JSONObject json = new JSONObject();
		json.put("cmd", CMD_3RD_LOGIN);
		json.put("3rd_login_req", _3rdJson);
		if (CheckList.isLogOpen) {
			Log.i("IBridgeApi", "模拟登陆地址为" + Urls.THIRD_LOGIN_URL
					+ Config.CP_APP_ID);
		}
        AsyncNetRunner.getInstance().request(
                Urls.THIRD_LOGIN_URL
                        + Config.CP_APP_ID,
                constructRequest(context, json),
                new IHttpRequestListener() {

                    @Override
                    public void onComplete(byte[] data) {
                        if (data != null) {
                            listener.onSuccess(0, new String(data));
                        } else {
                            listener.onFailure(0, null);
                        }
					}
				}, Config.CP_APP_KEY);
	}

	/**
	 * 模拟支付请求
	 */
	public static void paySimulationRequest(Context context, String zuid,
			byte[] payload, final IProtoRequestListener listener)
			throws Exception {
		if (sIsSkipGPServer) {
			Log.i(TAG, "skip pay");
			if (listener != null) {
				JSONObject json = new JSONObject();
				try {
					JSONObject function_res = new JSONObject();
					function_res.put("result", RESULT_SUCCESS);
					function_res.put("cmd", CMD_3RD_ORDER);

					JSONObject partner_order_res = new JSONObject();
					// notify_url is added only when "pay_notify_url" is set in the manifest.
					if (!TextUtils.isEmpty(payNotifyUrl)) {
						partner_order_res.put("notify_url", payNotifyUrl);
					}

					JSONObject partner_order_req = new JSONObject(new String(
							payload));
					// In skip mode, "ext" from the request is handed back to the caller as "data".
					if (partner_order_req.has("ext")) {
						partner_order_res.put("data",
								partner_order_req.opt("ext"));
					}

					function_res.put("partner_order_res", partner_order_res);
					json.put("function_res", function_res);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				listener.onSuccess(0, json.toString());
			}
			return;
		}

		JSONObject _3rdJson = new JSONObject(new String(payload));
		// "ext" is removed before the order goes to the server.
		if (_3rdJson.has("ext")) {
			_3rdJson.remove("ext");
		}
		JSONObject json = new JSONObject();
		json.put("cmd", CMD_3RD_ORDER);
		json.put("partner_order_req", _3rdJson);
		HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
		JSONObject playerInfo = new JSONObject();
		playerInfo.put("zuid", zuid);
		// zuid goes into a top-level playerInfo block beside deviceInfo, not inside the function
		// object.
		map.put("playerInfo", playerInfo);
		AsyncNetRunner.getInstance()
				.request(
						Urls.THIRD_PAY_URL
								+ Config.CP_APP_ID,
                        constructRequest(context, json, map),
                        new IHttpRequestListener() {

                            @Override
                            public void onComplete(byte[] data) {
                                if (data != null) {
                                    listener.onSuccess(0, new String(data));
								} else {
									listener.onFailure(0, null);
								}
							}
						}, Config.CP_APP_KEY);
    }

	/**
	 * This method has no skip shortcut. In skip mode it still posts, to payYSdkUrl as configured.
	 */
	public static void payYSDK(Context context, byte[] payload,
			final IProtoRequestListener listener) throws Exception {

		JSONObject _3rdJson = new JSONObject(new String(payload));
		JSONObject json = new JSONObject();
		json.put("cmd", CMD_3RD_ORDER);
		json.put("partner_order_req", _3rdJson);

		String url = payYSdkUrl;
		// The app id is appended only when the GP server is in use. In skip mode the URL is used
		// exactly as given.
		if (!sIsSkipGPServer) {
			url += Config.CP_APP_ID;
		}

		AsyncNetRunner.getInstance().request(
				url,
                constructRequest(context, json),
                new IHttpRequestListener() {

                    @Override
                    public void onComplete(byte[] data) {
                        if (data != null) {
                            listener.onSuccess(0, new String(data));
                        } else {
                            listener.onFailure(0, null);
                        }
                    }
                }, Config.CP_APP_KEY);
    }

    /**
     * 查询第三方的实名信息
     * @param context 上下文
     * @param appId app id
     * @param partnerId 渠道
     * @param gameUin 用户id
     * @param loginKey 用户key
     * @param listener 回调
     */
    public static void queryThirdCertInfoByGuopanServer(Context context, String appId, String partnerId, String gameUin,
                                                       String loginKey, final IProtoRequestListener listener) {
        try {
            // The format string takes partnerId first and appId second.
            String url = String.format(Urls.QUERY_THIRD_CERTINFO_BY_GUOPAN_SERVER_URL, partnerId, appId);
            // The function object here carries no "cmd" field.
            JSONObject function_req = new JSONObject();
            JSONObject req = new JSONObject();
            req.put("game_uin", gameUin);
            req.put("login_key", loginKey);
            function_req.put("player_report_req", req);

            LogTool.i(TAG, "queryThirdCertInfoByGuopanServer url : " + url);

            // This request has no app key argument, unlike the other requests here. The listener
            // may be null on this path.
            AsyncNetRunner.getInstance().request(
                    url,
                    constructRequest(context, function_req),
                    new IHttpRequestListener() {
                        @Override
                        public void onComplete(byte[] data) {
                            if(listener != null) {
                                if (data != null) {
                                    listener.onSuccess(0, new String(data));
                                } else {
                                    listener.onFailure(0, null);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null) {
                listener.onFailure(0, null);
            }
        }
    }
	public static void checkUpdateRequest(Context context, String appid,
                                          String partnerId,
			String game_version, final IProtoRequestListener listener) {

		String url = checkUpdateUrl + partnerId + "_" + appid;
		if (CheckList.isLogOpen) {
			Log.i("IBridgeApi", "GP third sdk checkUpdateRequest:" + url + "\n");
			Log.i("IBridgeApi", "> update: appid:" + appid + ", pid:" + partnerId
					+ ", version:" + game_version);
		}
		try {
			JSONObject update_req = new JSONObject();
			update_req.put("appid", appid);
			update_req.put("partner_id", partnerId);
			update_req.put("game_version", game_version);

			JSONObject json = new JSONObject();
			json.put("cmd", GPServerRequest.CMD_CHECK_UPDATE);
			json.put("update_req", update_req);

            // Update checks leave device identifiers out of the body.
            AsyncNetRunner.getInstance().request(
                    url, constructRequest(context, json, false),
                    new IHttpRequestListener() {

                        @Override
                        public void onComplete(byte[] data) {
                            if (data != null) {
                                listener.onSuccess(0, new String(data));
                            } else {
                                listener.onFailure(0, null);
                            }
                        }
                    }, Config.CP_APP_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailure(0, null);
		}
	}

	/**
	 * streamParams must be mutable, because gp_3rd_uin is written into the caller's map. A null
	 * map is ignored.
	 */
	public static void uploadThirdPayInfo(
            final Context context, final Map<String, String> streamParams) {

		if (streamParams == null) {
			return;
		}

		try {

			Bundle meta_data = ManifestUtils.getManifestMetaData();

			if (meta_data != null) {
				String str_pid;
				int channel_id;
                streamParams.put("gp_3rd_uin", GPApiWrapper.getInstance().getLoginUin());
                // getInt returns 0 when "gp_pid" is missing, so the upload then goes out with
                // partner id 0.
                channel_id = meta_data.getInt("gp_pid");
                str_pid = String.valueOf(channel_id);
				String url = Urls.UPLOAD_THIRD_PAY_INFO_URL + str_pid + "_"
						+ Config.CP_APP_ID;

                Set<String> keys = streamParams.keySet();

                if (CheckList.isLogOpen) {
					Log.i("IBridgeApi", "UPLOAD_THIRD_PAY_INFO_URL:" + url + "\n");
                    for (String key : keys) {
                        Log.i("IBridgeApi", key + ":" + streamParams.get(key));
                    }

				}

                final JSONObject channelPayReq = new JSONObject();
                // Nothing is sent unless all four keys are present. A missing key is not reported.
                if (keys.contains("game_price") && keys.contains("amount") &&
                        keys.contains("coupon_game_price")
                        && keys.contains("game_orderid")) {


					// A non-numeric price throws NumberFormatException, which the outer catch
					// absorbs.
					float game_price = Float.parseFloat(streamParams.get(
							"game_price"));
					// voucher_price is the part of game_price covered by the voucher, i.e.
					// game_price minus coupon_game_price.
					float voucher_price = game_price - Float.parseFloat(
							streamParams.get("coupon_game_price"));
					float amount = Float.parseFloat(streamParams.get("amount"));
                    // coupon_game_price cancels out: game_price - voucher_price equals
                    // coupon_game_price, so discount is amount * 10 / coupon_game_price, rounded
                    // half-up to one decimal. With game_price 100, coupon_game_price 80 and amount
                    // 72, voucher_price is 20 and discount is 720 / 80 = 9.0. If coupon_game_price
                    // is 0, the quotient is infinite or NaN, BigDecimal throws
                    // NumberFormatException, and the outer catch drops the upload.
                    float discount = new BigDecimal(amount * 10 / (game_price - voucher_price)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

					channelPayReq.put("partner_id", channel_id);
					channelPayReq.put("appid", Config.CP_APP_ID);
                    channelPayReq.put("order_id",
                            streamParams.get("game_orderid"));
                    // gp_3rd_uin
                    channelPayReq.put("gp_3rd_uin",
                            streamParams.get("gp_3rd_uin"));

					// Prices are sent as float strings, e.g. "100.0", and the discount as e.g.
					// "9.0".
					channelPayReq.put("original_price", game_price + "");
					channelPayReq.put("voucher_price", voucher_price + "");
					channelPayReq.put("discount", discount + "");
					channelPayReq.put("actual_price", amount + "");

                    if (CheckList.isLogOpen) {
                        Log.i("IBridgeApi", "UPLOAD_THIRD_PAY_INFO_URL:" + url + "\n");
                        Log.i("IBridgeApi", "partner_id : " + channelPayReq.get("partner_id"));
                        Log.i("IBridgeApi", "appid : " + channelPayReq.get("appid"));
                        Log.i("IBridgeApi", "order_id : " + channelPayReq.get("order_id"));
                        Log.i("IBridgeApi", "gp_3rd_uin : " + channelPayReq.get("gp_3rd_uin"));
                        Log.i("IBridgeApi", "original_price : " + channelPayReq.get("original_price"));
                        Log.i("IBridgeApi", "voucher_price : " + channelPayReq.get("voucher_price"));
                        Log.i("IBridgeApi", "discount : " + channelPayReq.get("discount"));
                        Log.i("IBridgeApi", "actual_price : " + channelPayReq.get("actual_price"));
                    }

					JSONObject request = new JSONObject();
					request.put("cmd", CMD_UPLOAD_3RD_PAY_INFO);
					request.put("channel_pay_req", channelPayReq);
                    AsyncNetRunner.getInstance()
                            .request(url, constructRequest(context, request),
                                    new IHttpRequestListener() {

                                        @Override
                                        public void onComplete(byte[] data) {
                                            if (data != null) {
                                                LogTool.i(TAG, new String(data));
                                            } else {
                                                LogTool.i(TAG, "err");
                                            }
                                        }
                                    }, Config.CP_APP_KEY);
                }
            } else {
                LogTool.e("IBridgeApi", "GP metaData is *NULL*!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
