/*
 * Exercises payment, player-info reporting and real-name certification through the demo buttons
 * and GPApiFactory.getGPApi(). The tests check the demo log, the JSON each SdkServerStub endpoint
 * recorded, and the role data the Downjoy class keeps. Payment success is switched on through
 * Downjoy.setPaidForTest only inside try blocks and switched off in finally, so later payments see
 * it off. The certification fallback swaps the bridge's channel for NoCertChannel by reflection
 * and restores it afterwards. The last two tests call the Dangle bridge's age and money helpers
 * directly.
 */
package com.veltevio.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.downjoy.Downjoy;
import com.veltevio.bridge.demo.guopan.DemoApp;
import com.veltevio.bridge.demo.guopan.GPDemoActivity;
import com.veltevio.bridge.demo.guopan.R;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GpCertInfo;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.dangle.DangLeApi;
import com.veltevio.sdk.util.JsonSpCenter;
import com.veltevio.sdk.util.SPCenter;
import com.veltevio.sdk.view.H5PayActivity;
import com.veltevio.stub.SdkServerStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Pay, player report and real-name certification through the demo and GPApiFactory.getGPApi(). */
@RunWith(RobolectricTestRunner.class)
public class PayReportCertTest {
    /**
     * Current calendar year, so birth years in test id cards stay relative: someone born on 1
     * January of YEAR - 30 is 30 on any day of the year.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Positive dialog button, used to confirm the channel's pay dialog.
     */
    private static final int OK = DialogInterface.BUTTON_POSITIVE;

    /**
     * Number of requests recorded for the endpoint, or 0 when it was never hit.
     */
    private static int count(String endpoint) {
        return SdkServerStub.sRequests.getOrDefault(endpoint, List.of()).size();
    }

    /**
     * Named request object inside the function object of the endpoint's latest request. The
     * endpoint must have at least one recorded request.
     */
    private static JSONObject last(String endpoint, String req) throws Exception {
        List<JSONObject> list = SdkServerStub.sRequests.get(endpoint);
        return list.get(list.size() - 1).getJSONObject("function").getJSONObject(req);
    }

    /** Clicks a demo button, answers the channel's dialog with the button (0: none), returns the new log line. */
    private static String result(GPDemoActivity demo, int id, int button, String prefix) {
        // Counts pieces before the click. Split drops trailing empty strings but keeps a leading
        // one, so a log holding only the line "pay: 0" splits into an empty piece and "0" with its
        // newline, two pieces. Each new result line adds one piece.
        int n = DemoApp.log(demo).split(prefix).length;
        demo.findViewById(id).performClick();
        // 0 means the call opens no dialog to answer, as for refusals and cert calls.
        if (button != 0) {
            DemoApp.answer(button, null);
        }
        DemoApp.waitFor(() -> DemoApp.log(demo).split(prefix).length > n);
        String log = DemoApp.log(demo);
        // The newest result line runs from the last prefix to the end of the log, trimmed of its
        // newline.
        return log.substring(log.lastIndexOf(prefix)).trim();
    }

    /**
     * Fills the purchase form with price 3 and count 2, so the order is worth 3 × 2 = 6 yuan,
     * which is 600 fen.
     */
    private static void fill(GPDemoActivity demo, String serial) {
        int[] ids = {R.id.gp_item_name, R.id.gp_item_id, R.id.gp_price, R.id.gp_item_count, R.id.gp_serial_number};
        String[] values = {"gem", "gem6", "3", "2", serial};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) demo.findViewById(ids[i])).setText(values[i]);
        }
    }

    @Test
    public void payThroughTheDemoButton() throws Exception {
        GPDemoActivity demo = DemoApp.loggedIn("payer");
        fill(demo, "cp-1");
        // Makes the channel report the payment as paid. It is reset in finally so that later
        // payments are unpaid.
        Downjoy.setPaidForTest(true);
        try {
            assertEquals("pay: 0", result(demo, R.id.gp_buy_btn, OK, "pay: "));
        } finally {
            Downjoy.setPaidForTest(false);
        }
        // The channel's pay dialog shows the item name and the total in yuan.
        assertEquals("gem  ¥6.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The XSDK order carries the amount in fen (600) and the game's serial as order_no. The
        // partner order carries money as a two-decimal yuan string, the logged-in uin, and a
        // cp_order_no of its own that is neither empty nor the game's serial.
        JSONObject xsdk = last("parnter_order", "third_pay_req");
        assertEquals(600, xsdk.getInt("order_amount"));
        assertEquals("cp-1", xsdk.getString("order_no"));
        JSONObject partner = last("partnerOrder", "partner_order_req");
        assertEquals("6.00", partner.getString("money"));
        assertEquals(DangLeApi.getInstance().getLoginUin(), partner.getString("game_uin"));
        assertFalse(partner.getString("cp_order_no").isEmpty() || partner.getString("cp_order_no").equals("cp-1"));
    }

    @Test
    public void payRefusalsCancelAndH5Page() throws Exception {
        GPDemoActivity demo = DemoApp.loggedIn("payer2");
        fill(demo, "");
        // An empty serial number is refused with -2 before any dialog and before any parnter_order
        // request.
        assertEquals("pay: -2", result(demo, R.id.gp_buy_btn, 0, "pay: "));
        assertFalse(SdkServerStub.sRequests.containsKey("parnter_order"));
        fill(demo, "cp-2");
        // A confirmed but unpaid order answers 1000; declining the dialog answers 4.
        assertEquals("pay: 1000", result(demo, R.id.gp_buy_btn, OK, "pay: "));
        assertEquals("pay: 4", result(demo, R.id.gp_buy_btn, DialogInterface.BUTTON_NEGATIVE, "pay: "));

        // With sGuopanPay set, paying opens H5PayActivity, whose URL ends with the order_sign from
        // payJsonExt. The flag is cleared as soon as that activity has started.
        SdkServerStub.sGuopanPay = true;
        demo.findViewById(R.id.gp_buy_btn).performClick();
        Intent[] h5 = new Intent[1];
        DemoApp.waitFor(() -> (h5[0] = shadowOf(demo.getApplication()).getNextStartedActivity()) != null);
        SdkServerStub.sGuopanPay = false;
        assertEquals(H5PayActivity.class.getName(), h5[0].getComponent().getClassName());
        String sign = new JSONObject(DangLeApi.getInstance().payJsonExt).getString("order_sign");
        assertTrue(h5[0].getStringExtra("INTENT_KEY_URL").endsWith("/gamesdk/h5pay/" + sign));

        int[] code = new int[1];
        // A pay ext without order_sign, or with an empty one, makes buy answer 1000. code[0] is
        // reset to -1 each round, so the wait can only end on that round's answer.
        for (String ext : new String[] {"{}", "{\"order_sign\":\"\"}"}) {
            code[0] = -1;
            DangLeApi.getInstance().setPayJsonExt(ext);
            DangLeApi.getInstance().buy(new GPSDKGamePayment(), r -> code[0] = r.mErrCode);
            DemoApp.waitFor(() -> code[0] == 1000);
        }

        // While logged out, a pay still sends exactly one partnerOrder request and answers 1000
        // without showing a pay dialog.
        int orders = count("partnerOrder");
        DangLeApi.getInstance().logout();
        assertEquals("pay: 1000", result(demo, R.id.gp_buy_btn, 0, "pay: "));
        assertEquals(orders + 1, count("partnerOrder"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After startServer the recorded requests start over, and a logged-out pay then records no
        // partnerOrder request.
        DemoApp.startServer();
        assertEquals("pay: 1000", result(demo, R.id.gp_buy_btn, 0, "pay: "));
        assertEquals(0, count("partnerOrder"));
    }

    /** Logged in, once the login's own player report is stored. */
    private static GPDemoActivity reporter(String account) throws Exception {
        GPDemoActivity demo = DemoApp.loggedIn(account);
        DemoApp.waitFor(() -> !SPCenter.getString("SP_PLAYER_ID").isEmpty());
        return demo;
    }

    /**
     * Reports player r1 (Rolf, server 2 named s2) at the given level through createPlayerInfo or
     * uploadPlayerInfo, and returns the result code. It waits for both the callback and a new
     * qg_pub_game_report request. Then it idles the main looper once more, so a duplicate callback
     * would be counted before asserting there was exactly one.
     */
    private static int report(boolean create, String level) {
        GPSDKPlayerInfo info = new GPSDKPlayerInfo();
        info.mPlayerId = "r1";
        info.mPlayerNickName = "Rolf";
        info.mServerId = "2";
        info.mServerName = "s2";
        info.mGameLevel = level;
        int xsdk = count("qg_pub_game_report");
        int[] code = {-1};
        int[] calls = {0};
        IGPUploadPlayerInfoObsv obsv = r -> {
            code[0] = r.mResultCode;
            calls[0]++;
        };
        if (create) {
            GPApiFactory.getGPApi().createPlayerInfo(info, obsv);
        } else {
            GPApiFactory.getGPApi().uploadPlayerInfo(info, obsv);
        }
        DemoApp.waitFor(() -> code[0] != -1 && count("qg_pub_game_report") > xsdk);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("answers to one call", 1, calls[0]);
        return code[0];
    }

    @Test
    public void uploadPlayerInfoReportsToServersAndChannel() throws Exception {
        reporter("rolf");
        int partner = count("playerReport");
        // A level change reaches the partner playerReport, the XSDK game report and the channel's
        // role data.
        assertEquals(0, report(false, "5"));
        DemoApp.waitFor(() -> count("playerReport") > partner);
        assertEquals("5", last("playerReport", "player_report_req").getJSONObject("player_info").getString("player_level"));
        assertEquals("5", last("qg_pub_game_report", "submit_role_info_req").getString("role_level"));
        // mRoleData holds server id, server name, player id and nickname first, then the stored
        // create time at index 4 and the level at index 6.
        List<Object> role = Downjoy.getInstance().mRoleData;
        assertEquals(Arrays.asList("2", "s2", "r1", "Rolf"), role.subList(0, 4));
        assertEquals("5", role.get(6));
        assertEquals(JsonSpCenter.getInstance().getLong("r1_create_time"), role.get(4));

        // from a worker thread, empty fields get their defaults as well; an ext without fighting power gives "0"
        GPSDKPlayerInfo blank = new GPSDKPlayerInfo();
        blank.mPlayerId = "r1";
        blank.mExt = "{}";
        int xsdk = count("qg_pub_game_report");
        // The worker is joined, but what the call reports may still arrive later, so the wait
        // covers both the request count and the nickname at index 3.
        Thread worker = new Thread(() -> GPApiFactory.getGPApi().uploadPlayerInfo(blank, r -> { }));
        worker.start();
        worker.join();
        DemoApp.waitFor(() -> count("qg_pub_game_report") > xsdk && "unknown".equals(Downjoy.getInstance().mRoleData.get(3)));
        assertEquals("0", last("qg_pub_game_report", "submit_role_info_req").getString("role_fightvalue"));
    }

    @Test
    public void partnerReportOnlyOnChangeAndCreate() throws Exception {
        reporter("rolf2");
        // A stored create time of 1000 for r1, which the channel's role data must carry below
        // instead of a new time.
        JsonSpCenter.getInstance().putLong("r1_create_time", 1000L);
        report(false, "7");
        // SP_PLAYER_LEVEL changes once the report is handled, so waiting on it settles the first
        // report before counting.
        DemoApp.waitFor(() -> SPCenter.getString("SP_PLAYER_LEVEL").equals("7"));
        int partner = count("playerReport");
        // Reporting the same level 7 again sends no playerReport; only the change to 8 adds one,
        // hence partner + 1.
        report(false, "7");
        report(false, "8");
        DemoApp.waitFor(() -> SPCenter.getString("SP_PLAYER_LEVEL").equals("8"));
        assertEquals(partner + 1, count("playerReport"));
        assertEquals(1000L, Downjoy.getInstance().mRoleData.get(4));

        // createPlayerInfo marks the XSDK game report as roleCreate.
        report(true, "8");
        assertEquals("roleCreate", last("qg_pub_game_report", "submit_role_info_req").getString("info_type"));
    }

    @Test
    public void certQueryAndWindowThroughTheDemo() throws Exception {
        DemoApp.startServer();
        GPDemoActivity demo = DemoApp.launch();
        // Without logging in, the demo's cert query answers 0 with age 20 and certified; opening
        // the cert window answers 0.
        assertEquals("cert: 0, age: 20, certified: true", result(demo, R.id.gp_btn_invoke_query_cert_info, 0, "cert: "));
        assertEquals("cert window: 0", result(demo, R.id.gp_btn_invoke_open_cert_window, 0, "cert window: "));
    }

    /** A channel that can't answer the cert query (answers 1). */
    private static class NoCertChannel extends IBridgeApi {
        /**
         * Seeds the channel's data map with a third-party uin and a login key built from it; the
         * partner cert lookup sends that key.
         */
        NoCertChannel(String uin) {
            mDataMap.put(KEY_MAP_GP_3RD_UIN, uin);
            mDataMap.put(KEY_MAP_GP_3RD_LOGIN_KEY, "key-" + uin);
        }

        @Override
        public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
            notifyQueryCerInfoObsv(obsv, 1, false, 0);
        }

        /**
         * The remaining overrides do nothing, because the test drives only the cert query and the
         * cert upload.
         */
        @Override
        public void initSdk(Context c, String id, String key, IGPSDKInitObsv obsv) { }

        @Override
        public void login(Activity a, IGPUserObsv obsv) { }

        @Override
        public void reLogin(Context c, IGPUserObsv obsv) { }

        @Override
        public void buy(GPSDKGamePayment p, IGPPayObsv obsv) { }

        @Override
        public void openCertWindow(IGPOpenCertWindowObsv obsv) { }
    }

    /**
     * When reported is given, uploads it through the channel and waits until the upload answers
     * success. Then it returns the demo's new cert line.
     */
    private static String query(GPDemoActivity demo, NoCertChannel channel, GpCertInfo reported) {
        if (reported != null) {
            boolean[] done = {false};
            channel.uploadCertInfoInternal(reported, ok -> done[0] = ok);
            DemoApp.waitFor(() -> done[0]);
        }
        return result(demo, R.id.gp_btn_invoke_query_cert_info, 0, "cert: ");
    }

    @Test
    public void certFallsBackToPartnerServer() throws Exception {
        GPDemoActivity demo = DemoApp.loggedIn("certy");
        // Swaps the channel object inside the GPApiWrapper instance for NoCertChannel by
        // reflection. The finally block restores the Dangle channel for later tests.
        Field base = GPApiWrapper.class.getDeclaredField("mBase");
        base.setAccessible(true);
        Object dangle = base.get(GPApiWrapper.getInstance());
        NoCertChannel channel = new NoCertChannel("u-cert");
        base.set(GPApiWrapper.getInstance(), channel);
        try {
            // An 18-digit id with birth date 1 January of YEAR - 30, so the answer must give age
            // 30.
            String idCard = "110101" + (YEAR - 30) + "01011234";
            GpCertInfo born = new GpCertInfo().setVerify_status(1).setBirthday((YEAR - 30) + "0101").setId(idCard);
            assertEquals("cert: 0, age: 30, certified: true", query(demo, channel, born));
            // the id card and birthday go to the server, not to the device log
            assertEquals(idCard, last("playerRealIdReport", "player_report_req").getJSONObject("player_real_info").getString("id"));
            assertTrue(ShadowLog.getLogsForTag("GpCertInfo").stream().noneMatch(l -> l.msg.contains(idCard) || l.msg.contains((YEAR - 30) + "0101")));
            // The partner server's cert lookup identifies the player by the channel's login key.
            assertEquals("key-u-cert", last("playerRealIdGet", "player_report_req").getString("login_key"));
            born.setVerify_status(0).setAge(17);
            // Reporting verify_status 0 with age 17 comes back as age 17 and not certified.
            assertEquals("cert: 0, age: 17, certified: false", query(demo, channel, born));
            // With SdkServerStub stopped and nothing uploaded, the fallback fails with code 1 and
            // age 0.
            SdkServerStub.stop();
            assertEquals("cert: 1, age: 0, certified: false", query(demo, channel, null));
        } finally {
            base.set(GPApiWrapper.getInstance(), dangle);
        }
    }

    @Test
    public void ageByIdCard() {
        IBridgeApi api = DangLeApi.getInstance();
        // An 18-digit id has the four-digit birth year after the six leading digits; born on 1
        // January, the holder is YEAR - (YEAR - 20) = 20.
        assertEquals(20, api.getAgeByIdCard("110101" + (YEAR - 20) + "01011234"));
        // A 15-digit id holds a two-digit year, 80, which is read as 1980.
        assertEquals(YEAR - 1980, api.getAgeByIdCard("110101800101123"));
        // Empty or too-short input gives -1.
        assertEquals(-1, api.getAgeByIdCard(""));
        assertEquals(-1, api.getAgeByIdCard("1101"));
    }

    @Test
    public void payMoneyRoundsHalfCentUp() {
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mItemCount = 1;
        // 1.005f is stored as a float just below 1.005 (about 1.0049999952), yet the yuan amount
        // must still round up to 1.01.
        payment.mItemPrice = 1.005f;
        assertEquals(1.01f, DangLeApi.getInstance().getPayMoneyInYuan(payment), 0f);
    }
}
