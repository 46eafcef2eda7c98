package com.taltafen.qredpacket.face.feature;

import android.graphics.Rect;

/**
 * 人脸框: where a detected face is in the view.
 */
public class FaceRect {
    private Rect rect;

    public FaceRect(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
