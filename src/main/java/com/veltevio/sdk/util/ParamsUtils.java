/*
 * Turns payment and player fields into ints by taking the first run of digits in the text, and
 * picks a currency string for a payment by searching its item name and description.
 */
package com.veltevio.sdk.util;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParamsUtils {
    private static final String DEFAULT_CURRENCY = "";
    private static final String[] CURRENCY_ARRAY = {"", "", "", "",
            "", "", "", "",};

    public static String getPayParamPayCurrency(GPSDKGamePayment payment) {
        for (String currency : CURRENCY_ARRAY) {
            if (payment.mItemName.contains(currency) || payment.mPaymentDes.contains(currency))
                return currency;
        }
        return DEFAULT_CURRENCY;
    }

    /**
     * With the Integer.MAX_VALUE bound, 3000000000 exceeds it and becomes 852516353.
     */
    public static int parseStringToInt(String str) {
        return parseStringToInt(str, Integer.MAX_VALUE);
    }

    /**
     * Takes only the first digit run: "S12-3" gives 12. A value above max is reduced modulo max,
     * so with max 1000 the text 3045 gives 45. A result of 0, such as 2000 with max 1000 or the
     * text 0, becomes 1. No digits at all, or digits too long for a long, also give 1.
     */
    private static int parseStringToInt(String str, int max) {
        Pattern pattern = Pattern.compile("(\\d+)");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            try {
                long temp = Long.valueOf(matcher.group(1));
                if (temp > max) {
                    temp = temp % max;
                }
                return ((int) temp == 0 ? 1 : (int) temp);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * 通过mGameLevel提取数字
     */
    public static int getPlayerInfoGameLevel(GPSDKPlayerInfo playerInfo) {
        return parseStringToInt(playerInfo.mGameLevel);
    }


    public static int getServerId(String serverId) {
        return parseStringToInt(serverId);
    }

    public static int getServerId(String serverId, int max) {
        return parseStringToInt(serverId, max);
    }

    public static int getItemId(GPSDKGamePayment payment) {
        return parseStringToInt(payment.mItemId);
    }

    public static int getPlayerInfoPlayerId(GPSDKPlayerInfo playerInfo) {
        return parseStringToInt(playerInfo.mPlayerId);
    }
}
