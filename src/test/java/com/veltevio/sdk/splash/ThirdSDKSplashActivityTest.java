/*
 * Checks the splash activity's update step. It shows that the splash sends an update request built
 * from the app's settings, sets the GP app key, and then opens GPDemoActivity. The control value
 * in the update answer decides whether a dialog comes first. A dialog delays the main activity
 * until the user presses its button.
 */
package com.veltevio.sdk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltevio.bridge.demo.guopan.DemoApp;
import com.veltevio.bridge.demo.guopan.GPDemoActivity;
import com.veltevio.sdk.config.Config;
import com.veltevio.stub.SdkServerStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ThirdSDKSplashActivityTest {

    @Test
    public void splashAsksForUpdateThenOpensMainActivity() throws Exception {
        DemoApp.startServer();
        Robolectric.buildActivity(ThirdSDKSplashActivity.class).setup();
        // The main activity's intent appears only after the update answer is handled, so the
        // update request has already been recorded when the next lines read it.
        assertEquals(GPDemoActivity.class.getName(), nextStarted().getComponent().getClassName());
        JSONObject req = SdkServerStub.sRequests.get("appUpdate").get(0).getJSONObject("function").getJSONObject("update_req");
        assertEquals("1001", req.getString("appid"));
        assertEquals("1", req.getString("partner_id"));
        // Setting up the splash also puts the demo's GP key into Config.CP_APP_KEY.
        assertEquals("9.9.9.9.9.0", req.getString("game_version"));
        assertEquals(DemoApp.GP_APP_KEY, Config.CP_APP_KEY);
    }

    @Test
    public void updateControlDecidesTheDialog() throws Exception {
        DemoApp.startServer();
        // With control 0 the main activity starts directly and no alert dialog is ever created.
        SdkServerStub.sUpdateRes = new JSONObject("{control:0,new_version:'2',update_url:'',description:'d0'}");
        Robolectric.buildActivity(ThirdSDKSplashActivity.class).setup();
        nextStarted();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With control 3 a cancelable dialog shows the description, and the positive button's text
        // is checked below.
        SdkServerStub.sUpdateRes = new JSONObject("{control:3,new_version:'2',update_url:'http://x/a.apk',description:'new in 2'}");
        Robolectric.buildActivity(ThirdSDKSplashActivity.class).setup();
        DemoApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(shadowOf(dialog).isCancelable());
        ArrayList<View> message = new ArrayList<>();
        root.findViewsWithText(message, "new in 2", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
        // The dialog's button is found by a view tag equal to the BUTTON_POSITIVE constant.
        TextView button = root.findViewWithTag(DialogInterface.BUTTON_POSITIVE);
        assertEquals("我知道了", button.getText().toString());
        // Nothing starts while the dialog is open, and the main activity starts only after the
        // button is clicked.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        button.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(GPDemoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Polls until an activity start is recorded and returns that intent. Each started intent is
     * taken from the queue when it is read, so repeated calls see later starts.
     */
    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        DemoApp.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
