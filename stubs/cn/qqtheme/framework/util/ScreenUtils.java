// Replacement for AndroidPicker's screen helper (not served): the display's height from the resources.
package cn.qqtheme.framework.util;

import android.content.Context;

public class ScreenUtils {

    public static int heightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
