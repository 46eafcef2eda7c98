/*
 * Tints the activity's status bar from either a color resource id or a "#RRGGBB" string; both
 * overloads turn their input into an ARGB int and hand it to setColor.
 */
package com.taltafen.qredpacket.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

    /**
     * @param colorResId 颜色资源 id
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        setColor(activity, activity.getResources().getColor(colorResId));
    }

    /**
     * @param color 形如 "#RRGGBB"
     */
    public static void setWindowStatusBarColor(Activity activity, String color) {
        setColor(activity, Color.parseColor(color));
    }

    private static void setColor(Activity activity, int color) {
        // Window.setStatusBarColor exists only from API 21, so on older versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window has to draw the system bar backgrounds itself, or the color set next has
            // no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
