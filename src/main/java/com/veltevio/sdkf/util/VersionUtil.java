/*
 * Compares dotted numeric version strings one segment at a time.
 */
package com.veltevio.sdkf.util;

public class VersionUtil {
    /**
     * 按点分的数字逐段比较版本号，缺的段按0算
     */
    public static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing segment counts as 0, so "1.0" equals "1", and "1.2" is less than "1.10"
            // because 2 is less than 10. A non-numeric segment makes parseInt throw.
            int result = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
