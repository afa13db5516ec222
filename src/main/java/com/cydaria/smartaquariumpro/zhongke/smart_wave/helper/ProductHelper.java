/*
 * Holds one shared constant array of three product id strings.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.helper;

public class ProductHelper {
    public final static String[] SMART_WAVE_PID = {"icgtkgzy9gvaaixh","lwlbhsifgw7ec8nk","2twbidw8gmdxup5c"};
}
