package com.cydaria.smartaquariumpro.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataFormatUtils {

    /**
     * Millisecond stamp as text to "yyyy-MM-dd HH:mm:ss". Text that is not a number is returned
     * as it came, and null gives "".
     */
    public static String stampToDate(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            long lt = Long.parseLong(s.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lt));
        } catch (NumberFormatException e) {
            return s;
        }
    }
}
