/*
 * Checks SDK initialisation against SdkServerStub. It first makes a direct initSdk call from the
 * splash activity, then makes two init clicks in the demo whose init answer is swapped through
 * SdkServerStub.sInitRes. shows and initShows look for text in every window the activity's window
 * manager holds, which covers dialogs as well as the activity. The recorded init and user_init
 * requests are read at the end for the ids and device data they carried.
 */
package com.veltevio.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.bridge.demo.guopan.DemoApp;
import com.veltevio.bridge.demo.guopan.GPDemoActivity;
import com.veltevio.bridge.demo.guopan.R;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.splash.ThirdSDKSplashActivity;
import com.veltevio.stub.SdkServerStub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class BridgeInitTest {

    /**
     * Depth-first search for a TextView whose text equals text exactly. The instanceof check in
     * the loop condition makes a plain View end the search with false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks init-and-login, then polls every window view Robolectric's window manager reports
     * until one of them shows the text.
     */
    private static void initShows(Activity demo, String text) {
        demo.findViewById(R.id.gp_btn_invoke_init_and_login).performClick();
        DemoApp.waitFor(() -> ((ShadowWindowManagerImpl) shadowOf(demo.getWindowManager())).getViews().stream().anyMatch(v -> shows(v, text)));
    }

    @Test
    public void initAsksTheServersThenTheChannel() throws Exception {
        DemoApp.startServer();
        Activity splash = Robolectric.buildActivity(ThirdSDKSplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        DemoApp.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // The direct initSdk call answers 0 without any request to the init endpoint. The init
        // requests read below come only from the demo's two clicks.
        GPApiFactory.getGPApi().initSdk(splash, GPDemoActivity.XSDK_APP_ID, GPDemoActivity.XSDK_APP_KEY, r -> codes.add(r.mInitErrCode));
        DemoApp.waitFor(() -> !codes.isEmpty());
        assertEquals(0, (int) codes.get(0));
        assertFalse(SdkServerStub.sRequests.containsKey("init"));
        GPDemoActivity demo = Robolectric.buildActivity(GPDemoActivity.class, next[0]).setup().get();
        // An intercept of type 0 shows the server's message to the player and the init goes no
        // further.
        SdkServerStub.sInitRes = new JSONObject().put("intercept", 1).put("intercept_type", 0).put("msg", "停服维护");
        initShows(demo, "停服维护");
        // the server lets the game go on: init ends and the channel's login opens
        SdkServerStub.sInitRes = new JSONObject().put("intercept", 1).put("intercept_type", 1);
        // An intercept of type 1 lets init finish, and the channel's login screen titled 当乐登录
        // appears.
        initShows(demo, "当乐登录");
        // Only the second click logged an init result; the intercepted first click added no line.
        assertEquals("init: 0\n", DemoApp.log(demo));
        // Index 1 is the second init request, from the click that got through; it carries app id
        // 1001 and partner id 1.
        JSONObject init = SdkServerStub.sRequests.get("init").get(1).getJSONObject("function").getJSONObject("init_req");
        assertEquals("1001", init.getString("appid"));
        assertEquals(1, init.getInt("partner_id"));
        // The second recorded user_init request sends paid 1 in channel_info and a non-empty fdid
        // in device_info.
        JSONObject xsdk = SdkServerStub.sRequests.get("user_init").get(1);
        assertEquals(1, xsdk.getJSONObject("channel_info").getInt("paid"));
        assertFalse(xsdk.getJSONObject("device_info").getString("fdid").isEmpty());
    }
}
