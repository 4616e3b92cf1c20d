/*
 * Runs the GP and FF request paths end to end against SdkServerStub. It checks that answers arrive
 * decrypted, that a wrong app key on either side leads to failure with nothing recorded, that data
 * reports go out, and that the FF cert report carries the player's age and verify status. Both
 * sides keep their keys in static Config fields, which the tests set directly before any request.
 */
package com.veltevio.sdk.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.veltevio.bridge.demo.guopan.DemoApp;
import com.veltevio.bridge.demo.guopan.GPDemoActivity;
import com.veltevio.qainguo.https.FFServerRequest;
import com.veltevio.sdk.access.GPQueryCertInfo;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.config.FilePath;
import com.veltevio.sdk.config.Urls;
import com.veltevio.sdk.https.base.HttpManager;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.stub.SdkServerStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

// the real request path of both servers (XXTea with the side's key, then Base64) against the stand-in
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    /**
     * Starts init on both servers at once and waits until both listeners have answered. Slot 0
     * holds the GP answer, which is a String on success, and slot 1 holds the FF function_res
     * JSONObject. Either slot holds "failure" when its request fails. GP reads the app id and key
     * from Config, so those fields must be set before initRequest, while FF takes them as
     * arguments.
     */
    private static Object[] initBoth(String gpKey, String xsdkKey) {
        Object[] answers = new Object[2];
        Context context = RuntimeEnvironment.getApplication();
        Config.CP_APP_ID = "1001";
        Config.CP_APP_KEY = gpKey;
        GPServerRequest.initRequest(context, 1, new IProtoRequestListener() {
            public void onSuccess(int tag, Object response) {
                answers[0] = response;
            }

            public void onFailure(int tag, Object response) {
                answers[0] = "failure";
            }

            public void onNetException() {
                answers[0] = "net";
            }
        });
        FFServerRequest.initRequest(context, "1001", xsdkKey, 1, new com.veltevio.qainguo.https.base.IProtoRequestListener() {
            public void onSuccess(int result, JSONObject functionRes) {
                answers[1] = functionRes;
            }

            public void onFailure() {
                answers[1] = "failure";
            }
        });
        DemoApp.waitFor(() -> answers[0] != null && answers[1] != null);
        return answers;
    }

    @Test
    public void answersComeBackDecryptedAndAWrongKeyIsRefused() throws Exception {
        DemoApp.startServer();
        Object[] answers = initBoth(DemoApp.GP_APP_KEY, "demo_xsdk_app_key");
        // The GP answer is decrypted JSON text, and its function_res carries the init command
        // number 1005.
        JSONObject gp = new JSONObject((String) answers[0]).getJSONObject("function_res");
        assertEquals(1005, gp.getInt("cmd"));
        assertEquals(200, gp.getInt("result"));
        assertEquals(0, gp.getJSONObject("init_res").getInt("intercept"));
        assertEquals("1001", SdkServerStub.sRequests.get("init").get(0).getJSONObject("function").getJSONObject("init_req").getString("appid"));
        assertEquals(0, ((JSONObject) answers[1]).getInt("result"));
        // After FF init, SUB_APP_ID holds the number 1001 and SUB_APP_KEY holds the GP key, not
        // the xsdk key passed to initRequest.
        assertEquals(1001, com.veltevio.qainguo.https.base.Config.SUB_APP_ID);
        assertEquals(DemoApp.GP_APP_KEY, com.veltevio.qainguo.https.base.Config.SUB_APP_KEY);
        // the device id sent is the one kept under the SDK root, though nothing set up FilePath before this first request
        File kept = new File(FilePath.GUOPAN_SDK_SDCARD_ROOT, ".flamingo/bridge/did.config");
        assertEquals(new String(Files.readAllBytes(kept.toPath())),
                SdkServerStub.sRequests.get("user_init").get(0).getJSONObject("device_info").getString("imei"));

        // With wrong keys both sides fail, and the request counts stay at 1. A request the server
        // cannot decrypt with the expected key is therefore not recorded.
        answers = initBoth("not_the_gp_key", "not_the_xsdk_key");
        assertEquals("failure", answers[0]);
        assertEquals("failure", answers[1]);
        assertEquals(1, SdkServerStub.sRequests.get("init").size());
        assertEquals(1, SdkServerStub.sRequests.get("user_init").size());
    }

    @Test
    public void everyDataReportIsSentAndTheXsdkCertReportCarriesTheCert() throws Exception {
        DemoApp.startServer();
        // No init runs in this test, so both key fields are set by hand, and the data reports use
        // them to encrypt.
        Config.CP_APP_KEY = DemoApp.GP_APP_KEY;
        com.veltevio.qainguo.https.base.Config.CP_APP_KEY = GPDemoActivity.XSDK_APP_KEY;
        // Two rounds of one report per side give counts of 2, so every report is sent and none is
        // dropped or merged.
        for (int i = 0; i < 2; i++) {
            assertNotNull(HttpManager.openUrlByDataReport(Urls.UPLOAD_PLAYER_INFO_URL, "{function:{cmd:1201}}".getBytes()));
            assertNotNull(com.veltevio.qainguo.https.base.HttpManager.openUrlByDataReport(
                    com.veltevio.qainguo.https.Urls.UPLOAD_PLAYER_INFO_URL, "{function:{cmd:1005}}".getBytes()));
        }
        assertEquals(2, SdkServerStub.sRequests.get("playerReport").size());
        assertEquals(2, SdkServerStub.sRequests.get("qg_pub_game_report").size());

        // An age of 20 with mHasCertified set to true should arrive as age 20 and verify_status 1
        // in player_real_info.
        GPQueryCertInfo info = new GPQueryCertInfo();
        info.mAge = 20;
        info.mHasCertified = true;
        boolean[] done = new boolean[1];
        FFServerRequest.uploadPlayerCertInfoRequest(RuntimeEnvironment.getApplication(), info, new com.veltevio.qainguo.https.base.IProtoRequestListener() {
            public void onSuccess(int result, JSONObject functionRes) {
                done[0] = true;
            }

            public void onFailure() {
            }
        });
        DemoApp.waitFor(() -> done[0]);
        // The cert report is recorded under "user_init", and it is the first entry there because
        // this test runs no FF init.
        JSONObject cert = SdkServerStub.sRequests.get("user_init").get(0).getJSONObject("function")
                .getJSONObject("player_report_req").getJSONObject("player_real_info");
        assertEquals(20, cert.getInt("age"));
        assertEquals(1, cert.getInt("verify_status"));
    }
}
