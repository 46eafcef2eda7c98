/*
 * Shows the image named by the "path" extra in an ImageView inside a ScrollView, after the same
 * screen-bounded decoding and EXIF rotation used in PhotoAty. The save button returns RESULT_OK
 * with the incoming path unchanged. The scaled and rotated bitmap is only displayed and never
 * written.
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
import android.widget.ImageView;
import android.widget.ScrollView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;

import java.io.IOException;

public class PhotoAty1 extends KTBaseActivity implements View.OnClickListener {
	private ImageView imageView;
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
		setContentView(R.layout.cut_image1);
		setTitle("图片", R.mipmap.back_img);
		setTextRight(R.string.save);
		setNewActionBar();
		setTextRightColor("#30485A");
		setmMXGActionBarListener(new ActionBarListener() {

			@Override
			public void doResult() {
				
				Intent intent = new Intent();
				// imagePath is the value read from the intent in onCreate, so the caller gets back
				// exactly the path it passed in, even when that was null.
				intent.putExtra("path", imagePath);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		initScreenSize();
		imagePath = getIntent().getStringExtra("path");
		// The decode is bounded by the display size, so initScreenSize must run first, or both
		// bounds stay 0.
		bitmap = decodeSampledBitmap(imagePath, screenWidth, screenHeight);
		int degree = readExifRotation(imagePath);
		if (bitmap != null) {
			if (degree != 0) {
				bitmap = rotateBitmap(degree, bitmap);
			}
		} else {
			// finish() does not stop onCreate. The later null check keeps setImageBitmap from
			// being called with null.
			finish();
		}
		imageView = (ImageView) findViewById(R.id.myCropView);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			finishActivity();
		}
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Lets the ImageView's parent intercept touches again on every ScrollView touch.
				// Returning false keeps normal scrolling.
				imageView.getParent().requestDisallowInterceptTouchEvent(false);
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
			// inSampleSize rises above 1 only when both sides exceed the bounds. Example: a
			// 3000x4000 portrait on 1080x1920 gives sampleSize 4000/1920 ≈ 2.08 and inSampleSize
			// 3, which the decoder rounds down to 2, yielding 1500x2000.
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
			// A decode error returns null, since map is assigned only by the last decode call in
			// each branch.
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
		// The rotated copy swaps width and height for 90 and 270 degrees.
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
			// A missing tag reads as ORIENTATION_NORMAL. That value, flips and transposes all fall
			// to the default case and give 0.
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
			default:
				break;
			}
		}
		catch (IOException e)
		{
			// Read failures are logged and give 0 degrees, leaving the decoded bitmap unrotated.
			e.printStackTrace();
		}
		return rotatedDegree;
	}

}
