package com.cydaria.smartaquariumpro.utils;

import android.content.Context;

public class DipToPxUtils {

    /**
     * dp to px with the screen density, rounded to the nearest pixel. For example, 50 at density
     * 3 gives 150.
     */
    public static int dipToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
