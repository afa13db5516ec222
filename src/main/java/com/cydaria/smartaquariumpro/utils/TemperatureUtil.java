/*
 * Converts a temperature between Celsius and Fahrenheit, rounding converted values to one decimal
 * place.
 */
package com.cydaria.smartaquariumpro.utils;

import java.math.BigDecimal;

/**
 * 温度转换
 */
public class TemperatureUtil {
    /**
     *
     * @param value  值
     * @param old  旧温度单位
     * @param tar  新温度单位
     *
     * $°F = $°C × 9/5 + 32
     * $°C = ($°F－32) × 5/9
     */
    public static float transformation(float value, String old, String tar) {

        // Any old unit other than "c" is treated as Fahrenheit, and any target other than "f" in
        // that branch as Celsius.
        if (old.equals("c")) {
            if (tar.equals("c")) {
                return value;
            } else {
                // 25 °C gives 25*1.8+32 = 77.0; the math runs in double before rounding half-up.
                return (float) new BigDecimal(value * 1.8 + 32).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        } else {
            if (tar.equals("f")) {
                return value;
            } else {
                // 100 °F gives 68/1.8 = 37.777…, rounded to 37.8.
                return (float) new BigDecimal((value - 32) / 1.8).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        }
    }
}
