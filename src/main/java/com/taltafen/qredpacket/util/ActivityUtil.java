/*
 * Starts the target activity with a plain explicit Intent that carries no extras.
 */
package com.taltafen.qredpacket.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转
 */
public class ActivityUtil {

    public static void switchTo(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }
}
