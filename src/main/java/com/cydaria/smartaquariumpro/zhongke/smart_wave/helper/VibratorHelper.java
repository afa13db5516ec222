/*
 * Vibrates the device for a given number of milliseconds, fetching the system Vibrator service
 * once and caching it, and does nothing on hardware without a vibrator.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.helper;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动助手类
 **/
public class VibratorHelper {

    private static Vibrator sVibrator = null;

    public static void vibrate(Context context, long time) {
        if (sVibrator == null) {
            sVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (sVibrator.hasVibrator()) {
            sVibrator.vibrate(time);
        }
    }
}
