/*
 * Keeps a static list of registered activities in registration order; unregister removes the first
 * equal entry and does nothing for an activity that was never added.
 */
package cn.telrinex.coach1.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that are open, newest last.
 */
public class ActivityTracker {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void register(Activity activity) {
        activities.add(activity);
    }

    public static void unregister(Activity activity) {
        activities.remove(activity);
    }
}
