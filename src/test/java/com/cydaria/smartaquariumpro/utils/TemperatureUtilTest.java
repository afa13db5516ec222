/*
 * Checks that TemperatureUtil.transformation converts Celsius and Fahrenheit both ways and leaves
 * a value unchanged when both units match.
 */
package com.cydaria.smartaquariumpro.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemperatureUtilTest {

    @Test
    public void convertsBetweenUnitsRoundingToOneDecimal() {
        assertEquals(77.0f, TemperatureUtil.transformation(25f, "c", "f"), 0f);
        // 100 °F is 37.777… °C, so matching 37.8 exactly with a zero delta only works if the
        // result is rounded to one decimal.
        assertEquals(37.8f, TemperatureUtil.transformation(100f, "f", "c"), 0f);
        assertEquals(25f, TemperatureUtil.transformation(25f, "c", "c"), 0f);
        assertEquals(25f, TemperatureUtil.transformation(25f, "f", "f"), 0f);
    }
}
