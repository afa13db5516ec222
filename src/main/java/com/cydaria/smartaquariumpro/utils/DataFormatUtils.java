package com.cydaria.smartaquariumpro.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataFormatUtils {

    /**
     * Millisecond stamp as text to "yyyy-MM-dd HH:mm:ss". Text that is not a number is returned
     * as it came.
     */
    public static String stampToDate(String s) {
        try {
            long lt = Long.parseLong(s.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lt));
        } catch (NumberFormatException e) {
            return s;
        }
    }
}
