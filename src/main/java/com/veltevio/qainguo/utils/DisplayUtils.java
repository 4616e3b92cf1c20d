/*
 * Lazily reads the default display's metrics through the application's window service and caches
 * density and pixel size in static fields. After that, dp conversions reuse the single lookup.
 */
package com.veltevio.qainguo.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.veltevio.sdk.util.ApplicationUtils;

public class DisplayUtils {

    private static float mDp;
    private static int mScreenWidth;
    private static int mScreenHeigh;
    private static boolean mIsInit;

    public static int dp2px(int dp) {
        if (!mIsInit) {
            init();
        }
        // The cast truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) (dp * mDp);
    }

    public static void init() {

        WindowManager wm = (WindowManager) ApplicationUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mDp = dm.density;
        mScreenWidth = dm.widthPixels;
        mScreenHeigh = dm.heightPixels;
        // The flag is set last, after every metric is stored, so later calls skip the
        // window-service lookup.
        mIsInit = true;
    }

    public static float getDp(){
        if (!mIsInit) {
            init();
        }
        return mDp;
    }
}
