/*
 * Keeps a static registry of live activities and a current-activity pointer, so finishAll can
 * close every registered activity at once.
 */
package com.alviro.xui.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity 与当前 Activity，可一次全部关闭。
 */
public class ActivityController {

    private static final List<Activity> activities = new ArrayList<Activity>();
    private static Activity currentActivity;

    public static void addActivity(Activity activity) {
        // Duplicates are ignored, so each activity is listed once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            // When the current activity is removed, the most recently added remaining one becomes
            // current, or null if none remain.
            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void finishAll() {
        // Loops over a copy, so removeActivity calls made while activities finish cannot disturb
        // the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        currentActivity = null;
    }
}
