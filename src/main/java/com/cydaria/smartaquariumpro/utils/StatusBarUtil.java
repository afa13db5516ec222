/*
 * Returns the status bar height in pixels by looking up the platform's internal status_bar_height
 * dimension through reflection, or 0 if that lookup fails.
 */
package com.cydaria.smartaquariumpro.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Any failure to load the class, read the field or resolve the resource is caught,
            // leaving the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
