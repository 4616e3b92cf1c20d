// Stands in for the SDK's servers (not obtainable): the Guopan partner server (sdk.config.Urls, paths
// /gamesdk/...), the XSDK server (qainguo.https.Urls, paths /api/... and /pay/...) and the time server
// (Urls.NET_TIME_URL, /time.php), on 127.0.0.1.
// Same protocol as the two HttpManagers: the body is the request JSON, XXTea-encrypted with the side's app key,
// then Base64; the answer comes back the same way. A body that can't be decrypted gets HTTP 400.
// Tests and the start call start(gpAppKey, xsdkAppKey), which points both Urls (and GPServerRequest's copies) here.
package com.veltevio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veltevio.sdk.https.GPServerRequest;
import com.veltevio.sdk.util.Base64;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.XXTea;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServerStub {
    private static final String TAG = "SdkServerStub";
    // set by a test after start(): partner init_res (e.g. {"intercept":1,"intercept_type":0,"msg":"..."}),
    // appUpdate update_res ({"control","new_version","update_url","description"}), orders sent to the H5 pay page
    public static JSONObject sInitRes;
    public static JSONObject sUpdateRes;
    public static boolean sGuopanPay;
    // every decrypted request, by endpoint name ("init", "thirdlogin", "user_login", ...)
    public static final Map<String, List<JSONObject>> sRequests = new ConcurrentHashMap<>();
    private static final Set<String> sAccounts = ConcurrentHashMap.newKeySet();
    private static HttpServer sServer;
    private static String sGpKey;
    private static String sXsdkKey;
    private static String sBase;

    public static synchronized String start(String gpAppKey, String xsdkAppKey) throws Exception {
        stop();
        sGpKey = gpAppKey;
        sXsdkKey = xsdkAppKey;
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sServer.createContext("/", SdkServerStub::handle);
        // the time server that NetTimeUtils asks: seconds since the epoch
        sServer.createContext("/time.php", ex -> {
            byte[] time = String.valueOf(System.currentTimeMillis() / 1000).getBytes();
            ex.sendResponseHeaders(200, time.length);
            ex.getResponseBody().write(time);
            ex.close();
        });
        sServer.start();
        sBase = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
        point(com.veltevio.sdk.config.Urls.class);
        point(com.veltevio.qainguo.https.Urls.class);
        // GPServerRequest copies the update and YSDK urls when it loads
        point(GPServerRequest.class);
        return sBase;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
        sRequests.clear();
        sAccounts.clear();
        sInitRes = null;
        sUpdateRes = null;
        sGuopanPay = false;
    }

    private static void point(Class<?> c) throws IllegalAccessException {
        for (Field f : c.getDeclaredFields()) {
            if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                String url = (String) f.get(null);
                if (url != null) {
                    f.set(null, url.replaceFirst("^https?://[^/]+/", sBase));
                }
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.replaceFirst("^/\\w+/(\\w+).*", "$1");
        byte[] key = (path.startsWith("/gamesdk/") ? sGpKey : sXsdkKey).getBytes();
        byte[] out = null;
        try {
            byte[] body = Base64.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject req = new JSONObject(new String(XXTea.XXTeaDecrypt(body, body.length, key), StandardCharsets.UTF_8));
            sRequests.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(req);
            JSONObject res = answer(name, req);
            LogTool.i(TAG, path + " -> " + res);
            byte[] plain = new JSONObject().put("function_res", res).toString().getBytes(StandardCharsets.UTF_8);
            out = Base64.encode(XXTea.XXTeaEncrypt(plain, plain.length, key)).getBytes();
        } catch (Exception e) {
            LogTool.e(TAG, path + " refused: " + e);
        }
        ex.sendResponseHeaders(out == null ? 400 : 200, out == null ? -1 : out.length);
        if (out != null) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private static JSONObject answer(String name, JSONObject req) throws JSONException {
        JSONObject fn = req.getJSONObject("function");
        int cmd = fn.optInt("cmd");
        JSONObject res = new JSONObject().put("cmd", cmd).put("result", 0);
        JSONObject q;
        String uin;
        switch (name + cmd) {
            // ---- partner server ----
            case "init1005":
                return res.put("result", 200).put("init_res", sInitRes != null ? sInitRes : new JSONObject().put("intercept", 0));
            case "thirdlogin1001":
                q = fn.getJSONObject("3rd_login_req");
                uin = q.optString("3rd_pid") + "_" + q.optString("3rd_uin");
                if (q.optString("3rd_uin").isEmpty() || q.optString("3rd_loginkey").isEmpty()) {
                    return res.put("result", 1).put("msg", "渠道登录校验失败");
                }
                sAccounts.add("gp" + uin);
                return res.put("3rd_login_res", new JSONObject().put("gp_3rd_uin", uin)
                        .put("gp_3rd_username", "gp_" + q.optString("3rd_username"))
                        .put("gp_3rd_loginkey", sign(uin, q.optString("3rd_loginkey")))
                        .put("gp_3rd_zuid", String.valueOf(uin.hashCode() & 0x7fffffff))
                        .put("3rd_uin", q.optString("3rd_uin")));
            case "partnerOrder1004":
            case "partnerYsdk1004":
                q = fn.getJSONObject("partner_order_req");
                if (!sAccounts.contains("gp" + q.optString("game_uin"))) {
                    return res.put("result", 401).put("msg", "未登录");
                }
                String orderSign = sign(q.optString("appid"), q.optString("cp_order_no"), q.optString("money"), q.optString("game_uin"));
                return res.put("result", 200).put("partner_order_res", new JSONObject()
                        .put("data", new JSONObject().put("order_sign", orderSign).toString())
                        .put("notify_url", sBase + "gamesdk/payNotify/" + q.optString("partner_id"))
                        .put("guopan_pay", sGuopanPay).put("guopan_pay_url", sBase + "gamesdk/h5pay/" + orderSign));
            case "appUpdate1003":
                return res.put("result", 200).putOpt("update_res", sUpdateRes);
            case "channelPay1026":
            case "playerReport1201":
            case "playerRealIdReport1202":
                return res.put("result", 200);
            case "playerRealIdGet0":
                // the account's last playerRealIdReport, else not certified
                uin = fn.getJSONObject("player_report_req").optString("game_uin");
                JSONObject info = new JSONObject().put("age", 0).put("verify_status", 0).put("birthday", "");
                for (JSONObject r : sRequests.getOrDefault("playerRealIdReport", List.of())) {
                    JSONObject p = r.getJSONObject("function").getJSONObject("player_report_req");
                    if (uin.equals(p.optString("game_uin"))) {
                        info = p.getJSONObject("player_real_info");
                    }
                }
                return res.put("cmd", 1203).put("result", 200).put("player_report_res", info);
            // ---- XSDK server ----
            case "user_init1001":
                JSONObject device = req.getJSONObject("device_info");
                JSONObject channel = req.getJSONObject("channel_info");
                String fdid = device.optString("fdid");
                return res.put("init_res", new JSONObject()
                        .put("fdid", fdid.isEmpty() ? sign("fdid", device.optString("imei")) : fdid)
                        .put("paid", channel.optInt("paid", channel.optInt("pid")))
                        .put("channel_params", new JSONObject().put("appid", req.getJSONObject("game_info").optInt("appid"))
                                .put("appkey", sGpKey).toString()));
            case "user_login1002":
                q = fn.getJSONObject("login_req");
                uin = q.optString("uid");
                if (uin.isEmpty() || q.optString("access_token").isEmpty()) {
                    return res.put("result", 1).put("msg", "登录校验失败");
                }
                sAccounts.add("x" + uin);
                return res.put("login_res", new JSONObject().put("uid", uin).put("username", q.optString("username"))
                        .put("access_token", sign(uin, q.optString("access_token"))).put("fuid", uin.hashCode() & 0x7fffffff));
            case "parnter_order1003":
                uin = req.getJSONObject("game_info").optString("uid");
                if (!sAccounts.contains("x" + uin)) {
                    return res.put("result", 1).put("msg", "未登录");
                }
                String orderNo = sign(uin, fn.getJSONObject("third_pay_req").optString("order_no"), System.nanoTime());
                return res.put("third_pay_res", new JSONObject().put("third_order_no", orderNo)
                        .put("third_ext", new JSONObject().put("order_sign", sign(orderNo)).toString()));
            case "qg_pub_game_report1005":
                return res;
            case "qg_pub_online_report1004":
                return res.put("ping_res", new JSONObject().put("next_ping_timeout", 60));
            default:
                return res.put("result", 404).put("msg", "unknown cmd " + cmd);
        }
    }

    // 服务器签名: 由app key与各字段导出
    private static String sign(Object... parts) {
        return UUID.nameUUIDFromBytes((sGpKey + Arrays.toString(parts)).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
    }
}
