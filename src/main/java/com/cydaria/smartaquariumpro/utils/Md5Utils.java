/*
 * Hashes text with MD5 and returns the digest as hex.
 */
package com.cydaria.smartaquariumpro.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters. For example, "" gives
     * "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String md5(String string) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives each byte a value from 0 to 255, and padding makes 0x0a "0a", so
                // each byte always yields two digits.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the stack trace is printed and an empty string is returned.
            e.printStackTrace();
        }
        return "";
    }
}
