/*
 * Prints the demo's first screen to standard output. It starts SdkServerStub, launches the app
 * through its splash activity, then walks the main activity's view tree. If a dialog is showing,
 * it walks that dialog's tree too. It asserts nothing; the printed text is the result.
 */
package com.veltevio.bridge.demo.guopan;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): runs the app under Robolectric against the server stand-in and prints the screen.
 * mvn -q test -Dtest=DemoStart
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        DemoApp.startServer();
        GPDemoActivity demo = DemoApp.launch();
        System.out.println("== " + demo.getClass().getName() + " (" + demo.getTitle() + ")");
        print(demo.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Depth-first over the tree. Any TextView, including subclasses such as Button and EditText,
     * prints its class, its text and any hint in parentheses, and its own children are not
     * visited. Views that are neither TextView nor ViewGroup are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            System.out.println("[" + view.getClass().getSimpleName() + "] " + tv.getText() + (tv.getHint() == null ? "" : "(" + tv.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
