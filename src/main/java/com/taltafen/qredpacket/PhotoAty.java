/*
 * Loads the image file named by the "path" extra, scales it down to roughly screen size, turns it
 * upright using its EXIF orientation and hands it to a MyCropView inside a ScrollView. When the
 * action-bar save button fires, the cropped image is written to savePath and that path is returned
 * as the result. A write failure returns RESULT_CANCELED instead. Decoding, EXIF reading and
 * rotation run in that order during onCreate, so the crop view only receives the rotated bitmap.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.view.MyCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoAty extends KTBaseActivity implements View.OnClickListener {
	private MyCropView cropView;
	private Bitmap bitmap;
	private ScrollView scrollView;
	private String imagePath;
	private Matrix savedMatrix = new Matrix();
	private int mode = 0;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private Matrix matrix = new Matrix();

	public int screenWidth = 0;
	public int screenHeight = 0;
	public String savePath = Environment.getExternalStorageDirectory()
			.getPath() + "/gogo/clip1.png";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_image);
		setTitle("头像", R.mipmap.back_img);
		setTextRight(R.string.save);
		setNewActionBar();
		setTextRightColor("#30485A");
		setmMXGActionBarListener(new ActionBarListener() {

			@Override
			public void doResult() {
				Bitmap bitmap = cropView.getCroppedImage();
				FileOutputStream fos = null;
				File file = new File(savePath);
				// The old file is removed first. If that delete fails, FileOutputStream still
				// truncates the file when it opens it.
				if (file.exists()) {
					file.delete();
				}
				try {
					fos = new FileOutputStream(file);
					// compress signals an encoding failure by returning false rather than
					// throwing, so false is turned into an IOException to reach the cancel path
					// below.
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
						throw new IOException("compress failed");
					}
					fos.flush();
					fos.close();

				} catch (Exception e) {
					e.printStackTrace();
					// A failure in opening, encoding, flushing or closing ends the screen with
					// RESULT_CANCELED and no path.
					setResult(RESULT_CANCELED);
					finish();
					return;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The result carries savePath only when the write above succeeded.
				Intent intent = new Intent();
				intent.putExtra("path", savePath);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		initScreenSize();
		imagePath = getIntent().getStringExtra("path");
		bitmap = decodeSampledBitmap(imagePath, screenWidth, screenHeight);
		int degree = readExifRotation(imagePath);
		// finish() only schedules closing, so onCreate keeps running. The second null check below
		// keeps the crop view from receiving a null bitmap.
		if (bitmap != null) {
			if (degree != 0) {
				bitmap = rotateBitmap(degree, bitmap);
			}
		} else {
			finish();
		}
		cropView = (MyCropView) findViewById(R.id.myCropView);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		if (bitmap != null) {
			cropView.setBmpPath(imagePath, bitmap);
		} else {
			finishActivity();
		}
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Every touch on the ScrollView lets the crop view's parent intercept touches
				// again. Returning false leaves the event to the ScrollView's normal scrolling.
				cropView.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
		
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected BasePresenter bindPresenter() {
		return null;
	}

	private void initScreenSize() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
	}

	/**
	 * 调整图片的大小
	 */
	public Bitmap decodeSampledBitmap(String filePath, int width, int height) {
		Bitmap map = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int outWidth = options.outWidth;
			int outHeight = options.outHeight;
			// Example on a 1080x1920 screen: a 4000x3000 photo exceeds both bounds and is wider
			// than tall, so sampleSize is 4000/1080 ≈ 3.70 and inSampleSize is (int)4.70 = 4,
			// giving 1000x750. A 1200x800 photo exceeds only the width, so sampleSize stays 0 and
			// it decodes at full size with inSampleSize 1.
			if (outWidth > width || outHeight > height) {
				double sampleSize = 0.0D;
				if (outWidth >= width && outHeight >= height) {
					if (outWidth > outHeight) {
						sampleSize = (double) outWidth / width;
						height = (int) (outHeight / sampleSize);
					} else {
						sampleSize = (double) outHeight / height;
						width = (int) (outWidth / sampleSize);
					}
				} else {
					height = outHeight;
					width = outWidth;
				}

				options = new BitmapFactory.Options();
				options.inSampleSize = (int) (sampleSize + 1);
				options.inJustDecodeBounds = false;
				options.outHeight = height;
				options.outWidth = width;
				map = BitmapFactory.decodeFile(filePath, options);
			} else {
				map = BitmapFactory.decodeFile(filePath);
			}
		} catch (Exception e) {
			return map;
		}
		return map;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * 根据图片的角度将图片转转到指定的位置
	 */
	private Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// createBitmap returns a rotated copy, and for 90 or 270 degrees width and height swap:
		// 1000x750 becomes 750x1000.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
		return bitmap;
	}

	/**
	 * 读取图片的旋转角度
	 */
	private int readExifRotation(final String imagePath)
	{
		int rotatedDegree = 0;
		try
		{
			ExifInterface mExif = new ExifInterface(imagePath);
			int orientation = mExif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation)
			{
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotatedDegree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotatedDegree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotatedDegree = 270;
				break;
			// Flip and transpose orientations also land here and yield 0.
			default:
				break;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return rotatedDegree;
	}

}
