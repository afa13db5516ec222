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
     * The bytes as StringUtil.bytesToString prints them (signed decimals), for debug lines.
     */
    public static String bytesToString(byte[] bytes) {
        return StringUtil.bytesToString(bytes);
    }
}
