/*
 * Unit conversions for sizing UI.
 */
package com.veltevio.sdk.util;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设计稿pt (2倍图) 转sp
     */
    public static float pt2sp(int pt) {
        return pt / 2f;
    }
}
