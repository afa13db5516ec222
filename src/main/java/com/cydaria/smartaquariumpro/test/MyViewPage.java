/*
 * ViewPager subclass that only forwards the code and XML-inflation constructors, adding no
 * behaviour of its own.
 */
package com.cydaria.smartaquariumpro.test;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class MyViewPage extends ViewPager {
    public MyViewPage(Context context) {
        super(context);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
