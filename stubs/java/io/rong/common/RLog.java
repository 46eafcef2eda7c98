// Stand-in for the absent IM SDK (io.rong.*): the SDK's log helper, written to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {

    public static int d(String tag, String msg) {
        return Log.d(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, String.valueOf(msg));
    }
}
