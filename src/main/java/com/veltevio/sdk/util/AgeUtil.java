/*
 * Computes a person's age in completed years from a birth date, measured against the current date.
 */
package com.veltevio.sdk.util;

import java.util.Calendar;
import java.util.Date;

public class AgeUtil {

    /**
     * 按生日计算周岁
     */
    public static int getAgeByDate(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Month*100+day packs the date into one comparable number. Born June 15 gives 515 (months
        // count from 0), and today June 14 gives 514. The birthday has not come yet, so one year
        // is taken off.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }
}
