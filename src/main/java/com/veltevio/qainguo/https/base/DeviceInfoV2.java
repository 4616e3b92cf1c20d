/*
 * Builds a device identity made of an IMEI, a channel ID and a random ID. The IMEI and random ID
 * are kept across runs in two files, each holding JSON encrypted with XXTea and encoded as Base64.
 * The constructor fixes the order of work: it reads the files first, then fills any still-empty
 * values from the system, then rewrites both files with the merged result. The channel ID is not
 * stored in these files; it is stored in SharedPreferences instead.
 */
package com.veltevio.qainguo.https.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.Base64;
import com.veltevio.sdk.util.FileUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.PhoneInfoHelper;
import com.veltevio.sdk.util.XXTea;

import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfoV2 {
    private static final String TAG = "DeviceInfo";

    private String mIMEI = "";
    private String mChannelID = "";
    private String mRandomID = "";
    /**
     * Used only when preferences, the APK comment and the manifest all give no channel ID; this
     * value is never saved to preferences.
     */
    private String mDefaultChannelID;

    private static final String JSON_IMEI = "imei";
    private static final String JSON_RANDOM_ID = "random_id";
    private static final String JSON_OAID = "oaid";


    public String getIMEI() {
        return mIMEI;
    }

    public String getChannelID() {
        return mChannelID;
    }

    public String getRandomID() {
        return mRandomID;
    }

    /**
     * Reading first lets stored IDs survive restarts, the system lookup then fills only blanks,
     * and saving last writes the merged values back.
     */
    public DeviceInfoV2(final String sdcardFileName, final String defaultFileName,final String defaultChannelID) {
        mDefaultChannelID = defaultChannelID;
        initFromFile(sdcardFileName, defaultFileName);
        initFromSystem();
        saveDeviceInfoToFile(sdcardFileName, defaultFileName);
    }

    /**
     * 从系统初始化尚未获取到的信息（IMEI、渠道号、随机ID）
     */
    private void initFromSystem() {
        if(TextUtils.isEmpty(this.mIMEI)) {
            this.mIMEI = PhoneInfoHelper.getImei(ApplicationUtils.getContext());
        }
        // Nothing read from the files sets mChannelID, so this branch runs on every construction.
        if(TextUtils.isEmpty(this.mChannelID)) {
            Context ctx = ApplicationUtils.getContext();
            SharedPreferences p = ctx.getSharedPreferences(XXLibSpkey.XX_LIB_SP_NAME, Context.MODE_PRIVATE);

            // Lookup order is the saved preference, then the APK comment, then manifest meta-data,
            // then the default.
            final String prevChannelId =  p.getString(XXLibSpkey.XXLIB_SP_CHANNEL_ID, "");
            if(!TextUtils.isEmpty(prevChannelId)) {
                this.mChannelID = prevChannelId;
            } else {
                if(TextUtils.isEmpty(this.mChannelID)) {
                    final String apkCommentChannelID = ApkCommentChannelIdUtils.readChannelByApkComment(ApplicationUtils.getContext());
                    if(!TextUtils.isEmpty(apkCommentChannelID)) {
                        this.mChannelID = apkCommentChannelID;
                    }
                }
                if (TextUtils.isEmpty(this.mChannelID)) {
                    try {
                        PackageManager packageManager = ctx.getPackageManager();
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                        if (applicationInfo.metaData != null) {
                            // A missing CHANNEL_ID key yields -1 and is skipped; a manifest value
                            // of 100 becomes the string "100".
                            int metaChannelId = applicationInfo.metaData.getInt("CHANNEL_ID", -1);
                            if (metaChannelId != -1) {
                                this.mChannelID = "" + metaChannelId;
                                Log.i(TAG, "Manifest get ChannelId:" + this.mChannelID);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only a channel found in the APK comment or the manifest is saved, so later runs
                // read it from preferences; the default is not saved, so the next run searches
                // again.
                if(!TextUtils.isEmpty(this.mChannelID)) {
                    SharedPreferences.Editor editor = p.edit();
                    editor.putString(XXLibSpkey.XXLIB_SP_CHANNEL_ID, mChannelID);
                    editor.apply();
                } else {
                    this.mChannelID = mDefaultChannelID;
                }
            }
        }

        if(TextUtils.isEmpty(this.mRandomID)) {
            // A 36-character UUID without its four hyphens leaves 32 hex characters.
            this.mRandomID = UUID.randomUUID().toString().replace("-", "");
        }
        LogTool.i(TAG, "initFromSystem:imei=" + this.mIMEI + ", channelID=" + this.mChannelID + ", randomID=" + this.mRandomID);
    }

    /**
     * 从文件读取IMEI等信息，先读sdcard文件，失败再读默认文件
     *
     * @param sdcardFileName
     * @param defaultFileName
     */
    private void initFromFile(final String sdcardFileName, final String defaultFileName) {
        FileUtils.createFile(sdcardFileName);
        // The default file is read only when reading the sdcard file fails.
        if(!initFromFile(sdcardFileName)){
            initFromFile(defaultFileName);
        }
    }

    /**
     * Returns false on a missing file, empty decoded data or any exception. Missing JSON keys give
     * empty strings through optString but still return true, so the default file is then not tried
     * and initFromSystem fills the blanks.
     */
    private boolean initFromFile(final String fileName) {
        try {
            StringBuilder strBuilder = FileUtils.readFile(fileName, "utf-8");
            if (strBuilder == null) {
                return false;
            }

            byte[] byteDatas = Base64.decode(strBuilder.toString());
            if (byteDatas == null || byteDatas.length <= 0) {
                return false;
            }

            // The key bytes must match those used in saveDeviceInfoToFile, or the stored files
            // cannot be read back.
            byte[] decryptedBytes = XXTea.XXTeaDecrypt(byteDatas, byteDatas.length,
                    "<DEVICE_FILE_KEY>".getBytes());
            String jsonString = new String(decryptedBytes);
            JSONObject obj = new JSONObject(jsonString);
            this.mIMEI = obj.optString(JSON_IMEI);
            this.mRandomID = obj.optString(JSON_RANDOM_ID);
            LogTool.i(TAG, "initFromFile:imei=" + this.mIMEI + ", channelID=" + this.mChannelID + ", randomID=" + this.mRandomID);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存相关信息至文件
     *
     * @param sdcardFileName
     * @param defaultFileName
     */
    private void saveDeviceInfoToFile(final String sdcardFileName, final String defaultFileName) {
        try {
            JSONObject object = new JSONObject();
            object.put(JSON_IMEI, this.mIMEI);
            object.put(JSON_RANDOM_ID, this.mRandomID);
            String jsonString = object.toString();

            // The same encrypted string goes to both files, so either file alone can restore the
            // IMEI and random ID.
            jsonString = Base64.encode(XXTea.XXTeaEncrypt(jsonString.getBytes(), jsonString.getBytes().length, "<DEVICE_FILE_KEY>".getBytes()));
            FileUtils.createFile(sdcardFileName);
            FileUtils.deleteFile(sdcardFileName);
            FileUtils.writeFile(jsonString.getBytes(), sdcardFileName);

            FileUtils.createFile(defaultFileName);
            FileUtils.deleteFile(defaultFileName);
            FileUtils.writeFile(jsonString.getBytes(), defaultFileName);
        } catch (Throwable e) {
        }
    }
}
