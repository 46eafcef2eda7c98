/*
 * Picks an image through a chain of activity results. The dialog starts the camera or gallery, and
 * the host activity forwards its onActivityResult to photoUtils. Camera and gallery results are
 * saved as a file in the app cache. next then sends that path either to the step activity (request
 * code 4) or straight to deliver. deliver decodes the file under a size limit, sets it on the
 * portrait view and calls both listener methods. The listener, view, sample size and crop flag
 * must be set before the chain starts, because every later step reads them.
 */
package com.taltafen.qredpacket.util.photochoose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.taltafen.qredpacket.PhotoAty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图（请求码 2 拍照、3 相册），再经裁剪页（请求码 4）得到图片，
 * 显示到头像控件并通过 PhotoUploadListener 回调
 */
public class ChoosePhoto {

    /**
     * onActivityResult dispatches on these values alone, so the host activity's other requests
     * need different codes.
     */
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_ALBUM = 3;
    public static final int REQUEST_CROP = 4;

    /**
     * deliver calls both methods together; the bitmap may be null when nothing could be decoded.
     */
    public interface PhotoUploadListener {
        void callback(Bitmap bitmap);

        void callback(Bitmap bitmap, String path);
    }

    /**
     * Public so the host can route onActivityResult here; it is an inner class so it reaches this
     * object's listener and settings.
     */
    public final PhotoUtils photoUtils = new PhotoUtils();
    private PhotoUploadListener listener;
    private ImageView portraitView;
    private int sampleSize = 1;
    /**
     * Defaults to true, so without setInfo every picked image goes through the step page first.
     */
    private boolean needCrop = true;

    /**
     * @param sampleSize 显示到 imageView 与回调的图片按此比例缩小（BitmapFactory.inSampleSize），
     *                   长边仍超过 2048 像素时再继续缩小
     */
    public void setPortraitChangeListener(Activity activity, ImageView imageView, int sampleSize) {
        this.portraitView = imageView;
        // The floor of 1 also keeps deliver's size loop from dividing by zero.
        this.sampleSize = Math.max(1, sampleSize);
    }

    public void setPhotoUploadListener(PhotoUploadListener listener) {
        this.listener = listener;
    }

    /**
     * @param needCrop 选图后是否先进入裁剪（确认）页
     */
    public void setInfo(Activity activity, boolean needCrop) {
        this.needCrop = needCrop;
    }

    public void showPhotoDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first item, the camera; any other index opens the
                        // gallery.
                        if (which == 0) {
                            photoUtils.takePicture(activity);
                        } else {
                            photoUtils.selectPicture(activity);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 选图之后进入的页面，返回 extra "path"
     */
    protected Class<?> stepActivity() {
        // ChoosePhoto1 overrides this to use a different page.
        return PhotoAty.class;
    }

    public class PhotoUtils {

        public void takePicture(Activity activity) {
            // With no output URI, the camera returns only a small thumbnail Bitmap in the "data"
            // extra, which the REQUEST_CAMERA branch reads.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }

        public void selectPicture(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // A cancelled pick or a missing intent ends the chain here, so neither the view nor
            // the listener is called.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            switch (requestCode) {
                case REQUEST_CAMERA:
                    Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
                    // The thumbnail is written to a cache JPEG so every later step works from a
                    // file path; if there is no bitmap, null is passed on and delivered as a null
                    // bitmap.
                    next(activity, thumb instanceof Bitmap ? saveBitmap(activity, (Bitmap) thumb) : null);
                    break;
                case REQUEST_ALBUM:
                    // Gallery content URIs are copied to a cache file for the same reason.
                    next(activity, data.getData() == null ? null : copyToCache(activity, data.getData()));
                    break;
                case REQUEST_CROP:
                    // The step page's chosen file comes back in the "path" extra and is decoded as
                    // it is.
                    deliver(data.getStringExtra("path"));
                    break;
                default:
                    break;
            }
        }
    }

    private void next(Activity activity, String path) {
        // A failed save or copy, or disabled crop, skips the step page; with a null path the
        // listeners still receive a null bitmap.
        if (path == null || !needCrop) {
            deliver(path);
            return;
        }
        new File(Environment.getExternalStorageDirectory(), "gogo").mkdirs();
        Intent intent = new Intent(activity, stepActivity());
        intent.putExtra("path", path);
        // The page's result returns as REQUEST_CROP through onActivityResult, which ends the chain
        // at deliver.
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    private void deliver(String path) {
        Bitmap bitmap = null;
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels, so the sample
            // size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize;
            // Doubles until the longer side divided by the sample is at most 2048: a 5000×3000
            // photo with sampleSize 1 goes 1 → 2 (2500) → 4 (1250) and decodes to about 1250×750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (portraitView != null && bitmap != null) {
            portraitView.setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.callback(bitmap);
            // Both forms fire on each delivery; the path is passed only when decoding succeeded,
            // so a non-null path always comes with a bitmap.
            listener.callback(bitmap, bitmap == null ? null : path);
        }
    }

    private static File newCacheFile(Activity activity) {
        // Named by the current time in milliseconds, so each pick gets its own file in the app's
        // cache directory.
        return new File(activity.getCacheDir(), "choose_photo_" + System.currentTimeMillis() + ".jpg");
    }

    private static String saveBitmap(Activity activity, Bitmap bitmap) {
        File file = newCacheFile(activity);
        try (OutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 100; try-with-resources closes the stream before the path
            // reaches the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String copyToCache(Activity activity, Uri uri) {
        File file = newCacheFile(activity);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // If the resolver gives no stream, null is returned, the same as for an error.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
