package com.cydaria.smartaquariumpro.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks the screens that register themselves so a flow can close them all at once.
 */
public class ActivityManagerUtils {
    private static ActivityManagerUtils instance;
    private final List<Activity> activityList = new ArrayList<>();

    public static synchronized ActivityManagerUtils getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtils();
        }
        return instance;
    }

    /**
     * An activity already tracked is not added twice. Finished ones are dropped first.
     */
    public synchronized void addActivity(Activity activity) {
        removeFinished();
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * Stops tracking every activity of this class. They are not finished.
     */
    public synchronized void removeActivity(Class<?> cls) {
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getClass().equals(cls)) {
                iterator.remove();
            }
        }
    }

    /**
     * Finishes every tracked activity except those of class keep, which stay tracked.
     */
    public synchronized void removeAllOutLogin(Class<?> keep) {
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(keep)) {
                continue;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
            iterator.remove();
        }
    }

    private void removeFinished() {
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.isFinishing() || activity.isDestroyed()) {
                iterator.remove();
            }
        }
    }
}
