/*
 * addActivity registers each page once. finishAll finishes the pages that are not already
 * finishing and then empties the static list, so the next flow starts from nothing.
 */
package com.taltafen.qredpacket.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发名片/转发流程中打开的页面，完成后一起关闭
 */
public class ActivityController {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // contains uses equals, so adding the same page twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
