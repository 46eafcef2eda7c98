/*
 * Draws a default avatar once and caches it. The avatar is a square bitmap filled with a palette
 * colour chosen by the key's hash, with the name's first character centred on it in white. It is
 * written as a PNG to the avatar folder of the app cache, and later calls with the same key and
 * name reuse that file.
 */
package cn.rongcloud.im.server.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.taltafen.qredpacket.base.KTApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 没有头像时按名字首字生成默认头像
 */
public class RongGenerate {

    private static final int[] COLORS = {0xFFE97FFA, 0xFFB27FFA, 0xFF7F8BFA, 0xFF7FC8FA, 0xFF7FE9D2, 0xFFFAB27F};
    private static final int SIZE = 120;

    /**
     * 在缓存目录生成 id 对应的 PNG（底色由 id 决定，中间是名字的第一个字），返回 file:// 地址
     */
    public static String generateDefaultAvatar(String name, String id) {
        // With no id the name becomes the key. String.valueOf turns a null name into "null", so
        // key is never null and its hashCode cannot fail.
        String key = id == null ? String.valueOf(name) : id;
        File dir = new File(KTApplication.getInstance().getCacheDir(), "avatar");
        dir.mkdirs();
        // The file name joins the hex hashes of the key and the name, so a rename gives a new file
        // while an unchanged name hits the cache.
        File file = new File(dir, Integer.toHexString(key.hashCode()) + "_" + Integer.toHexString(String.valueOf(name).hashCode()) + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Math.abs is needed because % keeps the sign of a negative hash. For example, a
            // hashCode of -7 gives -7 % 6 = -1, abs turns it into index 1, and the index always
            // falls in 0..5.
            canvas.drawColor(COLORS[Math.abs(key.hashCode() % COLORS.length)]);
            if (name != null && name.length() > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(SIZE / 2f);
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Ascent is negative, so subtracting half of (ascent + descent) moves the baseline
                // down and centres the glyph vertically on the 60 px midpoint.
                canvas.drawText(name.substring(0, 1), SIZE / 2f, SIZE / 2f - (fm.ascent + fm.descent) / 2f, paint);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                // compress reports failure by returning false, so it is turned into an exception
                // to reach the same cleanup as a write error.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("compress failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
        }
        return "file://" + file.getAbsolutePath();
    }
}
