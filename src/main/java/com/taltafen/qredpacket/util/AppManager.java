/*
 * Lazily created singleton with a list of activities that callers add to and remove from.
 * finishAllActivity finishes every activity not already finishing and then empties the list.
 */
package com.taltafen.qredpacket.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开中的 Activity，用于整体退出
 */
public class AppManager {

    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check, so a page added twice needs two removeActivity calls to
        // leave the list.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Loops over a copy, so a removeActivity call made while the loop runs cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * 当前记录的 Activity 数
     */
    public int getActivitys() {
        return activities.size();
    }
}
