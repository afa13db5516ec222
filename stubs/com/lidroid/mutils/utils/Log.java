// Replacement for the lidroid mutils logger (not served): hands messages on to android.util.Log.
package com.lidroid.mutils.utils;

public class Log {
    private static final String TAG = "mutils";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
