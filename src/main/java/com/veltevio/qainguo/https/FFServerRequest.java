/*
 * Builds and sends the JSON requests for init, login, role upload, real-name upload, payment and
 * heartbeat. Each one is wrapped by constructRequest in a common envelope of device, channel and
 * game data, then posted asynchronously through AsyncNetRunner to a Urls path followed by the app
 * id and a slash. Session state lives in static fields. initRequest must run first because it sets
 * the app id, key and pid in Config and receives fdid and paid; loginRequest then stores the uid,
 * fuid and access token that every later envelope carries. Device ids are cached once read from
 * XXTEA-encrypted, Base64 files, and callbacks call onFailure only for a null or unparsable
 * response.
 */
package com.veltevio.qainguo.https;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.qainguo.https.base.ApkCommentChannelIdUtils;
import com.veltevio.qainguo.https.base.AsyncNetRunner;
import com.veltevio.qainguo.https.base.Config;
import com.veltevio.qainguo.https.base.DeviceInfoV2;
import com.veltevio.qainguo.https.base.IHttpRequestListener;
import com.veltevio.qainguo.https.base.IProtoRequestListener;
import com.veltevio.qainguo.sdk.PayParamConverter;
import com.veltevio.qainguo.sdk.RoleInfoConverter;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.Base64;
import com.veltevio.sdk.util.FileUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.SPCenter;
import com.veltevio.qainguo.utils.SPKey;
import com.veltevio.qainguo.utils.ToastUtils;
import com.veltevio.sdk.util.XXTea;
import com.veltevio.sdk.access.GPQueryCertInfo;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GpCertInfo;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FFServerRequest {

    private static final String TAG = "FFServerRequest";

    /**
     * Values placed in the cmd field of the function object that constructRequest nests under
     * "function" in the envelope.
     */
    public static final int CMD_INIT = 1001;    // 初始化
    public static final int CMD_LOGIN = 1002;   // 登录
    public static final int CMD_ORDER = 1003;   // 生成订单
    public static final int CMD_HEART_BEAT = 1004;  // 心跳
    public static final int CMD_UPLOAD_INFO = 1005; // 角色信息上传

    // 上传实名认证信息
    public static final int CMD_UPLOAD_USER_CERT_INFO = 1202;


    /**
     * Relative paths, appended either to the external storage root or to the app files directory;
     * constructRequest tries the external copy first and the internal one only when that yields
     * nothing.
     */
    private static final String FDID_CONFIG_FILE_PATH = "/.flamingo/device/fdid.config";
    private static final String MSA_CONFIG_FILE_PATH = "/.flamingo/device/msa.config";

    /**
     * Result code in function_res meaning success; init and login store returned data only when
     * result equals it, and the upload callbacks report it for any non-null response.
     */
    public static final int RESULT_NO_ERROR = 0;
    
    /**
     * Session values sent in game_info of every envelope; set only by a successful login response
     * and reset by logout, so before login they are empty strings and zero.
     */
    private static String uid = "";
    private static int fuid = 0;
    private static String access_token = "";

    /**
     * Cached device id: once non-empty the config files are no longer read, and a successful init
     * response replaces it both in memory and on disk.
     */
    private static String fdid = "";
    
    /**
     * Set by uploadPlayerInfoRequest and both payRequest overloads before their envelopes are
     * built, then carried by every later request until logout clears it.
     */
    private static String server_id = "";

    /**
     * Created lazily on the first constructRequest call and reused for the rest of the process.
     */
    private static DeviceInfoV2 deviceInfoV2;

    /**
     * Read once from manifest meta-data when the class loads; stays empty when the meta-data
     * bundle is absent.
     */
    private static String header_ext = "";

    /**
     * Cached OAID from msa.config; like fdid it is only reread from storage while it is still
     * empty.
     */
    private static String oaidFromFile = "";

    private static int sub_channel_id = 0;

    static {
        // Runs at class load, so ApplicationUtils must already expose the application before any
        // member of this class is first touched.
        initHeaderExt();
    }

    /**
     * Reads the file, Base64-decodes it, XXTEA-decrypts it with the fixed key and takes the "oaid"
     * string from the JSON. A null read, a RuntimeException from the read, empty decoded data or
     * any later exception leaves oaidFromFile unchanged, while valid JSON without the key sets it
     * to an empty string.
     */
    private static void initOAIDFromFile(String filePath) {
        StringBuilder strBuilder = null;
        try {
            strBuilder = FileUtils.readFile(filePath, "utf-8");
        } catch ( RuntimeException e) {
            LogTool.e(TAG, e.getMessage());
        }

        if (null == strBuilder) {
            return;
        }

        try {
            byte[] decodedData = Base64.decode(strBuilder.toString());
            if (decodedData != null && decodedData.length > 0) {
                byte[] decryptedData = XXTea.XXTeaDecrypt(decodedData, decodedData.length, "<XXTEA_KEY>".getBytes());
                String decryptStr = new String(decryptedData);
                JSONObject jsonObject = new JSONObject(decryptStr);
                oaidFromFile = jsonObject.optString("oaid");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same decode path as initOAIDFromFile, but fills fdid from the "fdid" key.
     */
    private static void initFDIDFromFile(String filePath) {
        StringBuilder strBuilder = null;
        try {
            strBuilder = FileUtils.readFile(filePath, "utf-8");
        } catch ( RuntimeException e) {
            LogTool.e(TAG, e.getMessage());
        }

        if (null == strBuilder) {
            return;
        }

        try {
            byte[] decodedData = Base64.decode(strBuilder.toString());
            if (decodedData != null && decodedData.length > 0) {
                byte[] decryptedData = XXTea.XXTeaDecrypt(decodedData, decodedData.length, "<XXTEA_KEY>".getBytes());
                String decryptStr = new String(decryptedData);
                JSONObject jsonObject = new JSONObject(decryptStr);
                fdid = jsonObject.optString("fdid");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reverses the read path: encrypts {"fdid": value} with XXTEA and the same key, Base64-encodes
     * it, and writes it to the external and internal copies of filePath on a new thread so the
     * caller never waits on storage. An exception in the first write ends the thread silently and
     * skips the internal write.
     */
    private static void writeFDID(final String filePath, final String fdid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject fdidObject = new JSONObject();
                try {
                    fdidObject.put("fdid", fdid);
                    byte[] strByte = fdidObject.toString().getBytes();
                    byte[] encryptedData = XXTea.XXTeaEncrypt(strByte, strByte.length, "<XXTEA_KEY>".getBytes());
                    String jsonFdidData = Base64.encode(encryptedData);

                    // 写入SD卡
                    FileUtils.writeFile(Environment.getExternalStorageDirectory()
                                    .getPath() + filePath
                            , jsonFdidData);

                    // 写入内部存储
                    FileUtils.writeFile(ApplicationUtils.getApplication().getFilesDir().getPath()
                            + filePath, jsonFdidData);
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
    
    /**
     * Takes "xsdk_ext" into header_ext, defaulting to empty, and "qg_xsdk_sub_cid" into
     * sub_channel_id; Bundle.getInt returns 0 when that key is absent or not an int.
     */
    private static void initHeaderExt() {
        ApplicationInfo appinfo = null;
        try {
            appinfo = ApplicationUtils.getApplication().getPackageManager().getApplicationInfo(
                 ApplicationUtils.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            if (bundle != null) {
                LogTool.i(TAG, "get bundle");
                header_ext = bundle.getString("xsdk_ext", "");
                Log.i(TAG, "ext:" + header_ext);
                
                sub_channel_id = bundle.getInt("qg_xsdk_sub_cid");
                Log.i(TAG, "sub_channel_id:" + sub_channel_id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 组装请求体：设备、渠道、游戏信息加上具体功能请求，失败时返回空数组
     */
    private static byte[] constructRequest(Context context, JSONObject function) {
        // getDir("images") returns app_images inside the app data directory, so its parent plus
        // device/device.config is a path in the app data root. The channel id comes from the APK
        // comment, falling back to Config.DEFAULT_CHANNEL_ID.
        if (deviceInfoV2 == null) {
            deviceInfoV2 = new DeviceInfoV2(Environment.getExternalStorageDirectory().getPath()
                    + "/.flamingo/device/device.config"
                    , context.getDir("images", Context.MODE_PRIVATE).getParentFile().getAbsolutePath()
                    + File.separator + "device/device.config",
                    ApkCommentChannelIdUtils.getChannelId(context, Config.DEFAULT_CHANNEL_ID));
        }

        // 尝试初始化OAID
        if (TextUtils.isEmpty(oaidFromFile)) {
            // 尝试从SD卡初始化
            initOAIDFromFile(Environment.getExternalStorageDirectory().getPath() + MSA_CONFIG_FILE_PATH);
            // Internal storage is consulted only when the external file left the value empty.
            if (TextUtils.isEmpty(oaidFromFile)) {
                // 尝试从内部存储初始化
                initOAIDFromFile(ApplicationUtils.getApplication().getFilesDir().getPath() + MSA_CONFIG_FILE_PATH);
            }
        }

        // 尝试初始化FDID
        if (TextUtils.isEmpty(fdid)) {
            // 尝试从SD卡初始化
            initFDIDFromFile(Environment.getExternalStorageDirectory().getPath() + FDID_CONFIG_FILE_PATH);
            if (TextUtils.isEmpty(fdid)) {
                // 尝试从内部存储初始化
                initFDIDFromFile(ApplicationUtils.getApplication().getFilesDir().getPath() + FDID_CONFIG_FILE_PATH);
            }
        }

        // 设备信息
        try {
            // Envelope shape is {device_info, channel_info, game_info, function}, where function
            // is the caller's command object, e.g. {"cmd":1004,"ping_req":""} for a heartbeat.
            JSONObject request = new JSONObject();

            JSONObject device_info = new JSONObject();
            device_info.put("idfa", "");
            device_info.put("imei", deviceInfoV2.getIMEI());
            device_info.put("oaid", oaidFromFile);
            device_info.put("fdid", fdid);
            device_info.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
            device_info.put("sys_platform",  1);
            device_info.put("brand", Build.MANUFACTURER);
            device_info.put("model", Build.MODEL);
            device_info.put("runtime_platform",  1);
            device_info.put("product_id",  202);
            
            JSONObject channel_info = new JSONObject();
            // The paid key is left out entirely whenever Config.PAID is 0, for example after an
            // init response that had no paid value.
            if (Config.PAID != 0) {
                channel_info.put("paid", Config.PAID);
            }
            channel_info.put("pid", Config.PID);
            channel_info.put("ext", header_ext);
            channel_info.put("sub_channel_id", sub_channel_id);
            
            JSONObject game_info = new JSONObject();
            game_info.put("appid", Config.CP_APP_ID);
            // These come from the static session fields, not from the current call's arguments. A
            // login envelope therefore carries the previous session's uid, or an empty one before
            // the first login, while the new credentials travel inside function.
            game_info.put("uid", uid);
            game_info.put("access_token", access_token);
            game_info.put("version", SPCenter.getString(SPKey.PLUGIN_INFO_CUR_VERSION));
            game_info.put("fuid", fuid);
            game_info.put("server_id", server_id);
            
            request.put("device_info", device_info);
            request.put("channel_info", channel_info);
            request.put("game_info", game_info);
            request.put("function", function);
            
            LogTool.i(TAG, "req:" + request.toString());

            // If any put or the encoding throws, the exception is printed and null is returned
            // instead of bytes.
            return request.toString().getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化请求
     */
    public static void initRequest(Context context, String appId, String appKey, int pid, final IProtoRequestListener listener) {
        // Must be set before the URL and constructRequest arguments below are evaluated; they stay
        // in place for every later request, which also passes Config.CP_APP_KEY as the runner's
        // last argument.
        Config.CP_APP_ID = appId;
        Config.CP_APP_KEY = appKey;
        Config.PID = pid;
        
        JSONObject init_req = new JSONObject();
        try {
            init_req.put("cmd", CMD_INIT);
            init_req.put("init_req", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncNetRunner.getInstance().request(Urls.INIT_URL + Config.CP_APP_ID + "/",
                constructRequest(context, init_req), new IHttpRequestListener() {

                    @Override
                    public void onComplete(byte[] response) {
                        // A null response goes to onFailure; a body that is not JSON or lacks
                        // function_res throws JSONException and also ends in onFailure.
                        if (response != null) {
                            String rspStr = new String(response);
                            LogTool.i(TAG, "init functionRes: " + rspStr);
                            try {
                                JSONObject rspJson = new JSONObject(rspStr);
                                JSONObject functionRes = rspJson.getJSONObject("function_res");
                                int result = functionRes.optInt("result");
                                // A non-zero result shows the server msg as a toast but still
                                // reaches listener.onSuccess with that result, so listeners must
                                // check the code themselves.
                                if (result != RESULT_NO_ERROR) {
                                    ToastUtils.show(functionRes.optString("msg"));
                                } else {
                                    JSONObject initRes = functionRes.optJSONObject("init_res");
                                    if (initRes != null) {
                                        // optString gives an empty string when fdid is absent, and
                                        // that empty value is cached and written to both files as
                                        // well.
                                        fdid = initRes.optString("fdid");
                                        
                                        // 写入FDID数据
                                        writeFDID(FDID_CONFIG_FILE_PATH, fdid);

                                        Config.PAID = initRes.optInt("paid");
                                        // channel_params is a JSON object encoded as a string and
                                        // parsed a second time, e.g.
                                        // "{\"appid\":7,\"appkey\":\"k\"}" sets SUB_APP_ID to 7
                                        // and SUB_APP_KEY to "k"; a missing appid yields 0.
                                        String channel_params = initRes.optString("channel_params");

                                        if (!TextUtils.isEmpty(channel_params)) {
                                            JSONObject channel_params_json = new JSONObject(channel_params);
                                            Config.SUB_APP_ID = channel_params_json.optInt("appid");
                                            Config.SUB_APP_KEY = channel_params_json.optString("appkey");
                                        }
                                    }
                                }

                                listener.onSuccess(result, functionRes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailure();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }
                }, Config.CP_APP_KEY);
    }
    
    
    /**
     * 登录请求
     */
    public static void loginRequest(Context context, String uid, String username
    		, String access_token, Map<String, String> ext, IProtoRequestListener listener) {

        JSONObject login_req = new JSONObject();
        try {
            login_req.put("cmd", CMD_LOGIN);
            JSONObject json = new JSONObject();
            
            json.put("uid", uid);
            json.put("username", username);
            json.put("access_token", access_token);

            // The map becomes a JSON object stored as a string, e.g. {a=1} is sent as
            // "ext":"{\"a\":\"1\"}"; a null map omits ext.
            if (ext != null) {
                JSONObject extObject = new JSONObject(ext);
                json.put("ext", extObject.toString());
            }

            login_req.put("login_req", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncNetRunner.getInstance().request(Urls.LOGIN_URL + Config.CP_APP_ID + "/",
                constructRequest(context, login_req), new IHttpRequestListener() {
                    @Override
                    public void onComplete(byte[] response) {
                        if (response != null) {
                            String rspStr = new String(response);
                            LogTool.i(TAG, "login functionRes: " + rspStr);
                            try {
                                JSONObject rspJson = new JSONObject(rspStr);
                                JSONObject functionRes = rspJson.getJSONObject("function_res");
                                int result = functionRes.optInt("result");
                                if (result != RESULT_NO_ERROR) {
                                    ToastUtils.show(functionRes.optString("msg"));
                                } else {
                                    // Only a success result that carries login_res replaces the
                                    // session; a failed login keeps the previous uid, fuid and
                                    // token.
                                    JSONObject loginRes = functionRes.optJSONObject("login_res");
                                    if (loginRes != null) {
                                    	FFServerRequest.uid = loginRes.optString("uid");
                                		FFServerRequest.fuid = loginRes.optInt("fuid");
                                		FFServerRequest.access_token = loginRes.optString("access_token");
                                    }
                                }

                                listener.onSuccess(result, functionRes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailure();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }
                }, Config.CP_APP_KEY);
    }

    /**
     * Clears only the session fields and server id; fdid, oaid, the device info, header data and
     * the Config values set by init are kept.
     */
    public static void logout() {
        uid = "";
        fuid = 0;
        access_token = "";
        server_id = "";
    }
    
    /**
     * 上传角色信息
     */
    public static void uploadPlayerInfoRequest(Context context, GPSDKPlayerInfo playerInfo, final IProtoRequestListener listener) {
    	// Stored before the request is built, so this envelope and every later one carry the new
    	// server id whether or not the upload succeeds.
    	server_id = playerInfo.mServerId;

        JSONObject play_info_req = new JSONObject();
        try {
        	play_info_req.put("cmd", CMD_UPLOAD_INFO);
        	play_info_req.put("submit_role_info_req", RoleInfoConverter.convertToFFJson(playerInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncNetRunner.getInstance().request(Urls.UPLOAD_PLAYER_INFO_URL + Config.CP_APP_ID + "/",
                constructRequest(context, play_info_req), new IHttpRequestListener() {

                    @Override
                    public void onComplete(byte[] response) {
                        // The body is not parsed: any non-null response counts as success with
                        // RESULT_NO_ERROR and null data.
                        if (response != null) {
                            listener.onSuccess(RESULT_NO_ERROR, null);
                        } else {
                            listener.onFailure();
                        }
                    }
                }, Config.CP_APP_KEY);
    }

    /**
     * 上传玩家实名信息
     */
    public static void uploadPlayerCertInfoRequest(Context context, GPQueryCertInfo playerCertInfo, final IProtoRequestListener listener) {
        JSONObject player_report_req = new JSONObject();
        JSONObject play_cert_info_req = new JSONObject();
        try {
            // verify_status is 1 when mHasCertified is true and 0 otherwise; the resulting object
            // is nested as player_real_info inside player_report_req.
            player_report_req.put("player_real_info", new GpCertInfo()
                    .setVerify_status(playerCertInfo.mHasCertified ? 1 : 0).setAge(playerCertInfo.mAge).toJson());
            play_cert_info_req.put("cmd", CMD_UPLOAD_USER_CERT_INFO);
            play_cert_info_req.put("player_report_req", player_report_req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncNetRunner.getInstance().request(Urls.UPLOAD_PLAYER_CERT_INFO_URL + Config.CP_APP_ID + "/",
                constructRequest(context, play_cert_info_req), new IHttpRequestListener() {

                    @Override
                    public void onComplete(byte[] response) {
                        if (response != null) {
                            listener.onSuccess(RESULT_NO_ERROR, null);
                        } else {
                            listener.onFailure();
                        }
                    }
                }, Config.CP_APP_KEY);
    }

    /**
     * 支付请求
     */
    public static void payRequest(Context context, GPSDKGamePayment payParams, final IProtoRequestListener listener) {
    	server_id = payParams.mServerId;

        JSONObject order_req = new JSONObject();
        try {
            order_req.put("cmd", CMD_ORDER);
            order_req.put("third_pay_req", PayParamConverter.convertToFFJson(payParams));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncNetRunner.getInstance().request(Urls.PAY_URL + Config.CP_APP_ID + "/",
                constructRequest(context, order_req), new IHttpRequestListener() {
                    @Override
                    public void onComplete(byte[] response) {
                        // Unlike init and login, the result goes to the listener with no toast and
                        // no stored state, whatever its value.
                        if (response != null) {
                            try {
                                JSONObject rspJson = new JSONObject(new String(response));
                                JSONObject functionRes = rspJson.getJSONObject("function_res");
                                int result = functionRes.optInt("result");
                                listener.onSuccess(result, functionRes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailure();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }
                }, Config.CP_APP_KEY);
    }


    /**
     * 支付请求
     */
    public static void payRequest(Context context, GPSDKGamePayment payParams, JSONObject third_pay_req, final IProtoRequestListener listener) {
        // This overload sends the caller's prebuilt third_pay_req unchanged and uses payParams
        // only for its server id.
        server_id = payParams.mServerId;

        JSONObject order_req = new JSONObject();
        try {
            order_req.put("cmd", CMD_ORDER);
            order_req.put("third_pay_req", third_pay_req);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncNetRunner.getInstance().request(Urls.PAY_URL + Config.CP_APP_ID + "/",
                constructRequest(context, order_req), new IHttpRequestListener() {
                    @Override
                    public void onComplete(byte[] response) {
                        if (response != null) {
                            try {
                                JSONObject rspJson = new JSONObject(new String(response));
                                JSONObject functionRes = rspJson.getJSONObject("function_res");
                                int result = functionRes.optInt("result");
                                listener.onSuccess(result, functionRes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailure();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }
                }, Config.CP_APP_KEY);
    }

    /**
     * 心跳请求
     */
    public static void heartBeatRequest(Context context, final IProtoRequestListener listener) {
        JSONObject heart_beat_req = new JSONObject();
        try {
            heart_beat_req.put("cmd", CMD_HEART_BEAT);
            // ping_req is sent as an empty string rather than an object.
            heart_beat_req.put("ping_req", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncNetRunner.getInstance().request(Urls.HEART_BEAT_URL + Config.CP_APP_ID + "/",
                constructRequest(context, heart_beat_req), new IHttpRequestListener() {
                    @Override
                    public void onComplete(byte[] response) {
                        // Same handling as payRequest: the result is passed through, and onFailure
                        // is called only for a null or unparsable response.
                        if (response != null) {
                            try {
                                JSONObject rspJson = new JSONObject(new String(response));
                                JSONObject functionRes = rspJson.getJSONObject("function_res");
                                int result = functionRes.optInt("result");
                                listener.onSuccess(result, functionRes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailure();
                            }
                        } else {
                            listener.onFailure();
                        }
                    }
                }, Config.CP_APP_KEY);
    }
}
