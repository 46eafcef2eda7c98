package com.taltafen.qredpacket.face.util;

import android.content.Context;

import com.taltafen.qredpacket.base.KTApplication;

/**
 * 人脸引擎配置: the face orientation priority the engine is started with (saved in "config").
 */
public class FaceEngineUtil {

    public static void configure(Context context, int orientPriority) {
        KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putInt("ftOrient", orientPriority).commit();
    }

    public static int getOrientPriority(Context context) {
        return KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getInt("ftOrient", 1);
    }
}
