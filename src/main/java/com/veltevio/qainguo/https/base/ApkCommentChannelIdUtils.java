/*
 * Reads a channel id from the zip-archive comment of the installed APK and falls back to a
 * caller-supplied default when none is found.
 */
package com.veltevio.qainguo.https.base;

import android.content.Context;
import android.text.TextUtils;

import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.LogTool;

import java.util.zip.ZipFile;

/**
 * 渠道号写在APK的zip注释里
 */
public class ApkCommentChannelIdUtils {

    private static final String TAG = "ApkCommentChannelId";

    public static String getChannelId(Context context, String defaultChannelId) {
        String channelId = readChannelByApkComment(context);
        // A read failure, a missing comment, or a comment that is only whitespace (empty after
        // trimming) all yield defaultChannelId.
        return TextUtils.isEmpty(channelId) ? defaultChannelId : channelId;
    }

    public static String readChannelByApkComment(Context context) {
        // Opens the base APK at the application's sourceDir; try-with-resources closes the zip on
        // every path.
        try (ZipFile zipFile = new ZipFile(ApplicationUtils.getSourceApkPath(context))) {
            String comment = zipFile.getComment();
            return comment == null ? null : comment.trim();
        } catch (Exception e) {
            // Any failure is logged and reported as null rather than thrown.
            LogTool.e(TAG, "readChannelByApkComment: " + e);
            return null;
        }
    }
}
