/*
 * Converts between strings and byte arrays using the platform default charset, optionally into a
 * fixed-length zero-filled buffer, and tests whether a string is blank.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.util;

import java.nio.charset.Charset;

/**
 * 字符串工具类
 */
public final class StringUtil {

    private StringUtil() {
        // do nothing
    }

    /**
     * A length of zero or less returns the bare encoded bytes. Otherwise the result is exactly
     * length bytes, cut off or zero-filled past the text; for example "abc" with length 5 gives 61
     * 62 63 00 00 under an ASCII-compatible default charset.
     */
    public static byte[] stringToBytes(String s, int length) {
        if (length <= 0) {
            return s.getBytes(Charset.defaultCharset());
        }

        byte[] buffer = new byte[length];
        byte[] sBytes = s.getBytes(Charset.defaultCharset());
        if (sBytes.length <= length) {
            System.arraycopy(sBytes, 0, buffer, 0, sBytes.length);
        } else {
            System.arraycopy(sBytes, 0, buffer, 0, length);
        }

        return buffer;
    }

    /**
     * 字符串转 byte[]
     *
     * @param s 字符串
     * @return byte[]
     */
    public static byte[] stringToBytes(String s) {
        return stringToBytes(s, 0);
    }

    /**
     * byte[] 转字符串
     *
     * @param bytes byte[]
     * @return 字符串
     */
    public static String bytesToString(byte[] bytes) {
        // Null or empty input yields null rather than "". trim strips characters up to U+0020,
        // which includes the trailing zero bytes left by the fixed-length form.
        String result = null;
        if (bytes != null && bytes.length > 0) {
            result = new String(bytes, Charset.defaultCharset()).trim();
        }

        return result;
    }

    /**
     * 判空
     *
     * @param s 字符串
     * @return true 为空，否则为 false
     */
    public static boolean isEmpty(String s) {
        // A string made only of whitespace counts as empty.
        return s == null || s.trim().isEmpty();
    }


}
