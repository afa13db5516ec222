package com.cydaria.smartaquariumpro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers on the phone's time zone. Text forms: "yyyy-MM-dd HH:mm:ss" for a time,
 * "yyyy-MM-dd" for a day.
 */
public class DateUtil {
    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    private static final String YMD = "yyyy-MM-dd";
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * Minutes from the given time to now: positive when it lies in the past, negative in the
     * future. Text that does not parse gives 0.
     */
    public static int calLastedTime(String time) {
        Date date = timeStringToDate(time);
        if (date == null) {
            return 0;
        }
        return (int) ((System.currentTimeMillis() - date.getTime()) / (60 * 1000));
    }

    /**
     * Whole days from stamp start to stamp end (both in ms); negative when end is earlier.
     */
    public static long getDays2(long end, long start) {
        return (end - start) / DAY_MS;
    }

    /**
     * The stamp split into {yyyy, MM, dd, HH, mm, ss}, each zero-padded, e.g.
     * {"2024", "03", "05", "08", "00", "09"}.
     */
    public static String[] getStringListDateYMDHMS(long time) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(time)).split("-");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to a ms stamp; text that does not parse gives 0.
     */
    public static long dateToStamp(String s) {
        Date date = timeStringToDate(s);
        return date == null ? 0 : date.getTime();
    }

    /**
     * "yyyy-MM-dd" (anything after the day is ignored) to the stamp of that day's midnight; text
     * that does not parse gives 0.
     */
    public static long dateToStamp1(String s) {
        Date date = strToDate1(s);
        return date == null ? 0 : date.getTime();
    }

    /**
     * The last day of the month as "yyyy-MM-dd"; month is 1 to 12. For example, 2024 and 2 give
     * "2024-02-29".
     */
    public static String getLastDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat(YMD).format(cal.getTime());
    }

    /** The stamp as "yyyy-MM-dd". */
    public static String getStringDateYMD(long time) {
        return new SimpleDateFormat(YMD).format(new Date(time));
    }

    /** The stamp as "MM-dd", the chart's day label. */
    public static String getStringDateMD(long time) {
        return new SimpleDateFormat("MM-dd").format(new Date(time));
    }

    /**
     * The date moved by day calendar days (negative goes back); the time of day is kept.
     */
    public static Date addDay(Date date, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, day);
        return cal.getTime();
    }

    /**
     * "yyyy-MM-dd" to that day's midnight; text after the day is ignored, so a full time works
     * too. Text that does not parse gives null.
     */
    public static Date strToDate1(String s) {
        try {
            return new SimpleDateFormat(YMD).parse(s);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to a Date; text that does not parse gives null.
     */
    public static Date timeStringToDate(String s) {
        try {
            return new SimpleDateFormat(YMDHMS).parse(s);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Calendar days from date1's day to date2's day, whatever the times of day. Day 10 23:00 to
     * day 13 00:00 gives 3; negative when date2 is the earlier day.
     */
    public static int differentDays(Date date1, Date date2) {
        return (int) (dayNumber(date2) - dayNumber(date1));
    }

    /**
     * The local date of d counted as days since 1970-01-01, so a summer-time change in between
     * does not cut a day short.
     */
    private static long dayNumber(Date d) {
        Calendar local = Calendar.getInstance();
        local.setTime(d);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / DAY_MS;
    }

    /** Now as "HH:mm". */
    public static String getTimeShor() {
        return getTimeShor(new Date());
    }

    /** The date's time as "HH:mm". */
    public static String getTimeShor(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /** The current hour as "HH", e.g. "23". */
    public static String getTimeShor_HH() {
        return new SimpleDateFormat("HH").format(new Date());
    }

    /**
     * Now moved on by the given days, hours and minutes.
     */
    public static Date addTimeOfDate(int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, day);
        cal.add(Calendar.HOUR_OF_DAY, hour);
        cal.add(Calendar.MINUTE, minute);
        return cal.getTime();
    }
}
