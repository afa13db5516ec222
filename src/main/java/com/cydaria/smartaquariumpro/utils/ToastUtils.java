/*
 * Shows a short-duration Android toast with the given text, created from the caller's context.
 */
package com.cydaria.smartaquariumpro.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Short toast.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
