/*
 * Copies an app asset to a destination path through FileUtils.
 */
package com.veltevio.sdkf.util;

import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.FileUtils;
import com.veltevio.sdk.util.LogTool;

import java.io.IOException;

public class FileHelper {
    private static final String TAG = "FileHelper";

    public static void copyAsset(String dest, String assetName) {
        try {
            FileUtils.copy(ApplicationUtils.getApplication().getAssets().open(assetName), dest);
        } catch (IOException e) {
            // Failures are only logged, so callers cannot tell whether the copy worked.
            LogTool.e(TAG, e.toString());
        }
    }
}
