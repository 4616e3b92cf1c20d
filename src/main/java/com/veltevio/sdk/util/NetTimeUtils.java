/*
 * Supplies a clock based on server time. getTime returns mNetTime, or the device clock while
 * mNetTime is still 0, and in that case starts initNetTime. initNetTime runs one background POST
 * at a time; it turns a response holding seconds into milliseconds and keeps its offset from
 * SystemClock.elapsedRealtime in mDeltaTime. A one-second repeating task then recomputes mNetTime
 * from that offset. Because elapsedRealtime counts from boot and ignores wall-clock changes, the
 * value holds steady if the device time is changed.
 */
package com.veltevio.sdk.util;

import android.os.SystemClock;

import com.veltevio.sdk.config.Urls;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NetTimeUtils {
    private static final String TAG = "NetTimeUtils";

    public static final int CONNECT_TIME_OUT = 30 * 1000;

    public static final int READ_TIME_OUT = 30 * 1000;

    private static long mNetTime = 0;
    private static long mDeltaTime = 0;

    private static volatile boolean mIsRequesting = false;
    private static boolean mHasRequestSuccess = false;

    public static synchronized void initNetTime() {

        // Skips the request while one is running or after one has succeeded; a failed request
        // leaves both flags false, so the next getTime call with mNetTime still 0 retries.
        if (!mIsRequesting && !mHasRequestSuccess) {
            mIsRequesting = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    HttpURLConnection conn = null;
                    try {
                        URL url = new URL(Urls.NET_TIME_URL);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setUseCaches(false);
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setConnectTimeout(CONNECT_TIME_OUT);
                        conn.setReadTimeout(READ_TIME_OUT);

                        byte[] data = null;

                        int code = conn.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {

                            InputStream inStream = conn.getInputStream();
                            BufferedInputStream bfis = new BufferedInputStream(inStream);
                            ByteArrayOutputStream bo = new ByteArrayOutputStream();

                            BufferedOutputStream outStream = new BufferedOutputStream(bo);

                            int nLen = 0;
                            byte[] bData = new byte[1024];
                            while ((nLen = bfis.read(bData)) != -1) {
                                outStream.write(bData, 0, nLen);
                            }

                            outStream.flush();
                            outStream.close();
                            bfis.close();
                            inStream.close();

                            bo.flush();
                            data = bo.toByteArray();
                            bo.close();

                            conn.disconnect();
                            String time = new String(data);
                            // The body holds whole seconds: a body of 1000 with surrounding
                            // whitespace trims to 1000 and gives 1,000,000 ms; a non-numeric body
                            // throws NumberFormatException, which is caught below and counts as a
                            // failure.
                            mNetTime = Long.parseLong(time.trim()) * 1000;

                            LogTool.i(TAG, "getTimeSuc:" + mNetTime);
                            if (mNetTime != 0) {
                                mHasRequestSuccess = true;
                                // With mNetTime 1,000,000 and elapsedRealtime 400,000, mDeltaTime
                                // is 600,000; ten seconds later the task yields 1,010,000.
                                mDeltaTime = mNetTime - SystemClock.elapsedRealtime();
                                Executors.newScheduledThreadPool(1).scheduleAtFixedRate(mTimeTask, 0, 1000,
                                        TimeUnit.MILLISECONDS);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    // Cleared after success or failure, so a later call may try again when no
                    // success was recorded.
                    mIsRequesting = false;
                }
            }.start();
        }
    }

    public static long getTime() {
        long time = mNetTime;
        if (time == 0) {
            initNetTime();
            time = System.currentTimeMillis();
        }
        return time;
    }

    /**
     * mNetTime only moves when this runs, so getTime can trail the true value by up to about a
     * second.
     */
    private static Runnable mTimeTask = new Runnable() {
        @Override
        public void run() {
            mNetTime = mDeltaTime + SystemClock.elapsedRealtime();
        }
    };
}
