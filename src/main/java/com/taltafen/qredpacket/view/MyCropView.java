package com.taltafen.qredpacket.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture at the view's width with a square crop frame the user drags around; the part of
 * the picture outside the frame is dimmed. getCroppedImage cuts the framed square out of the
 * picture at its own resolution.
 */
public class MyCropView extends View {

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect shown = new Rect();
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private float lastX;
    private float lastY;

    public MyCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** path is the file the bitmap was read from; the view works on the bitmap. */
    public void setBmpPath(String path, Bitmap bitmap) {
        this.bitmap = bitmap;
        frame.setEmpty();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = bitmap == null ? 0 : width * bitmap.getHeight() / bitmap.getWidth();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        shown.set(0, 0, getWidth(), getHeight());
        centreFrame();
        canvas.drawBitmap(bitmap, null, shown, null);
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The frame, not the surrounding scroll view, follows the finger.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.max(-frame.left, Math.min(getWidth() - frame.right, event.getX() - lastX));
                float dy = Math.max(-frame.top, Math.min(getHeight() - frame.bottom, event.getY() - lastY));
                frame.offset(dx, dy);
                invalidate();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** Until the user moves it (and after a new picture) the frame is a centred square of 80% of the shorter side. */
    private void centreFrame() {
        if (frame.isEmpty()) {
            float side = Math.min(getWidth(), getHeight()) * 0.8f;
            frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        }
    }

    /** Saving before the first drawing crops the centred frame. */
    public Bitmap getCroppedImage() {
        centreFrame();
        float scale = (float) bitmap.getWidth() / getWidth();
        int x = Math.round(frame.left * scale);
        int y = Math.round(frame.top * scale);
        int side = Math.min(Math.round(frame.width() * scale),
                Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }
}
