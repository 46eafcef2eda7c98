// Stand-in for the ArcSoft face SDK's comparison result (SDK not served).
package com.arcsoft.face;

public class FaceSimilar {
    float score;

    public float getScore() {
        return score;
    }
}
