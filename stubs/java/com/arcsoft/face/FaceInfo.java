// Stand-in for the ArcSoft face SDK's detected-face record (SDK not served): where the face is in
// the frame; the stand-in engine also keeps whose face it is.
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
    private Rect rect;
    final String person;

    FaceInfo(Rect rect, String person) {
        this.rect = rect;
        this.person = person;
    }

    public Rect getRect() {
        return rect;
    }
}
