// Stand-in for the ArcSoft face SDK's face feature (SDK not served).
package com.arcsoft.face;

public class FaceFeature {
    public static final int FEATURE_SIZE = 1032;

    private byte[] featureData;

    public FaceFeature() {
    }

    public FaceFeature(byte[] featureData) {
        this.featureData = featureData;
    }

    public byte[] getFeatureData() {
        return featureData;
    }

    public void setFeatureData(byte[] featureData) {
        this.featureData = featureData;
    }
}
