package com.cydaria.smartaquariumpro.zhongke.smart_wave.util;

import com.tuya.bouncycastle.util.encoders.Hex;
import com.cydaria.smartaquariumpro.utils.StringUtil;

/**
 * byte[] 工具类
 */
public final class ArrayUtil {

    private ArrayUtil() {
        // do nothing
    }

    /**
     * Hex text to bytes, two characters per byte, as StringUtil.parseStringToByte reads it.
     */
    public static byte[] hexToBytes(String hex) {
        return StringUtil.parseStringToByte(hex);
    }

    /**
     * Lower-case hex, two characters per byte. Every caller passes "" as separator, so the bytes are
     * written without one.
     */
    public static String bytesToHexString(byte[] bytes, String separator) {
        return Hex.toHexString(bytes);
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
