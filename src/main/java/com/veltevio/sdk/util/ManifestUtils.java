/*
 * Returns the app's manifest meta-data merged with the static sBundle, whose entries win on equal
 * keys because they are added last.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtils {
    private static final String TAG = "IBridgeApi";
    private static Bundle sBundle = null;

    public static Bundle getManifestMetaData() {
        Context context = ApplicationUtils.getApplication();
        LogTool.i(TAG, "getManifestMetaData 1");
        if (context != null) {
            LogTool.i(TAG, "getManifestMetaData 2");
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // A new Bundle is built on each call, so the merge never changes info.metaData or
                // sBundle.
                Bundle result = new Bundle();
                if (info.metaData != null) {
                    result.putAll(info.metaData);
                }
                if(sBundle != null){
                    LogTool.i(TAG, "getManifestMetaData 3");
                    result.putAll(sBundle);
                }
                return result;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no application context or the package lookup fails; it returns
        // sBundle itself, which may be null, instead of a merged copy.
        LogTool.i(TAG, "getManifestMetaData 4");
        return sBundle;
    }
}
