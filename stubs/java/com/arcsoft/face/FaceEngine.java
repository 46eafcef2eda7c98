// Stand-in for the ArcSoft face engine (SDK, licence server and face camera not present): the licence
// server refuses every online activation, so the engine stays not activated and cannot be started.
package com.arcsoft.face;

import android.content.Context;

import java.util.List;

public class FaceEngine {

    public static final long ASF_DETECT_MODE_VIDEO = 0x00000000L;
    public static final long ASF_DETECT_MODE_IMAGE = 0xFFFFFFFFL;
    public static final int ASF_FACE_DETECT = 0x00000001;
    public static final int ASF_FACE_RECOGNITION = 0x00000004;
    public static final int CP_PAF_NV21 = 0x802;

    /** Needs an activated engine, as the SDK does; none ever is. */
    public int init(Context context, long detectMode, int detectFaceOrientPriority, int detectFaceScaleVal,
                    int detectFaceMaxNum, int combinedMask) {
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }

    public int unInit() {
        return ErrorInfo.MOK;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        return ErrorInfo.MERR_BAD_STATE;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo, FaceFeature feature) {
        return ErrorInfo.MERR_BAD_STATE;
    }

    public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar faceSimilar) {
        return ErrorInfo.MERR_BAD_STATE;
    }

    /** The licence server refuses the app's keys. */
    public int activeOnline(Context context, String appId, String sdkKey) {
        return ErrorInfo.MERR_ASF_ACTIVATION_REFUSED;
    }

    public int getActiveFileInfo(Context context, ActiveFileInfo info) {
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }
}
