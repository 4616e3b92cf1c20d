/*
 * Walks the update dialog's button through each of its states. A system download that fails
 * re-enables the button, and so does one whose downloads folder has turned into a plain file. A
 * successful download moves the progress bar to 100 and switches the button to install. An install
 * that no app can handle shows a toast, and one that can be handled opens the saved package. The
 * test finally shows that removing a download from the system list ends it as failed. The test
 * changes each queued request's status itself, and waitForRequest counts requests in the order
 * they were queued.
 */
package com.veltevio.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevio.bridge.demo.guopan.DemoApp;
import com.veltevio.sdk.splash.ThirdSDKSplashActivity;
import com.veltevio.sdk.util.CRC32Helper;
import com.veltevio.stub.SdkServerStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GPUpdateCenterTest {
    /**
     * Each download's status is set by the test, so this URL serves only as the request address
     * and as the source of the saved file's name.
     */
    private static final String URL = "http://127.0.0.1:9/game-2.apk";

    @Test
    public void updateButtonDownloadsAgainAfterFailuresThenInstalls() throws Exception {
        // External storage is marked as mounted before the splash runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric's first download id is 0, which the SDK takes for none: another download takes it
        RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class).enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/")));
        DemoApp.startServer();
        // Control 1 with an update URL gives a dialog that cannot be cancelled, which is checked
        // next.
        SdkServerStub.sUpdateRes = new JSONObject("{control:1,new_version:'2',description:'v2',update_url:'" + URL + "'}");
        Robolectric.buildActivity(ThirdSDKSplashActivity.class).setup();
        DemoApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        TextView button = dialog.getWindow().getDecorView().findViewWithTag(DialogInterface.BUTTON_POSITIVE);
        // The progress bar is taken as the second-last child of the button's grandparent, so this
        // lookup depends on the order of views in the dialog layout.
        ViewGroup box = (ViewGroup) button.getParent().getParent();
        ProgressBar progress = (ProgressBar) box.getChildAt(box.getChildCount() - 2);

        // The button is disabled while a download runs. A failed download enables it again, resets
        // the progress to 0 and restores the update label.
        button.performClick();
        assertFalse(button.isEnabled());
        // Index 1 is the SDK's first request, because the download queued at the start holds index
        // 0.
        shadowOf(waitForRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        DemoApp.waitFor(button::isEnabled);
        assertEquals(0, progress.getProgress());
        assertEquals("更 新", button.getText().toString());

        // the downloads folder is a file when the download ends: it fails instead of polling on
        button.performClick();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The folder is replaced after the request is queued and before it completes. The plain
        // file is deleted afterwards so that the next attempt can save its download.
        DownloadManager.Request blocked = waitForRequest(2);
        downloads.delete();
        downloads.getParentFile().mkdirs();
        assertTrue(downloads.createNewFile());
        shadowOf(blocked).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        DemoApp.waitFor(button::isEnabled);
        assertEquals("更 新", button.getText().toString());
        assertTrue(downloads.delete());

        button.performClick();
        DownloadManager.Request req = waitForRequest(3);
        assertEquals(URL, shadowOf(req).getUri().toString());
        // A successful download sets the progress to 100 and the button label to the install text.
        shadowOf(req).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        DemoApp.waitFor(button::isEnabled);
        assertEquals(100, progress.getProgress());
        assertEquals("马上安装", button.getText().toString());
        // no app takes the package: the user is told
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        button.performClick();
        DemoApp.waitFor(() -> "安装失败".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        button.performClick();
        // The install intent opens the apk type on a file named after CRC32Helper.translate of the
        // URL, inside the download folder under guopan/sdk and the package name.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertTrue(install.getData().getPath(), install.getData().getPath()
                .endsWith("/guopan/sdk/" + pkg + "/download/" + CRC32Helper.translate(URL) + ".apk"));

        // a download removed from the system's list ends as failed
        boolean[] failed = {false};
        // A URL different from the earlier ones starts a new system download, and the observer
        // records only failure.
        GPUpdateCenter.getSingleton(RuntimeEnvironment.getApplication()).doDownloadFileAsync(GPUpdateCenter.DownloadMode.DOWNLOAD_MODE_SYSTEM,
                URL + "?v=3", new IGPDownloadObsv() {
                    public void onSuccess(Uri file) { }

                    public void onProgress(int max, int progress) { }

                    public void onFail() {
                        failed[0] = true;
                    }
                });
        waitForRequest(4);
        // Id 4 matches request index 4 here, because ids are given in the order requests are
        // queued.
        RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class).remove(4);
        DemoApp.waitFor(() -> failed[0]);
    }

    /**
     * Waits until count + 1 requests exist, to allow for the extra one queued at the start, and
     * returns the request at index count.
     */
    private static DownloadManager.Request waitForRequest(int count) {
        ShadowDownloadManager dm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
        DemoApp.waitFor(() -> dm.getRequestCount() == count + 1);
        return dm.getRequest(count);
    }
}
