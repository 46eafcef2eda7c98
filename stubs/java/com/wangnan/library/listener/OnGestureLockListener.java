// Stand-in for the GestureLockView library's listener (library not served).
package com.wangnan.library.listener;

public interface OnGestureLockListener {

    /** The first point of a gesture was touched. */
    void onStarted();

    /** The points drawn so far, e.g. "125". */
    void onProgress(String progress);

    /** The finger lifted; the whole drawn sequence, e.g. "12589". */
    void onComplete(String result);
}
