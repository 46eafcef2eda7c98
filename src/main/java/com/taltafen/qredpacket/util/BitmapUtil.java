/*
 * Inserts a bitmap into the system image gallery through MediaStore.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * 图片保存
 */
public class BitmapUtil {

    /**
     * 把图片存入系统相册
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // A millisecond timestamp keeps names distinct, and the same string is used as both title
        // and description.
        String name = "gogo_" + System.currentTimeMillis();
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
    }
}
