package com.cydaria.smartaquariumpro.zhongke.util;

import com.cydaria.smartaquariumpro.zhongke.smart_wave.helper.ProductHelper;

import java.util.Arrays;

/**
 * Tells device kinds apart by product id.
 */
public class ProductDeviceTool {
    /**
     * The water pump: a wave-pump product (it runs the wave screens) with its own icon, title,
     * power scale and stored modes. Of the two ids the production table names 蓝湾造浪泵, the one
     * added last.
     */
    public static final String[] WATER_PUMP_PID = {"lwlbhsifgw7ec8nk"};

    /**
     * Every product opened with the wave-pump screens, the water pump included.
     */
    public static boolean isWavePump(String productId) {
        return Arrays.asList(ProductHelper.SMART_WAVE_PID).contains(productId);
    }

    public static boolean isWaterPump(String productId) {
        return Arrays.asList(WATER_PUMP_PID).contains(productId);
    }
}
