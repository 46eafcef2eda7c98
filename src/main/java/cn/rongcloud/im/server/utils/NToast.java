/*
 * Shows a short or long Android toast and does nothing when either the context or the message is
 * null, so callers may pass values that are not yet set.
 */
package cn.rongcloud.im.server.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class NToast {

    public static void shortToast(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void longToast(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
