// Stand-in for the ArcSoft face engine (SDK and face camera not present): activation fails with
// MERR_UNSUPPORTED unless a test's own call to setEngineAvailable(true) says the engine is there.
// No camera either: a frame shows the face a test's own call to showFace(person) put in front of
// it (none by default); a person's feature is derived from the name, so the same person matches.
package com.arcsoft.face;

import android.content.Context;
import android.graphics.Rect;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public class FaceEngine {

    public static final long ASF_DETECT_MODE_VIDEO = 0x00000000L;
    public static final long ASF_DETECT_MODE_IMAGE = 0xFFFFFFFFL;
    public static final int ASF_FACE_DETECT = 0x00000001;
    public static final int ASF_FACE_RECOGNITION = 0x00000004;
    public static final int CP_PAF_NV21 = 0x802;

    private static boolean engineAvailable;
    private static String activatedAppId;
    private static long activatedAt;
    private static String faceInFront;

    private boolean initialized;

    /** Test hook: the person in front of the (absent) camera, or null for nobody. */
    public static synchronized void showFace(String person) {
        faceInFront = person;
    }

    /** Needs an activated engine, as the SDK does. */
    public int init(Context context, long detectMode, int detectFaceOrientPriority, int detectFaceScaleVal,
                    int detectFaceMaxNum, int combinedMask) {
        synchronized (FaceEngine.class) {
            if (!engineAvailable) {
                return ErrorInfo.MERR_UNSUPPORTED;
            }
            if (activatedAppId == null) {
                return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
            }
            initialized = true;
            return ErrorInfo.MOK;
        }
    }

    public int unInit() {
        initialized = false;
        return ErrorInfo.MOK;
    }

    /** Adds the face in front of the camera (one, centred in the frame) to faceInfoList. */
    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        if (!initialized) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        String person;
        synchronized (FaceEngine.class) {
            person = faceInFront;
        }
        if (person != null) {
            int side = Math.min(width, height) / 2;
            Rect rect = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
            faceInfoList.add(new FaceInfo(rect, person));
        }
        return ErrorInfo.MOK;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo, FaceFeature feature) {
        if (!initialized) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        byte[] out = new byte[FaceFeature.FEATURE_SIZE];
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] block = md.digest(faceInfo.person.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < out.length; i += block.length) {
                System.arraycopy(block, 0, out, i, Math.min(block.length, out.length - i));
                block = md.digest(block);
            }
        } catch (Exception e) {
            return ErrorInfo.MERR_UNSUPPORTED;
        }
        feature.setFeatureData(out);
        return ErrorInfo.MOK;
    }

    /** Score = share of equal feature bytes (1 for the same person). */
    public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar faceSimilar) {
        if (!initialized) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        byte[] a = feature1.getFeatureData();
        byte[] b = feature2.getFeatureData();
        if (a == null || b == null || a.length != b.length) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        int same = 0;
        for (int i = 0; i < a.length; i++) {
            if (a[i] == b[i]) {
                same++;
            }
        }
        faceSimilar.score = same / (float) a.length;
        return ErrorInfo.MOK;
    }

    /** Test hook: whether this device has a usable face engine. */
    public static synchronized void setEngineAvailable(boolean available) {
        engineAvailable = available;
        if (!available) {
            activatedAppId = null;
        }
    }

    public int activeOnline(Context context, String appId, String sdkKey) {
        synchronized (FaceEngine.class) {
            if (!engineAvailable) {
                return ErrorInfo.MERR_UNSUPPORTED;
            }
            if (activatedAppId != null) {
                return ErrorInfo.MERR_ASF_ALREADY_ACTIVATED;
            }
            activatedAppId = appId;
            activatedAt = System.currentTimeMillis();
            return ErrorInfo.MOK;
        }
    }

    public int getActiveFileInfo(Context context, ActiveFileInfo info) {
        synchronized (FaceEngine.class) {
            if (activatedAppId == null) {
                return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
            }
            info.appId = activatedAppId;
            info.startTime = activatedAt;
            return ErrorInfo.MOK;
        }
    }
}
