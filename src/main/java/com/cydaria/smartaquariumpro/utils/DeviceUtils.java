/*
 * Reads the device's Android id from the system's secure settings.
 */
package com.cydaria.smartaquariumpro.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /** The Android id. */
    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
