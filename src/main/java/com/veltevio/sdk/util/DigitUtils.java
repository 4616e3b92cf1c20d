/*
 * Formats a float as text with exactly two decimal places.
 */
package com.veltevio.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DigitUtils {

    /**
     * 保留两位小数, 四舍五入
     */
    public static String floatToStringTwoDecimal(float value) {
        // Going through Float.toString avoids the long binary expansion that new BigDecimal(float)
        // would produce. For example, 2.675f becomes "2.675" and rounds half-up to "2.68".
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
