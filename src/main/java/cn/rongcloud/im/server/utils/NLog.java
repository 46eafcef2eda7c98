/*
 * Thin wrappers over android.util.Log that pass each message through String.valueOf, so a null
 * message is logged as the text "null" instead of failing.
 */
package cn.rongcloud.im.server.utils;

import android.util.Log;

/**
 * 日志
 */
public class NLog {

    private static final String DEFAULT_TAG = "NLog";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * For callers without a tag of their own; uses DEFAULT_TAG.
     */
    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }
}
