/*
 * Provides a device identifier kept in the static IMEI field. initInfo uses the Android ID; when
 * that is empty, it uses a random UUID stored in a did.config file under the SDK's storage root,
 * so the same value comes back on later runs. getImei refills the field when it is empty or still
 * holds the placeholder, and falls back to that placeholder if no id is found.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.config.FilePath;

import java.io.File;
import java.util.UUID;

public class PhoneInfoHelper {
    public static final String TAG = "PhoneInfoHelper";
    private static final String fileName = "did.config";

    public static String IMEI = "";
    public static String IMSI = "";

    public static void initInfo(Context context) {
        IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        LogTool.i(TAG, "android_id" + IMEI);
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = getId(context);
        }
        LogTool.i(TAG, "imei is " + IMEI);
    }

    private static String getId(Context context) {
        // FilePath may not be set up yet (the splash's first request comes before GPApiWrapper)
        if (FilePath.GUOPAN_SDK_SDCARD_ROOT == null) {
            FilePath.init(context);
        }
        String savePath = FilePath.GUOPAN_SDK_SDCARD_ROOT + "/.flamingo/bridge/";
        File uinf = new File(savePath, fileName);
        Log.d(TAG, "file.exists() = " + uinf.exists());
        // A file that exists but is empty gets a fresh UUID written over it; a missing file gets
        // one written at the same path.
        if (uinf.exists() && uinf.isFile()) {
            String data = FileUtils.readFile(uinf, "utf-8");
            if (TextUtils.isEmpty(data)) {
                IMEI = UUID.randomUUID().toString();
                FileUtils.writeFile(savePath + fileName, IMEI);
            } else {
                IMEI = data;
            }
        } else {
            IMEI = UUID.randomUUID().toString();
            FileUtils.writeFile(savePath + fileName, IMEI);
        }
        return IMEI;
    }


    public static String getImei(Context context) {
        // Comparing with the placeholder makes each call retry initInfo after an earlier failure
        // instead of keeping the placeholder for good.
        if (StringUtils.isEmpty(IMEI) || IMEI.equals("Imei-GPApplication")) {
            try {
                initInfo(context);
            }catch (Throwable ex){
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = "Imei-GPApplication";
        }
        return IMEI;
    }

    public static String getImsi(Context context){
        if (StringUtils.isEmpty(IMSI)) {
            try {
                initInfo(context);
            }catch (Throwable ex){
                ex.printStackTrace();
            }
        }
        // Null becomes empty so callers get a non-null string.
        if(IMSI == null){
            IMSI = "";
        }
        return IMSI;
    }



    public static int getSysVerCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSysVerName() {
        return Build.VERSION.RELEASE;
    }

}
