/*
 * Sends tagged messages to logcat, to hourly log files and, for one tag family, to an in-app
 * broadcast, each gated by static switches any caller can flip. File output goes through writeLog,
 * which queues a task on a lazily made pool of three threads. That task formats the line with
 * changeLogToString, optionally encrypting and Base64-encoding it, and appends it with
 * writeLogToFile. Because up to three tasks run at once, lines from calls made close together may
 * reach the file out of order.
 */
package com.veltevio.sdk.util;

import android.content.Intent;
import android.util.Log;

import com.veltevio.sdk.config.CheckList;
import com.veltevio.sdk.config.FilePath;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogTool {
    /**
     * File logging starts off and file encoding starts on until the setters change them; the
     * logcat switch starts from CheckList.isLogOpen.
     */
    private static boolean isLogFileOpen = false;
    private static boolean isLogFileEncodeOpen = true;
    private static boolean isLogOpen = CheckList.isLogOpen;
    private static ExecutorService cachedThreadPool;

    public static void setLogOn(boolean isOn) {
        isLogOpen = isOn;
    }

    public static void setLogFileOn(boolean isOn) {
        isLogFileOpen = isOn;
    }

    public static void setLogFileEncodeOn(boolean isOn) {
        isLogFileEncodeOpen = isOn;
    }

    public static void normalShow(String tag, String msg) {
        if (isLogOpen) {
            Log.e(tag, msg == null ? "no message" : msg);
        }
        if (isLogFileOpen) {
            writeLog(tag, msg);
        }
    }

    /**
     * The flag replaces isLogOpen for logcat only; the file write still follows isLogFileOpen, and
     * a null msg prints as "null".
     */
    public static void normalShow(boolean flag, String tag, String msg) {
        if (flag) {
            Log.e(tag, msg + "");
        }
        if (isLogFileOpen) {
            writeLog(tag, msg);
        }
    }

    /**
     * Each byte is widened to 0..255 and shown as that char, so the bytes read as Latin-1 text;
     * nothing goes to the file.
     */
    public static void byteShow(byte[] msg) {
        if (isLogOpen) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < msg.length; i++) {
                builder.append((char) (msg[i] & 0xff) + "");
            }
            Log.i("byte", builder.toString());
        }
    }

    /**
     * 日志
     */
    public static void i(String tag, String msg) {
        // The broadcast is sent whatever the logcat and file switches say.
        if (tag.contains("GPSDK_PLUGIN_Update")) {
            sendLogBroadcast(msg);
        }
        if (isLogOpen) {
            Log.i(tag, msg);
        }
        if (isLogFileOpen) {
            writeLog(tag, msg);
        }
    }

    /**
     * 错误
     */
    public static void e(String tag, String msg) {
        if (isLogOpen) {
            Log.e(tag, msg);
        }
        if (isLogFileOpen) {
            writeLog(tag, msg);
        }
    }

    /**
     * 警告
     */
    public static void w(String tag, String msg) {
        if (isLogOpen) {
            Log.w(tag, msg);
        }
        if (isLogFileOpen) {
            writeLog(tag, msg);
        }
    }

    public static void writeLogToFile(String logLine) {
        // One file per hour: entries written at 14:05 and 14:55 on the same day share a file, and
        // one at 15:00 starts a new file.
        SimpleDateFormat dayTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
        String day = dayTimeFormat.format(new Date(System.currentTimeMillis()));
        PrintStream printStream = null;
        try {
            File fileDir = new File(FilePath.GUOPAN_SDK_LOG_DIR);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            File f = new File(FilePath.GUOPAN_SDK_LOG_DIR, day);
            // Append mode keeps earlier entries in the hour's file; the stream is closed in
            // finally, so each call releases the file.
            printStream = new PrintStream(new BufferedOutputStream(new FileOutputStream(f, true)));

            printStream.write((logLine).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (printStream != null) {
                    printStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String changeLogToString(String tag, String msg) {
        // The leading bracket is a literal in the pattern, so the plain line reads [date time]
        // [tag]  [msg] followed by CRLF.
        SimpleDateFormat formatter = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(new Date(System.currentTimeMillis()));
        String info = date + "]  " + "[" + tag + "]  " + "[" + msg + "]";
        if(isLogFileEncodeOpen) {
            String base64Str = Base64.encode(XXTea.XXDoTeaEncrypt(info, "#%$*)&*M<><vance"));
            return base64Str+"\r\n";
        }
        return info + "\r\n";
    }

    /**
     * Synchronized so two first calls cannot each create a pool.
     */
    public static synchronized void writeLog(final String tag, final String msg) {
        if(cachedThreadPool == null){
            cachedThreadPool = Executors.newFixedThreadPool(3);
        }
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                writeLogToFile(changeLogToString(tag, msg));
            }
        });
    }

    /**
     * setPackage limits delivery to receivers in this app's own package.
     */
    public static void sendLogBroadcast(String msg) {
        Intent intent = new Intent();
        intent.setAction("LOG_BROADCAST");
        intent.putExtra("LOG", msg);
        intent.setPackage(ApplicationUtils.getApplication().getPackageName());
        ApplicationUtils.getApplication().sendBroadcast(intent);
    }
}
