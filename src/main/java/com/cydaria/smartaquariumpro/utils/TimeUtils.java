/*
 * Splits a count of seconds into days, hours, minutes and seconds.
 */
package com.cydaria.smartaquariumpro.utils;

public class TimeUtils {
    /**
     * 秒转换为对应的格式天时分秒
     */
    public static int[] getHourMinute(int type) {
        // 90061 seconds gives 1 day, a remainder of 3661 gives 1 hour, then 1 minute and 1 second,
        // so [1, 1, 1, 1].
        int dd = type / (60 * 60 * 24);
        int hh = type % (60 * 60 * 24) / (60 * 60);
        int mm = type % (3600) / 60;
        int ss = type % 60;

        int[] date = new int[4];
        if (dd > 0) {
            date[0] = dd;
        }
        if (mm > 0) {
            date[2] = mm;
        }
        if (hh > 0) {
            date[1] = hh;
        }
        // The result order is days, hours, minutes, seconds; zero parts stay 0.
        date[3] = ss;
        return date;
    }
}
