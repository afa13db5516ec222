/*
 * Static getters for the running device's build info: brand, model and Android release string,
 * read straight from android.os.Build.
 */
package com.cydaria.smartaquariumpro.utils;

import android.os.Build;

public class SystemUtil {

    /** 手机厂商 */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** 手机型号 */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** 系统版本号, e.g. "14" */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
