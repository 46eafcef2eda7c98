/*
 * Outlines a FaceRect's box on a canvas with the given stroke width. A null canvas, FaceRect or
 * Rect draws nothing, and the caller's Paint keeps the new style and width.
 */
package com.taltafen.qredpacket.face.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.taltafen.qredpacket.face.feature.FaceRect;

/**
 * 绘制人脸框
 */
public class FaceDrawUtil {

    public static void drawFaceRect(Canvas canvas, FaceRect faceRect, int strokeWidth, Paint paint) {
        if (canvas == null || faceRect == null || faceRect.getRect() == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRect(faceRect.getRect(), paint);
    }
}
