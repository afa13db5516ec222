/*
 * Decodes a sensor status frame held as a string of two-character fields, reading each value from
 * fixed character offsets: number at 0–2, id at 4–12, type code at 12–14, reading or maximum
 * threshold at 14–18, second reading or minimum threshold at 18–22, then threshold, linkage and
 * switch flags up to offset 40. Each getter first checks that the string is non-empty and long
 * enough for its own slice, and returns an empty string, false or 0 when it is not. getSensorBean
 * gathers the getters into one SensorBean, and the type code from getSensorType decides the unit
 * and whether PH values pass through ValueUtils.toPower2.
 */
package com.cydaria.smartaquariumpro.utils;

import android.text.TextUtils;
import android.util.Log;

import com.cydaria.smartaquariumpro.i3.model.SensorBean;

/**
 * 传感器工具类
 */
public class SensorUtils {

    /**
     * Type codes compared with the two characters at offsets 12–14; getSensorType returns one of
     * these constants or "".
     */
    public static final String TEMP_SENSOR = "09";
    public static final String PH_SENSOR = "01";
    public static final String SEA_PH_SENSOR = "02";
    public static final String ORP_SENSOR = "03";
    public static final String TDS_SENSOR = "04";
    public static final String SEA_TDS_SENSOR = "05";
    public static final String RJY_SENSOR = "06";
    public static final String SALT_SENSOR = "07";
    public static final String WATER_SENSOR = "08";

    /**
     * 第二个数值 18 -- 22，除以 10
     */
    public static String getSensorData2(String msg) {
        String data = "";
        if (TextUtils.isEmpty(msg)) {
            return data;
        }
        // The frame must reach offset 22 so the 18–22 slice exists.
        if (msg.length() < 22) {
            return data;
        }
        if (msg.substring(18, 22).equals("ffff")) {
            data = "未知";
            return data;
        }

        // The converted value is divided by 10 as a double, so a converted value of 255 gives
        // "25.5".
        data = 1.0 * ValueUtils.toInt10(msg.substring(18, 22)) / 10.0 + "";
        return data;
    }

    /**
     * 当前数据
     * PH_SENSOR 需要 2 的幂次方
     */
    public static String getSensorData1(String msg, String sensor) {
        String data = "";
        if (TextUtils.isEmpty(msg)) {
            return data;
        }
        // Requires 22 characters even though only 14–18 is read, so frames of 18 to 21 characters
        // give "".
        if (msg.length() < 22) {
            return data;
        }
        if (msg.substring(14, 18).equals("ffff")) {
            data = "未知";
            return data;
        }
        int number = ValueUtils.toInt10(msg.substring(14, 18));
        // The type comes from the second argument, not from msg; only a PH code goes through
        // toPower2, and every other code gives the plain converted value as a string.
        switch (getSensorType(sensor)) {
            case PH_SENSOR:
                data = ValueUtils.toPower2(number) + "";
                break;
            default:
                data = ValueUtils.toInt10(msg.substring(14, 18)) + "";

        }
        Log.i("data---", data + "---");
        return data;
    }

    /**
     * 单位
     */
    public static String getSensorUnit(String msg) {
        String unit = "";
        if (isEmpty(msg)) {
            return unit;
        }
        // WATER_SENSOR and unrecognized codes match no case and leave the unit as "".
        switch (getSensorType(msg)) {
            case TEMP_SENSOR:
                unit = "℃";
                break;
            case PH_SENSOR:
            case SEA_PH_SENSOR:
                unit = "ph";
                break;
            case ORP_SENSOR:
                unit = "mv";
                break;
            case TDS_SENSOR:
            case SEA_TDS_SENSOR:
                unit = "ppm";
                break;
            case RJY_SENSOR:
                unit = "mg/L";
                break;
            case SALT_SENSOR:
                unit = "%";
                break;
        }
        return unit;
    }

    /**
     * 传感器类型 12 -- 14
     */
    public static String getSensorType(String msg) {
        if (isEmpty(msg)) {
            return "";
        }
        // Needs more than 18 characters although the code sits at 12–14, so any frame of 18
        // characters or fewer yields "" and callers fall to their default branch.
        if (msg.length() <= 18) {
            return "";
        }
        switch (msg.substring(12, 14)) {
            case TEMP_SENSOR:
                return TEMP_SENSOR;
            case PH_SENSOR:
                return PH_SENSOR;
            case SEA_PH_SENSOR:
                return SEA_PH_SENSOR;
            case ORP_SENSOR:
                return ORP_SENSOR;
            case TDS_SENSOR:
                return TDS_SENSOR;
            case SEA_TDS_SENSOR:
                return SEA_TDS_SENSOR;
            case RJY_SENSOR:
                return RJY_SENSOR;
            case SALT_SENSOR:
                return SALT_SENSOR;
            case WATER_SENSOR:
                return WATER_SENSOR;

        }
        return "";
    }

    /**
     * 转化为传感器实体
     */
    public static SensorBean getSensorBean(String msg, String type) {
        SensorBean bean = new SensorBean();
        // msg supplies only the two readings; every other field is parsed from the second
        // argument, which must itself be a full frame.
        bean.sensorData1 = "" + getSensorData1(msg, type);
        bean.sensorData2 = getSensorData2(msg);
        bean.unit = getSensorUnit(type);
        bean.type = getSensorType(type);
        bean.thresholdMax = getThresholdMax(type);
        bean.thresholdMin = getThresholdMin(type);
        bean.thresholdEnable = getThresholdEnable(type);
        // Linkage maximum and minimum are the 4-character slices 24–28 and 28–32; "ffff" becomes
        // "未设置".
        bean.linkageMax = getLinkageInfo(type, 24, 28);
        bean.linkageMax = getLinkageInfo(type, 24, 28);
        bean.linkageMin = getLinkageInfo(type, 28, 32);
        bean.linkageEnable = getLinkageEnable(type);
        bean.sensorNum = getSensorNum(type);
        bean.linkageMaxSwitch = getLinkageMaxSwitch(type);
        bean.linkageMinSwitch = getLinkageMinSwitch(type);
        bean.sensorId = getSensorId(type);
        return bean;
    }

    /**
     * 传感器编号 0 -- 2
     */
    public static int getSensorNum(String msg) {
        try {
            if (isEmpty(msg)) {
                return 0;
            }
            if (msg.length() < 2) {
                return 0;
            }
            String number = msg.substring(0, 2);
            // "00" returns 0 directly; an exception from the conversion also yields 0.
            if (number.equals("00")) {
                return 0;
            }
            return ValueUtils.toInt10(number);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * 传感器id 4 -- 12
     */
    public static String getSensorId(String msg) {
        if (isEmpty(msg)) {
            return "";
        }
        // The eight characters at 4–12 are returned as they are, without conversion.
        if (msg.length() >= 12) {
            return msg.substring(4, 12);
        }
        return "";
    }


    /**
     * 联动信息
     *
     * @param start 起始位置
     * @param end   结束位置
     */
    public static String getLinkageInfo(String msg, int start, int end) {
        String info = "";
        if (isEmpty(msg)) {
            return info;
        }
        // The frame must reach end; the caller picks start and end.
        if (msg.length() < end) {
            return info;
        }
        String data = msg.substring(start, end);
        if (data.equals("ffff")) {
            info = "未设置";
            return info;
        }
        info = ValueUtils.toInt10(data) + "";
        return info;
    }

    /**
     * 联动值最大 34 -- 36  0x01开  0x00 关
     */
    public static boolean getLinkageMaxSwitch(String msg) {
        if (isEmpty(msg)) {
            return false;
        }
        // Both switch getters require 38 characters, and only the exact text "01" gives true, so
        // "00", "FF" or anything else is false.
        if (msg.length() < 38) {
            return false;
        }
        if (msg.substring(34, 36).equals("01")) {
            return true;
        }
        return false;
    }

    /**
     * 联动值最小 36--38  0x01开  0x00 关
     */
    public static boolean getLinkageMinSwitch(String msg) {
        if (isEmpty(msg)) {
            return false;
        }
        if (msg.length() < 38) {
            return false;
        }
        if (msg.substring(36, 38).equals("01")) {
            return true;
        }
        return false;
    }

    /**
     * 联动开关 38 -- 40  0x01开  0x00 关
     */
    public static boolean getLinkageEnable(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        // Requires 40 characters, the full length read by any getter here.
        if (msg.length() < 40) {
            return false;
        }
        if (msg.substring(38, 40).equals("01")) {
            return true;
        }
        return false;
    }

    /**
     * 阈值最大值
     */
    public static String getThresholdMax(String msg) {
        String result = "";
        if (isEmpty(msg)) {
            return result;
        }
        // An 18-character frame passes this check, but getSensorType needs 19, so it takes the
        // default branch even when the code is PH.
        if (msg.length() < 18) {
            return result;
        }
        String data = msg.substring(14, 18);
        if (data.equals("ffff")) {
            result = "未设置";
            return result;
        }
        switch (getSensorType(msg)) {
            case PH_SENSOR:
                result = ValueUtils.toPower2(ValueUtils.toInt10(data)) + "";
                break;
            default:
                result = ValueUtils.toInt10(data) + "";
        }
        return result;
    }

    /**
     * 阈值最小值
     */
    public static String getThresholdMin(String msg) {
        String result = "";
        if (isEmpty(msg)) {
            return result;
        }
        // The minimum threshold shares the 18–22 slice that getSensorData2 reads from msg.
        if (msg.length() < 22) {
            return result;
        }
        String data = msg.substring(18, 22);
        if (data.equals("ffff")) {
            result = "未设置";
            return result;
        }
        switch (getSensorType(msg)) {
            case PH_SENSOR:
                result = ValueUtils.toPower2(ValueUtils.toInt10(data)) + "";
                break;
            default:
                result = ValueUtils.toInt10(data) + "";
        }
        return result;
    }

    /**
     * 阈值开关
     */
    public static boolean getThresholdEnable(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        // The threshold enable flag is at 22–24; only "01" counts as on.
        if (msg.length() < 24) {
            return false;
        }
        if (msg.substring(22, 24).equals("01")) {
            return true;
        }
        return false;
    }

    private static boolean isEmpty(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return true;
        }
        return false;
    }


}
