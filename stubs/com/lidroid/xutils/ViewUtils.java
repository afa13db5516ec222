// Replacement for xUtils' view injection (not served): sets @ContentView's layout and fills
// @ViewInject fields by id through reflection, walking up the class chain; see README.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); isAppClass(c); c = c.getSuperclass()) {
            ContentView cv = c.getAnnotation(ContentView.class);
            if (cv != null) {
                activity.setContentView(cv.value());
                break;
            }
        }
        injectFields(activity, activity.getWindow().getDecorView());
    }

    private static void injectFields(Object handler, View root) {
        for (Class<?> c = handler.getClass(); isAppClass(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                View v = root.findViewById(vi.value());
                if (v == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + f, e);
                }
            }
        }
    }

    /** Stops at the framework classes (android.*, androidx.*, java.*). */
    private static boolean isAppClass(Class<?> c) {
        if (c == null) return false;
        String n = c.getName();
        return !(n.startsWith("android.") || n.startsWith("androidx.") || n.startsWith("java."));
    }
}
