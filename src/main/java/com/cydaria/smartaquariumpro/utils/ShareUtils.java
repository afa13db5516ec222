/*
 * Stores and reads simple values in the app-private SharedPreferences file "config". put picks the
 * typed setter from the runtime class of the value, and each getter reopens the same file, so a
 * value is read back with the getter of the matching type. Two private helpers convert between
 * byte arrays and uppercase hex strings.
 */
package com.cydaria.smartaquariumpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {
    // 存储的文件名
    public static final String SP_NAME = "config";

    public static void put(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only String, Integer, Boolean and Long are written; any other type, or null, writes
        // nothing, though commit still runs.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // commit writes synchronously, so the value is on disk when put returns.
        editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        // A missing key yields "" rather than null.
        return sp.getString(key, "");
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }
    
    public static Long getLong(Context context, String key,
    			Long defValue) {
    		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
    		// defValue is unboxed to long, so a null default throws NullPointerException.
    		return sp.getLong(key, defValue);
    	}

    /**
     * 字节数组转字符串
     */
    private static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            // The capacity is only an initial size; the buffer grows to two characters per byte.
            StringBuffer buffer = new StringBuffer(bytes.length);
            String sTemp;
            for (int i = 0; i < bytes.length; i++) {
                // Masking maps each signed byte to 0–255, so -1 becomes "ff" and then "FF", and 10
                // becomes "a", padded to "0A".
                sTemp = Integer.toHexString(0xFF & bytes[i]);
                if (sTemp.length() < 2)
                    buffer.append(0);
                buffer.append(sTemp.toUpperCase());
            }
            return buffer.toString();
        }
    }

    /**
     * 字符串转字节数组
     */
    private static byte[] StringToBytes(String hexString) {
        hexString = hexString.toUpperCase().trim();
        // The input is uppercased and trimmed first; odd length, or any non-hex character below,
        // returns null instead of a partial array.
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i += 2) {
            int int_ch; // 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); ////两位16进制数中的第一位(高位*16)
            int int_ch1;
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16; //// 0 的Ascll为48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16; //// A 的Ascll为65，减55得10
            else
                return null;
            char hex_char2 = hexString.charAt(i + 1); ///两位16进制数中的第二位(低位)
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = (hex_char2 - 48); //// 0 的Ascll为48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55; //// A 的Ascll为65，减55得10
            else
                return null;
            // For "1F" the high digit gives 1*16 and the low digit 15, so the byte is 31.
            int_ch = int_ch1 + int_ch2;
            // i is always even, so (i+1)/2 equals i/2, the index of the pair.
            retData[(i + 1) / 2] = (byte) int_ch;//将转化后的数放入Byte里
        }
        return retData;
    }
}
