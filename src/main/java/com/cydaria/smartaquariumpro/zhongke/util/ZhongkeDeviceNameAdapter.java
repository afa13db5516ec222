package com.cydaria.smartaquariumpro.zhongke.util;

/**
 * The name a device is shown under. The cloud's name is shown as the user or the product gave it;
 * a missing name shows as "" rather than "null".
 */
public class ZhongkeDeviceNameAdapter {

    public static String getDeviceName(String name) {
        return name == null ? "" : name.trim();
    }
}
