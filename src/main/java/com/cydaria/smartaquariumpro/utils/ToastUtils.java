package com.cydaria.smartaquariumpro.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Short toast. A null context or empty text shows nothing.
     */
    public static void showToast(Context context, String msg) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
