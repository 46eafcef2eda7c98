// Stand-in for the ArcSoft face SDK's detected-face record (SDK not served): where the face is in
// the frame.
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
    private Rect rect;

    public Rect getRect() {
        return rect;
    }
}
