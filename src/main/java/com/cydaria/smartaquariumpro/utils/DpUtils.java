package com.cydaria.smartaquariumpro.utils;

/**
 * Data-point ids sent by screens that keep no schema lookup of their own. The other I3 sensor
 * ids are in ValueUtils (109, 114, 116, 117, 123).
 */
public class DpUtils {
    /**
     * I3 PH sensor calibration: sent as "00" + sensor type + "0007" + random; the device answers
     * on the same id, "01..." for success.
     */
    public static final String I3_SENSOR_PH_CORRECT = "115";

    /**
     * I8 power report request: sent with the stored "random" value, the same id the device list
     * sends every three minutes (DevListFragment.sendPower) and CommandManager lets through for
     * the I8 products.
     */
    public static final String I8_POWER = "111";
}
