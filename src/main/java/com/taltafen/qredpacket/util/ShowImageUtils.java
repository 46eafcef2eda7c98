/*
 * Loads an image from a URL or local path into an ImageView through Glide, which fetches and
 * decodes it off the caller's thread.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络或本地（file://）图片显示
 */
public class ShowImageUtils {

    public static void showImageViewNormal(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
