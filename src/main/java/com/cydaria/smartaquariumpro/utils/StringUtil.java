/*
 * Static helpers for the app's string and number handling: parsing hex slices into ints and bytes,
 * comparing and printing byte or int arrays, decoding a 7-bit weekday mask, formatting decimals
 * and two-digit times, and mapping indexes to Chinese weekday names and numerals. Most helpers
 * return "", 0, false or a default label on null or empty input rather than throwing.
 */
package com.cydaria.smartaquariumpro.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class StringUtil {

    /**
     * 数字字符串按两位一组转double
     */
    public static double stringToDouble(String num) {
        double data = 0.0;
        if (TextUtils.isEmpty(num)) {
            return data;
        }
        // Only non-empty, even-length, all-digit strings are converted; anything else yields 0.0.
        if (num.length() % 2 != 0) {
            return data;
        }
        if (!num.matches("^[0-9]+$")) {
            return data;
        }
        int length = num.length();
        // Pair i is weighted by 10^(i-2), and the last pair takes the rest of the string; "1234"
        // gives 12*0.01 + 34*1 = 34.12.
        for (int i = 0; i < length - 1; i = i + 2) {
            data += ((i < length - 2) ? (Integer.parseInt(num.substring(i, i
                    + 2))) : Integer.parseInt(num.substring(i
                    ))) * Math.pow(10, i - 2);
        }

        return data;
    }

    /**
     * 保留x位小数点
     */
    public static String decimalFormat(Double rate, int x) {
        String strCode = "0";
        // x of 2 builds the pattern "0.00"; x of 0 or less keeps "0", which formats with no
        // decimals.
        if (x > 0) {
            for (int i = 0; i < x; i++) {
                strCode += (i == 0 ? "." : "") + "0";
            }
        }
        // DecimalFormat uses the default locale's symbols and half-even rounding.
        return new DecimalFormat(strCode).format(rate);
    }

    /**
     * 返回一个十进制数字
     *
     * @param str   十六进制字符串
     * @param start 起始位置
     * @param end   结束位置
     */
    public static int parseInt(String str, int start, int end) {
        // Hex parse of the slice, so ("0A1F", 2, 4) gives 31; a non-hex slice throws
        // NumberFormatException.
        return Integer.valueOf(str.substring(start, end), 16);
    }

    /**
     * 返回一个十进制数字
     *
     * @param str   十六进制字符串
     * @param start 起始位置
     */
    public static int parseInt(String str, int start) {
        return Integer.valueOf(str.substring(start), 16);
    }


    /**
     * 將 String 轉換成 byte[] 的方法 (十六進位字串轉 byte)。
     */
    public static byte[] parseStringToByte(String byteStr) {
        byte[] outBs = null;
        try {
            int start = 0;
            // An odd trailing character is dropped, since the array has length/2 slots.
            outBs = new byte[byteStr.length() / 2];
            for (int i = 0; i < outBs.length; i++) {
                // Values above 127 wrap on the byte cast, so "FF" becomes -1.
                outBs[i] = (byte) Integer.parseInt(byteStr.substring(start,
                        start + 2), 16);
                start += 2;
            }
        } catch (Exception e) {

        }
        return outBs;
    }

    /**
     * 对比字节数组是否相等
     */
    public static boolean equalByteArray(byte[] asrc, byte[] aobj) {
        // Two null arrays also compare as not equal.
        if (asrc == null || aobj == null || asrc.length != aobj.length) {
            return false;
        }

        for (int i = 0; i < asrc.length; i++) {
            if (asrc[i] != aobj[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * bytes转字符串
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        boolean c = false;
        for (byte b : bytes) {
            if (c) {
                sb.append(", ");
            }
            // Bytes print as signed decimals, so {1, -1} gives "1, -1".
            sb.append(b);
            c = true;
        }
        return sb.toString();
    }

    /**
     * int[]转string
     */
    public static String intArrToString(int[] ints) {
        if (ints == null || ints.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        boolean c = false;
        for (int b : ints) {
            if (c) {
                sb.append(", ");
            }
            sb.append(b);
            c = true;
        }
        return sb.toString();
    }

    /**
     * 转二进制 ，返回星期
     */
    public static int[] parseWeek(int value) {
        int[] ints = new int[7];

        // Bit i of value sets ints[i]; 5 (binary 101) gives [1,0,1,0,0,0,0], and bits above 6 are
        // ignored.
        ints[0] = ((value &
                (int) Math.pow(2, 0)) == (int) Math.pow(2, 0)) ? 1 : 0;
        ints[1] = ((value &
                (int) Math.pow(2, 1)) == (int) Math.pow(2, 1)) ? 1 : 0;
        ints[2] = ((value &
                (int) Math.pow(2, 2)) == (int) Math.pow(2, 2)) ? 1 : 0;
        ints[3] = ((value &
                (int) Math.pow(2, 3)) == (int) Math.pow(2, 3)) ? 1 : 0;
        ints[4] = ((value &
                (int) Math.pow(2, 4)) == (int) Math.pow(2, 4)) ? 1 : 0;
        ints[5] = ((value &
                (int) Math.pow(2, 5)) == (int) Math.pow(2, 5)) ? 1 : 0;
        ints[6] = ((value &
                (int) Math.pow(2, 6)) == (int) Math.pow(2, 6)) ? 1 : 0;
        return ints;
    }


    /**
     * 字符串拼接
     */
    public static String stringSplicing(Object... strs) {
        StringBuilder sb = new StringBuilder();
        if (strs == null || strs.length == 0) {
            return "";
        }
        for (int i = 0; i < strs.length; i++) {
            // Null elements are appended as the text "null".
            sb.append(strs[i]);
        }
        return sb.toString();
    }

    /**
     * 时间格式化
     */
    public static String getTimeFormat(int value) {
        // Single-digit values get a leading zero, so 7 gives "07".
        if (value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * 获取星期
     */
    public static String getWeekName(int index) {
        String str = "周";
        // Index 0 is Sunday, up to 6 for Saturday; any other index returns "周".
        switch (index) {
            case 0:
                str = "周日";
                break;
            case 1:
                str = "周一";
                break;
            case 2:
                str = "周二";
                break;
            case 3:
                str = "周三";
                break;
            case 4:
                str = "周四";
                break;
            case 5:
                str = "周五";
                break;
            case 6:
                str = "周六";
                break;
        }
        return str;
    }

    /**
     * 获取序号对应的中文数字（0 对应 一）
     */
    public static String getChineseNumber(int index) {
        String str = "XX";
        // Indexes 0–8 map to one through nine; any other index returns "XX".
        switch (index) {
            case 0:
                str = "一";
                break;
            case 1:
                str = "二";
                break;
            case 2:
                str = "三";
                break;
            case 3:
                str = "四";
                break;
            case 4:
                str = "五";
                break;
            case 5:
                str = "六";
                break;
            case 6:
                str = "七";
                break;
            case 7:
                str = "八";
                break;
            case 8:
                str = "九";
                break;
        }
        return str;
    }

    //每两位之间插入分隔符
    public String addStr(String beforestr, String addstr) {

        // Needs at least 10 characters; ("0102030405", ":") gives "01:02:03:04:05", and characters
        // past 10 are dropped.
        return beforestr.substring(0, 2) + addstr +
                beforestr.substring(2, 4) + addstr +
                beforestr.substring(4, 6) + addstr +
                beforestr.substring(6, 8) + addstr +
                beforestr.substring(8, 10);
    }

    public  static  boolean  isNumeric(String str){
        if (str==null||"".equals(str.trim())){
            return   false;
        }else {
            // The untrimmed string is matched, so " 12" is false while blank input was already
            // rejected above.
            return   str.matches("^[0-9]*$");
        }
    }
}
