/*
 * Adjusts a TabLayout's tabs by reading its private mTabStrip layout through reflection and giving
 * every tab an equal-weight width with dip-based side margins.
 */
package com.cydaria.smartaquariumpro.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabLayoutUtils {
    public static void setTabLayoutIndicator(Context context, TabLayout tabs) {
    }


    /**
     * 设置指示器长度
     *
     * @param tabs     tab
     * @param leftDip  距离左边
     * @param rightDip 距离右边
     */
    private static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tablayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // The tab strip is found by its private field name and made accessible before its
            // LinearLayout is read.
            tabStrip = tablayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dips are converted with the system display metrics, so 10 dip at density 2.0 gives 20
        // px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes every tab share the strip equally, and the margins
            // narrow each tab and its indicator.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


}
