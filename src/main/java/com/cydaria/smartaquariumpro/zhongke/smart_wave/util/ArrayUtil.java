package com.cydaria.smartaquariumpro.zhongke.smart_wave.util;

/**
 * byte[] 工具类
 */
public final class ArrayUtil {

    private ArrayUtil() {
        // do nothing
    }

    /**
     * Hex text (either case) to bytes, two characters per byte. An odd length is read as if a
     * leading "0" were there; null or "" gives an empty array. A non-hex character throws
     * IllegalArgumentException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }

    /**
     * Lower-case hex, two characters per byte, with separator between bytes. For example,
     * {0x0a, -1} and " " give "0a ff".
     */
    public static String bytesToHexString(byte[] bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(Character.forDigit((bytes[i] >> 4) & 0x0f, 16));
            sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
        }
        return sb.toString();
    }

    /**
     * The unsigned value of each byte, e.g. {0x0a, -1} gives "[10, 255]".
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(bytes[i] & 0xff);
        }
        return sb.append("]").toString();
    }
}
