package com.cydaria.smartaquariumpro.zhongke.util;

import com.cydaria.smartaquariumpro.utils.Constants;

/**
 * Pages the privacy clause links to, under the app's web base (Constants.webUrl).
 */
public class ZhongkeURL {

    /** 服务条款 (terms of service) */
    public static String getFwtkURL() {
        return Constants.webUrl + "fwtk.html";
    }

    /** 隐私政策 (privacy policy) */
    public static String getYszcURL() {
        return Constants.webUrl + "yszc.html";
    }

    /** 第三方 SDK 列表 (third-party SDK list) */
    public static String getSdkListURL() {
        return Constants.webUrl + "sdk_list.html";
    }
}
