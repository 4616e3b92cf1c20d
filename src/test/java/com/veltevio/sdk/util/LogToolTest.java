/*
 * Checks the logging paths of LogTool. The logcat output follows the log switch. With file logging
 * on, each entry is written to the log folder as an encrypted line with a time stamp. A special
 * tag sends a broadcast even with logging off. The test also checks CrasheyeLogger, whose info
 * output depends on DebugConfig.isDebug while its errors always come through. Logcat output is
 * read back through ShadowLog.
 */
package com.veltevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import com.veltevio.sdk.config.FilePath;
import com.veltevio.sdkf.config.DebugConfig;
import com.veltevio.sdkf.log.CrasheyeLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogToolTest {

    /**
     * Joins each entry for the tag as its priority number followed by its message and a newline.
     * For example, an info entry "shown" becomes "4shown\n", because Log.INFO is 4.
     */
    private static String logged(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.type).append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void logsToLogcatToEncryptedFileAndBroadcastsPluginUpdates() throws Exception {
        LogTool.setLogOn(true);
        LogTool.i("T4", "shown");
        LogTool.setLogOn(false);
        LogTool.i("T4", "hidden");
        assertEquals(Log.INFO + "shown\n", logged("T4"));

        // file logging: one XXTea+Base64 line per entry in the hour's file under the log dir
        FilePath.init(RuntimeEnvironment.getApplication());
        LogTool.setLogFileOn(true);
        // Rounds down to a whole second, because the stamp in the file has no milliseconds. For
        // example, 12:00:05.730 becomes 12:00:05.000, so a line written in that same second still
        // parses as not earlier than before.
        long before = System.currentTimeMillis() / 1000 * 1000;
        LogTool.e("T4", "to the file");
        File dir = new File(FilePath.GUOPAN_SDK_LOG_DIR);
        long end = System.currentTimeMillis() + 10000;
        // The file is written in the background, so the test polls for up to 10 seconds until the
        // folder has a file that is not empty.
        while ((dir.list().length == 0 || new File(dir, dir.list()[0]).length() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<String> lines = Files.readAllLines(new File(dir, dir.list()[0]).toPath());
        byte[] raw = Base64.decode(lines.get(0));
        String line = new String(XXTea.XXTeaDecrypt(raw, raw.length, "#%$*)&*M<><vance".getBytes()));
        assertTrue(line, line.endsWith("[T4]  [to the file]"));
        // each line opens with the time of writing: [yyyy-MM-dd HH:mm:ss]
        assertTrue(line, line.matches("\\[\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\]  \\[T4\\].*"));
        // Characters 1 to 19 are the date and time between the opening brackets, parsed in the
        // device's default time zone.
        long written = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(line.substring(1, 20)).getTime();
        assertTrue(line, written >= before && written <= System.currentTimeMillis());
        LogTool.setLogFileOn(false);

        // The log switch is still off here, so the broadcast for this tag does not depend on it.
        // The broadcast is sent to the app's own package with the message in the "LOG" extra.
        LogTool.i("GPSDK_PLUGIN_Update", "plugin loaded");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("LOG_BROADCAST", sent.getAction());
        assertEquals("plugin loaded", sent.getStringExtra("LOG"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.getPackage());

        // Crasheye: info only in debug, errors always
        DebugConfig.isDebug = false;
        CrasheyeLogger.logInfo("quiet");
        CrasheyeLogger.logError("crash");
        DebugConfig.isDebug = true;
        CrasheyeLogger.logInfo("debug info");
        // "quiet" is missing from the expected output, because info logged while isDebug is false
        // is dropped.
        assertEquals(Log.ERROR + "crash\n" + Log.INFO + "debug info\n", logged("Crasheye"));
    }
}
