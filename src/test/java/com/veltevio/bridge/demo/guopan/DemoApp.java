package com.veltevio.bridge.demo.guopan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevio.sdk.splash.ThirdSDKSplashActivity;
import com.veltevio.stub.SdkServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the server stand-in, launches the app as Android would, runs the main looper.
 */
public class DemoApp {
    public static final String GP_APP_KEY = "demo_gp_app_key";

    /**
     * Start it before launching; with the stub stopped, init answers 1 in the tests.
     */
    public static void startServer() throws Exception {
        SdkServerStub.start(GP_APP_KEY, GPDemoActivity.XSDK_APP_KEY);
    }

    /** The launcher activity, then the game's main activity that the splash opens. */
    public static GPDemoActivity launch() {
        Robolectric.buildActivity(ThirdSDKSplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The splash starts the game activity later, so poll until Robolectric records that
        // intent; the array lets the lambda hand it out.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Built with the recorded intent, so the activity starts as the splash asked.
        return Robolectric.buildActivity(GPDemoActivity.class, next[0]).setup().get();
    }

    /** Runs the main looper until the condition holds (worker threads answer meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second budget, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Replies from worker threads are posted to the main looper, which only runs when
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // A short pause gives worker threads time between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String log(Activity activity) {
        // The whole on-screen log; tests search it with contains and split.
        return ((TextView) activity.findViewById(R.id.gp_tv_log)).getText().toString();
    }

    /** Clicks a demo button and waits until the log holds the expected text. */
    public static String click(Activity activity, int id, String expected) {
        activity.findViewById(id).performClick();
        waitFor(() -> log(activity).contains(expected));
        return log(activity);
    }

    /** Answers the latest dialog with its button (the channel's login dialog takes the account name). */
    public static void answer(int button, String account) {
        // The dialog may open only after a worker answers, so wait until it is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null leaves the edit field as it is, for dialogs that take no account name.
        if (account != null) {
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(account);
        }
        dialog.getButton(button).performClick();
        // Run the work the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Demo: init and login answered with the account. */
    public static GPDemoActivity loggedIn(String account) throws Exception {
        startServer();
        GPDemoActivity demo = launch();
        demo.findViewById(R.id.gp_btn_invoke_init_and_login).performClick();
        answer(DialogInterface.BUTTON_POSITIVE, account);
        // The player report follows the login line, so waiting for it means the whole login flow
        // has finished.
        waitFor(() -> log(demo).contains("player report:"));
        return demo;
    }
}
