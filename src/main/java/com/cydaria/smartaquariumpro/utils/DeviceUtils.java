package com.cydaria.smartaquariumpro.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    /**
     * The Android id, or when that is empty a random id made once and kept under "phoneUniqueId",
     * so the same phone always sends the same value.
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = ShareUtils.getString(context, "phoneUniqueId");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            ShareUtils.put(context, "phoneUniqueId", id);
        }
        return id;
    }
}
