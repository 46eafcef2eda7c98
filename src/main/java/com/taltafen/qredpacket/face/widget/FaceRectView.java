/*
 * Overlay view that draws a frame for each FaceRect it holds, on top of whatever lies beneath it.
 * addFaces appends faces and clear empties them, and both schedule a redraw with postInvalidate,
 * so either can be called from a non-UI thread. onDraw then passes each stored face to
 * FaceDrawUtil with the white paint and the value 6.
 */
package com.taltafen.qredpacket.face.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.taltafen.qredpacket.face.feature.FaceRect;
import com.taltafen.qredpacket.face.util.FaceDrawUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * describe : 人脸画框
 */
public class FaceRectView extends View {

    private Paint paint;
    /**
     * Copy-on-write list, so onDraw can iterate a snapshot while another thread adds or clears
     * faces.
     */
    private CopyOnWriteArrayList<FaceRect> faces = new CopyOnWriteArrayList<>();

    public FaceRectView(Context context) {
        this(context, null);
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (faces != null && faces.size() > 0) {
            for (FaceRect face : faces) {
                FaceDrawUtil.drawFaceRect(canvas, face, 6, paint);
            }
        }
    }

    public void clear() {
        faces.clear();
        postInvalidate();
    }

    public void addFaces(List<FaceRect> faces) {
        this.faces.addAll(faces);
        postInvalidate();
    }
}
