// Stand-in for the Alibaba security SDK's logger (SDK not served); writes to android.util.Log.
package com.alibaba.security.common.log;

public final class Logger {

    private static boolean enabled = true;

    private Logger() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String tag, String msg, Throwable e) {
        android.util.Log.w(tag, msg, e);
    }
}
