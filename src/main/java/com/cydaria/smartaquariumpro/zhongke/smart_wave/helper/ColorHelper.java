/*
 * Keeps a color's low 24 bits and replaces its top alpha byte with alpha times 255.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.helper;

public class ColorHelper {
    public static int setColorAlpha(int color, float alpha) {
        return 0xFFFFFF & color | (int) (alpha * 255f) << 24;
    }
}
