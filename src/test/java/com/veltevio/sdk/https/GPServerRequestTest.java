/*
 * Runs several partner-server requests of GPServerRequest against SdkServerStub after a demo login
 * and checks both what the server received and what the listener got. The requests cover a
 * third-party payment upload, a YSDK order, and an update check with a preset answer. The same
 * check is then repeated after the server stops, to show a failure. The test ends by switching the
 * demo between test and release servers and reading the URL constants in Urls.
 */
package com.veltevio.sdk.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.veltevio.bridge.demo.guopan.DemoApp;
import com.veltevio.bridge.demo.guopan.GPDemoActivity;
import com.veltevio.bridge.demo.guopan.R;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.config.Urls;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.stub.SdkServerStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GPServerRequestTest {

    /** Runs a request and returns what its listener got: the answer, or "failure". */
    private interface Call {
        void run(IProtoRequestListener listener) throws Exception;
    }

    /**
     * Returns only after the listener has fired. It records a success response as a String, a
     * failure as "failure" and a network exception as "net", then polls until the slot is filled.
     * A success response that is not a String would fail the cast inside the listener, and the
     * wait would then run until it times out.
     */
    private static String answer(Call call) throws Exception {
        String[] got = {null};
        call.run(new IProtoRequestListener() {
            public void onSuccess(int tag, Object response) {
                got[0] = (String) response;
            }

            public void onFailure(int tag, Object response) {
                got[0] = "failure";
            }

            public void onNetException() {
                got[0] = "net";
            }
        });
        DemoApp.waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void partnerServerExtras() throws Exception {
        GPDemoActivity demo = DemoApp.loggedIn("extra");
        Context app = RuntimeEnvironment.getApplication();
        String uin = GPApiFactory.getGPApi().getLoginUin();

        // The map is copied into a HashMap because Map.of gives an immutable map, and the callee
        // receives a mutable one.
        GPServerRequest.uploadThirdPayInfo(app, new HashMap<>(Map.of("game_orderid", "o-1", "game_price", "10",
                "coupon_game_price", "8", "amount", "6")));
        // The stub keeps each decoded request body in a list under a name, so the first
        // "channelPay" entry is this upload.
        DemoApp.waitFor(() -> SdkServerStub.sRequests.containsKey("channelPay"));
        JSONObject pay = SdkServerStub.sRequests.get("channelPay").get(0).getJSONObject("function").getJSONObject("channel_pay_req");
        // The six fields are joined into one string so that a mismatch shows all of them at once.
        // Prices come back as decimal strings, for example game_price "10" as "10.0", and
        // gp_3rd_uin is the uin of the logged-in player.
        assertEquals("o-1 " + uin + " 10.0 2.0 7.5 6.0", pay.getString("order_id") + " " + pay.getString("gp_3rd_uin") + " "
                + pay.getString("original_price") + " " + pay.getString("voucher_price") + " " + pay.getString("discount")
                + " " + pay.getString("actual_price"));

        // The order carries the login uin as game_uin. In the answer, partner_order_res.data is
        // itself JSON text, so it is parsed a second time to find order_sign.
        String order = "{\"partner_id\":1,\"appid\":\"1001\",\"cp_order_no\":\"y-1\",\"money\":\"6.00\",\"game_uin\":\"" + uin + "\"}";
        JSONObject ysdk = new JSONObject(answer(l -> GPServerRequest.payYSDK(app, order.getBytes(), l))).getJSONObject("function_res");
        assertEquals(200, ysdk.getInt("result"));
        assertTrue(new JSONObject(ysdk.getJSONObject("partner_order_res").getString("data")).has("order_sign"));

        // sUpdateRes sets what the stub returns for the next update check, and the listener gets
        // the whole answer back as JSON text.
        SdkServerStub.sUpdateRes = new JSONObject().put("control", 1).put("new_version", "2.1");
        JSONObject update = new JSONObject(answer(l -> GPServerRequest.checkUpdateRequest(app, "1001", "1", "2.0", l)));
        assertEquals("2.1", update.getJSONObject("function_res").getJSONObject("update_res").getString("new_version"));

        // Once the server is stopped, the listener gets onFailure rather than onNetException,
        // because answer records "failure" only from onFailure.
        SdkServerStub.stop();
        assertEquals("failure", answer(l -> GPServerRequest.checkUpdateRequest(app, "1001", "1", "2.0", l)));

        // The Urls values are static fields that the switch rewrites in place, so they are read
        // after each click to see which server is active.
        DemoApp.click(demo, R.id.gp_btn_switch_test_server_release_server, "test server: true");
        assertEquals("https://test.partner.sdk.example/api2/thirdLogin.php?appid=", Urls.THIRD_LOGIN_URL);
        assertEquals("https://test.partner.sdk.example/gamesdk/partnerOrder/", Urls.THIRD_PAY_URL);
        DemoApp.click(demo, R.id.gp_btn_switch_test_server_release_server, "test server: false");
        assertEquals("https://partner.sdk.example/gamesdk/partnerOrder/", Urls.THIRD_PAY_URL);
    }
}
