/*
 * Extracts dex files from the app's own APK into the cache directory, then runs the native init.
 */
package com.veltevio.sdk.util;

import android.content.Context;

import java.io.File;

public class NativeUtil {
    public native static void init(Context context);

    public native static void doSomeThing(Object obj, String params, Object[] action, String class_name);

    public static boolean javaInit(Context context) {
        try {
            UnZipUtils.unzipDexFile(new File(ApplicationUtils.getSourceApkPath(context)), context.getCacheDir().getAbsolutePath() + File.separator);
            init(context);
            // Set only after both steps succeed; once true, later calls return true even if they
            // fail.
            hasInit = true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return hasInit;
    }


    private static boolean hasInit = false;

}
