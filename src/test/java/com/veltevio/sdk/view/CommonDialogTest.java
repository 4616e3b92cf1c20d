/*
 * Drives the SDK's common dialog under Robolectric through a launched demo activity, with
 * SdkServerStub's init answer set per test to choose which dialog appears. Each test starts the
 * server and the activity, then triggers init or shows a dialog directly. It finds the dialog by
 * its text through dialogWith and presses its buttons, looked up by the DialogInterface button
 * constants that serve as view tags. dialogWith also checks the defaults that every SDK-raised
 * dialog here shares: showing, not cancelable, and without the app name as a title. The last test
 * shows how caller data changes those defaults.
 */
package com.veltevio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.veltevio.bridge.demo.guopan.DemoApp;
import com.veltevio.bridge.demo.guopan.GPDemoActivity;
import com.veltevio.bridge.demo.guopan.R;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.bridge.WdjGPApi;
import com.veltevio.sdk.dangle.DangLeApi;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.stub.SdkServerStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void initInterceptionBlocksWithDialogOrGoesOnUnderLoading() throws Exception {
        DemoApp.startServer();
        GPDemoActivity demo = DemoApp.launch();
        // An intercept of type 0 is a hard stop: the message is shown and init never reports back,
        // so afterwards the log holds no "init:" line.
        SdkServerStub.sInitRes = new JSONObject("{intercept:1,intercept_type:0,msg:'停服维护中'}");
        demo.findViewById(R.id.gp_btn_invoke_init_and_login).performClick();
        View blocking = dialogWith("停服维护中");
        assertEquals("确定", ((TextView) blocking.findViewWithTag(DialogInterface.BUTTON_POSITIVE)).getText().toString());
        // Only a confirm button is shown; the missing negative button makes findViewWithTag return
        // null.
        assertNull(blocking.findViewWithTag(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(DemoApp.log(demo), DemoApp.log(demo).contains("init:"));

        // Type 1 only shows a loading view and lets init go on, so no message is needed.
        SdkServerStub.sInitRes = new JSONObject("{intercept:1,intercept_type:1}");
        demo.findViewById(R.id.gp_btn_invoke_init_and_login).performClick();
        // The loading view is added as a window rather than as an alert dialog, so it is searched
        // for among all views the shadow window manager holds.
        ShadowWindowManagerImpl windows = Shadow.extract(demo.getWindowManager());
        // one task at a time: the loading shows, then init goes on and takes it away when it ends
        long end = System.currentTimeMillis() + 10000;
        // Idling the looper in one go could show and remove the loading view before the check
        // runs. When nothing is queued, the work is still on a background thread, so the loop
        // sleeps 20 ms and looks again, failing after 10 s.
        while (windows.getViews().stream().noneMatch(v -> has(v, "初始化中…"))) {
            assertTrue(System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Init finishing with code 0 must also have removed the loading view.
        DemoApp.waitFor(() -> DemoApp.log(demo).contains("init: 0"));
        assertTrue(windows.getViews().stream().noneMatch(v -> has(v, "初始化中…")));
    }

    @Test
    public void failedInitOffersRetry() throws Exception {
        DemoApp.startServer();
        GPDemoActivity demo = DemoApp.launch();
        // With the server down, init fails and offers a retry dialog instead of reporting a
        // result.
        SdkServerStub.stop();
        WdjGPApi.getInstance().initSdk(demo, GPDemoActivity.XSDK_APP_ID, GPDemoActivity.XSDK_APP_KEY, null);
        View retry = dialogWith("服务器或网络连接有误");
        // The dialog is kept before the retry, because getLatestAlertDialog will then return the
        // next dialog.
        AlertDialog retryDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", ((TextView) retry.findViewWithTag(DialogInterface.BUTTON_NEGATIVE)).getText().toString());
        DemoApp.startServer();
        SdkServerStub.sInitRes = new JSONObject("{intercept:1,intercept_type:0,msg:'retried'}");
        // Retrying dismisses the failed dialog and runs init again against the restarted server,
        // whose intercept message then appears in a new dialog.
        retry.findViewWithTag(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(retryDialog.isShowing());
        dialogWith("retried");
    }

    @Test
    public void playTimeControlDialogEndsTheGame() throws Exception {
        DemoApp.startServer();
        DemoApp.launch();
        // showPlayControllDialog is declared on IBridgeApi and is not public, so it is reached by
        // reflection and run on the DangLeApi instance.
        Method show = IBridgeApi.class.getDeclaredMethod("showPlayControllDialog");
        show.setAccessible(true);
        show.invoke(DangLeApi.getInstance());
        dialogWith("已达时长控制").findViewWithTag(DialogInterface.BUTTON_POSITIVE).performClick();
        // ShadowProcess records the kill of the test's own pid instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void titleAndCancellingFollowTheCallersData() throws Exception {
        DemoApp.startServer();
        GPDemoActivity demo = DemoApp.launch();
        // Unlike the defaults dialogWith checks, this data asks for a title and allows cancelling.
        CommonDialogData data = new CommonDialogData();
        data.content = "内容";
        data.title = "公告";
        data.isShowTitle = true;
        data.setCancelable(true);
        new CommonDialog().show(demo, data);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(has(dialog.getWindow().getDecorView(), "公告"));
        // Cancelable data also lets a touch outside dismiss the dialog, and back closes it.
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    private static View dialogWith(String text) {
        // Waits until the newest alert dialog shows the text, so a dialog raised from a background
        // thread is found once it is up.
        DemoApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && has(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), text));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // no title unless the caller asks for one
        assertFalse(has(dialog.getWindow().getDecorView(), ApplicationUtils.getAppName(dialog.getContext())));
        return dialog.getWindow().getDecorView();
    }

    /**
     * findViewsWithText matches any TextView whose text contains the string, ignoring case, so
     * part of a message is enough.
     */
    private static boolean has(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
