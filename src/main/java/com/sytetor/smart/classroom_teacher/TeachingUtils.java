/*
 * Maps today's date to term 1 or 2. From January 20 through July 19 it returns 2, and on every
 * other day it returns 1.
 */
package com.sytetor.smart.classroom_teacher;

import java.util.Calendar;

public class TeachingUtils {
    /**
     * 获取当前日期所对应的学期（1 或 2）
     */
    public static int getCurrentVolume() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to give January as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (month == 1) {//一月份判断是否在19号及以前
            return day <= 19 ? 1 : 2;
        } else if (month == 7) {
            // July is split the opposite way from January: days 20 and later return 1, earlier
            // days return 2.
            return day > 19 ? 1 : 2;
        } else if (month > 1 && month < 7) {
            return 2;
        } else {
            return 1;
        }
    }
}
