/*
 * Integer codes for three sensor kinds: PH is 1, water is 2 and temperature is 3.
 */
package com.cydaria.smartaquariumpro.utils;

public class ConstantsUtils {
    public static final int WATER_SENSOR = 2;
    public static final int PH_SENSOR = 1;
    public static final int TEMP_SENSOR = 3;
}
