/*
 * Reads a counter from the app's private preferences file "share_cache" through the application
 * instance; the value is 0 until that key has been written.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;

import com.taltafen.qredpacket.base.KTApplication;

/**
 * 本地缓存的计数
 */
public class SharePreferenceManager {

    private static final String FILE_NAME = "share_cache";

    /**
     * 缓存的新朋友（好友申请）数
     */
    public static int getCachedNewFriendNum() {
        return KTApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getInt("CachedNewFriendNum", 0);
    }
}
