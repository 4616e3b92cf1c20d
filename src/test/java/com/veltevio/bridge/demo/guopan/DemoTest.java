/*
 * Drives the demo activity end to end under Robolectric against SdkServerStub: login, re-login,
 * failed logins, exit, a channel-side logout, version reporting and init refusals. Each test
 * clicks demo buttons or calls the shared IGPApi, then answers the channel's dialogs. It checks
 * both the demo's log text and the JSON requests SdkServerStub recorded per endpoint. Manifest
 * meta-data is edited in place through meta(), so a setting changed mid-test is seen by the next
 * click.
 */
package com.veltevio.bridge.demo.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.downjoy.Downjoy;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.config.Urls;
import com.veltevio.sdk.dangle.DangLeApi;
import com.veltevio.stub.SdkServerStub;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {
    /**
     * Shared IGPApi from GPApiFactory; tests read login state, uin, token and account name from
     * it.
     */
    private final IGPApi api = GPApiFactory.getGPApi();

    /**
     * Before every test, the app's meta-data declares that the game supports switching accounts.
     */
    @Before
    public void gameSupportsSwitchingAccounts() {
        meta().putBoolean("GP_GAME_SUPPORT_SWITCH_ACCOUNT", true);
    }

    /**
     * Returns the live meta-data Bundle in the package info kept by Robolectric's package manager,
     * so puts and removes on it change what later lookups of the application's meta-data see.
     */
    private static Bundle meta() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Latest JSON body SdkServerStub recorded for the endpoint. The endpoint must have been hit at
     * least once, since both an absent list and an empty list make this throw.
     */
    private static JSONObject last(String endpoint) {
        List<JSONObject> list = SdkServerStub.sRequests.get(endpoint);
        return list.get(list.size() - 1);
    }

    /**
     * Counts occurrences of text in the log. With limit -1, split keeps trailing empty pieces, so
     * "a xb x" split on "x" gives three pieces and a count of 2. The text is used as a regular
     * expression, so it is counted literally only if it holds no metacharacters.
     */
    private static int count(GPDemoActivity demo, String text) {
        return DemoApp.log(demo).split(text, -1).length - 1;
    }

    /**
     * Clicks a button and answers the dialog it opens with the given button and account (null
     * leaves the account field untouched). Then it waits until the log contains expected.
     */
    private static void clickAndAnswer(GPDemoActivity demo, int id, int button, String account, String expected) {
        demo.findViewById(id).performClick();
        DemoApp.answer(button, account);
        DemoApp.waitFor(() -> DemoApp.log(demo).contains(expected));
    }

    @Test
    public void loginThroughTheDemo() throws Exception {
        GPDemoActivity demo = DemoApp.loggedIn("alice");
        // The account the SDK reports is the typed name with a gp_ prefix, while the thirdlogin
        // request carries the name as typed.
        assertTrue(DemoApp.log(demo), DemoApp.log(demo).contains("login: 0, account: gp_alice"));
        assertEquals("alice", last("thirdlogin").getJSONObject("function").getJSONObject("3rd_login_req").getString("3rd_username"));
        // Login also reports the player's real-name data, here verified and age 20.
        JSONObject cert = last("playerRealIdReport").getJSONObject("function").getJSONObject("player_report_req").getJSONObject("player_real_info");
        assertEquals(1, cert.getInt("verify_status"));
        assertEquals(20, cert.getInt("age"));
        // The uid from the XSDK login request is kept to match it against the heartbeat and the
        // login info below.
        String uin = last("user_login").getJSONObject("function").getJSONObject("login_req").getString("uid");
        // Advances main-looper time by eight seconds so delayed work can run, then waits for the
        // qg_pub_online_report request. The login's own player report must still appear only once
        // in the log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        DemoApp.waitFor(() -> SdkServerStub.sRequests.containsKey("qg_pub_online_report"));
        assertEquals(DemoApp.log(demo), 1, count(demo, "player report: 0"));
        JSONObject beat = last("qg_pub_online_report").getJSONObject("game_info");
        assertEquals(uin, beat.getString("uid"));
        String token = beat.getString("access_token");
        String info = DemoApp.click(demo, R.id.gp_btn_invoke_login_info, "isLogin:");
        // The login info line must repeat exactly the uin and token the heartbeat sent, followed
        // by the prefixed account.
        assertTrue(info, info.endsWith("isLogin: true, uin: " + uin + ", token: " + token + ", account: gp_alice\n"));
        // the XSDK login answer, handed to the bridge when Guopan is skipped, reaches the device log without its token
        DangLeApi.getInstance().setLoginResJson(new JSONObject().put("uid", uin).put("username", "alice").put("access_token", token).toString());
        // Only messages starting with the setLoginResJson prefix are kept, so other log lines
        // written during login do not count.
        List<String> handed = ShadowLog.getLogs().stream().map(l -> l.msg)
                .filter(m -> m.startsWith("反射调用setLoginResJson")).collect(Collectors.toList());
        assertEquals(1, handed.size());
        assertFalse(handed.get(0), handed.get(0).contains(token));
    }

    @Test
    public void reLoginAnswersForTheNewAccount() throws Exception {
        GPDemoActivity demo = DemoApp.loggedIn("alice");
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // Callback codes go into a thread-safe list, because waitFor polls it while worker threads
        // may answer.
        api.reLogin(demo, r -> codes.add(r.mErrCode));
        DemoApp.answer(DialogInterface.BUTTON_POSITIVE, "bob");
        DemoApp.waitFor(() -> !codes.isEmpty());
        assertEquals(0, (int) codes.get(0));
        // After re-login, the account and uin switch to bob's, and the uin matches the newest
        // user_login request.
        assertEquals("gp_bob", api.getAccountName());
        assertEquals(last("user_login").getJSONObject("function").getJSONObject("login_req").getString("uid"), api.getLoginUin());
    }

    @Test
    public void loginFailuresAnswerOne() throws Exception {
        DemoApp.startServer();
        GPDemoActivity demo = DemoApp.launch();
        // Cancelling the channel's login dialog answers login code 1.
        clickAndAnswer(demo, R.id.gp_btn_invoke_init_and_login, DialogInterface.BUTTON_NEGATIVE, null, "login: 1");
        // A blank account name (a single space) also fails with 1. The expected text includes the
        // earlier lines, because the log accumulates and this click logs init: 0 before its login
        // line.
        clickAndAnswer(demo, R.id.gp_btn_invoke_init_and_login, DialogInterface.BUTTON_POSITIVE, " ", "login: 1\ninit: 0\nlogin: 1");
        // Points the third-party login URL at the init endpoint, so the third-party login request
        // goes there and login fails with 1. Urls.THIRD_LOGIN_URL is a shared static, so the
        // finally block puts it back for the other tests.
        String login = Urls.THIRD_LOGIN_URL;
        Urls.THIRD_LOGIN_URL = Urls.INIT_URL;
        try {
            clickAndAnswer(demo, R.id.gp_btn_invoke_init_and_login, DialogInterface.BUTTON_POSITIVE, "alice", "login: 1\ninit: 0\nlogin: 1\ninit: 0\nlogin: 1");
        } finally {
            Urls.THIRD_LOGIN_URL = login;
        }
        // None of the three failures reached the XSDK user_login request, and no login is kept.
        assertFalse(api.isLogin());
        assertFalse(SdkServerStub.sRequests.containsKey("user_login"));
    }

    @Test
    public void exitThroughTheDemo() throws Exception {
        GPDemoActivity demo = DemoApp.loggedIn("alice");
        // Declining the exit dialog answers 7 and leaves the login in place.
        clickAndAnswer(demo, R.id.gp_btn_invoke_exit, DialogInterface.BUTTON_NEGATIVE, null, "exit: 7");
        assertFalse(api.getLoginUin().isEmpty());
        // Confirming the exit dialog answers 1 and clears uin, token and account to empty strings.
        clickAndAnswer(demo, R.id.gp_btn_invoke_exit, DialogInterface.BUTTON_POSITIVE, null, "exit: 1");
        assertEquals("", api.getLoginUin());
        assertEquals("", api.getLoginToken());
        assertEquals("", api.getAccountName());
    }

    @Test
    public void channelLogoutReachesTheGame() throws Exception {
        GPDemoActivity demo = DemoApp.loggedIn("alice");
        // A logout raised by the channel itself reaches the game as onSdkLogout and drops the
        // login.
        Downjoy.getInstance().logoutForTest();
        assertTrue(DemoApp.log(demo), DemoApp.log(demo).endsWith("onSdkLogout\n"));
        assertFalse(api.isLogin());
        assertEquals("", api.getLoginUin());
        // Advances main-looper time by 300 ms so delayed main-thread work runs before the login
        // dialog is answered. idle() alone runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DemoApp.answer(DialogInterface.BUTTON_POSITIVE, "bob");
        DemoApp.waitFor(() -> DemoApp.log(demo).contains("login: 0, account: gp_bob"));
        DemoApp.click(demo, R.id.gp_btn_logout, "logout, isLogin: false");
        // After the game has logged out by itself, a second channel logout must not notify it
        // again, so onSdkLogout stays at one.
        Downjoy.getInstance().logoutForTest();
        assertEquals(1, count(demo, "onSdkLogout"));
    }

    @Test
    public void versionAndChannel() throws Exception {
        DemoApp.startServer();
        GPDemoActivity demo = DemoApp.launch();
        // With the default meta-data the version line names the channel dangle. Setting
        // IS_SKIP_GP_SERVER in the live bundle changes the reported channel to 1 on the next
        // click.
        DemoApp.click(demo, R.id.gp_btn_invoke_sdk_version, "version: 4.0.2, channel: dangle");
        meta().putBoolean("IS_SKIP_GP_SERVER", true);
        DemoApp.click(demo, R.id.gp_btn_invoke_sdk_version, "version: 4.0.2, channel: 1");
    }

    @Test
    public void initRefusals() throws Exception {
        DemoApp.startServer();
        GPDemoActivity demo = DemoApp.launch();
        // Without qg_xsdk_pid in the meta-data, init is refused with 2.
        meta().remove("qg_xsdk_pid");
        DemoApp.click(demo, R.id.gp_btn_invoke_init_and_login, "init: 2");
        meta().putInt("qg_xsdk_pid", 1);
        // With the pid back but SdkServerStub stopped, init answers 1. No attempt in this test
        // ever logs init: 0.
        SdkServerStub.stop();
        DemoApp.click(demo, R.id.gp_btn_invoke_init_and_login, "init: 2\ninit: 1");
        assertEquals(0, count(demo, "init: 0"));
    }
}
