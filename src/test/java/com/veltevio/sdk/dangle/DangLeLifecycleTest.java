/*
 * Checks that the Downjoy channel object follows the resumed state of the demo's main activity,
 * and that a logout notice waits until that activity is back in front. The test goes through the
 * splash screen to the main activity it starts, then logs in with the invoke button and a positive
 * dialog answer. It then pauses the main activity, covers it with another one and resumes it,
 * counting the dialogs shown at each step. The count is taken after the looper runs ahead, so
 * delayed dialogs are included.
 */
package com.veltevio.sdk.dangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.downjoy.Downjoy;
import com.veltevio.bridge.demo.guopan.DemoApp;
import com.veltevio.bridge.demo.guopan.GPDemoActivity;
import com.veltevio.bridge.demo.guopan.R;
import com.veltevio.sdk.splash.ThirdSDKSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DangLeLifecycleTest {

    /**
     * Moves the main looper one second ahead so that posted or delayed work, such as a pending
     * logout dialog, can run. It then counts every dialog shown so far in the test, not only new
     * ones.
     */
    private static int shownAfterASecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void channelFollowsTheMainActivity() throws Exception {
        DemoApp.startServer();
        Robolectric.buildActivity(ThirdSDKSplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The splash starts the main activity asynchronously, so the test polls until a started
        // intent appears. The one-slot array lets the lambda hand that intent back.
        DemoApp.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ActivityController<GPDemoActivity> main = Robolectric.buildActivity(GPDemoActivity.class, next[0]).setup();
        GPDemoActivity demo = main.get();
        demo.findViewById(R.id.gp_btn_invoke_init_and_login).performClick();
        DemoApp.answer(DialogInterface.BUTTON_POSITIVE, "alice");
        // The player report in the demo log marks the end of login, so the channel singleton is
        // ready to be read after this.
        DemoApp.waitFor(() -> DemoApp.log(demo).contains("player report:"));
        Downjoy channel = Downjoy.getInstance();
        main.pause().resume();
        assertTrue(channel.mResumed);
        main.pause();
        // Starting another activity while main is paused must clear the resumed flag.
        Robolectric.buildActivity(Activity.class).setup();
        assertFalse(channel.mResumed);
        int shown = ShadowDialog.getShownDialogs().size();
        // A logout while the main activity is in the background shows no dialog yet, so the count
        // must stay at its value from before the logout.
        channel.logoutForTest();
        assertEquals(shown, shownAfterASecond());
        main.resume();
        assertTrue(channel.mResumed);
        // Resuming brings out exactly one held notice, and its message is the logout text checked
        // next.
        assertEquals(shown + 1, shownAfterASecond());
        assertEquals("您已退出游戏，请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A second logout after the notice adds no dialog. The demo log never records onSdkLogout,
        // so the game side gets no logout callback from either one.
        channel.logoutForTest();
        assertEquals(shown + 1, shownAfterASecond());
        assertFalse(DemoApp.log(demo).contains("onSdkLogout"));
    }
}
