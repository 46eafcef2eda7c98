/*
 * Shows one image full screen on a black background and closes on tap. In avatar mode the image is
 * a bitmap read from NativeImageLoader's memory cache.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltafen.qredpacket.util.NativeImageLoader;

/**
 * 大图浏览。头像模式（browserAvatar）：avatarPath 是头像在 NativeImageLoader 内存缓存中的键（用户 id）；点击关闭。
 */
public class BrowserViewPagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code, so no layout is needed.
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (getIntent().getBooleanExtra("browserAvatar", false)) {
            Bitmap bitmap = NativeImageLoader.getInstance().getBitmapFromMemCache(getIntent().getStringExtra("avatarPath"));
            // On a cache miss, or outside avatar mode, the screen stays plain black but still
            // closes on tap.
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
    }
}
