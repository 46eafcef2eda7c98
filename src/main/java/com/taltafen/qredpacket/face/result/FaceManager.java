/*
 * Holds one face engine and an in-memory list of saved face features, mirrored by files under
 * rootPath/feature. It uses them to enroll and to recognise the face in an NV21 camera frame. init
 * must succeed first: until then the engine is null, and register and search both return null.
 * Both share extract, which detects faces, appends every box found to the caller's list and builds
 * a feature from the first face only. register wipes all saved faces before adding the new one, so
 * at most one stays enrolled; search scores the frame against each saved feature and keeps the
 * best passing one.
 */
package com.taltafen.qredpacket.face.result;

import android.content.Context;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FaceSimilar;
import com.taltafen.qredpacket.face.feature.FaceFeature;
import com.taltafen.qredpacket.face.feature.FaceRect;
import com.taltafen.qredpacket.face.util.FaceEngineUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 人脸库: the face engine and the registered face features (one file per face under
 * rootPath/feature, named by its faceid).
 */
public class FaceManager {
    /**
     * Assigned to the app files dir plus "face" on every init call, or by clearFaces when still
     * null.
     */
    public static String rootPath;
    public static String imageFolder = "image";
    private static final String featureFolder = "feature";
    /** 相似度达到此值视为同一人 */
    private static final float PASS_SCORE = 0.8f;

    private static FaceManager instance;
    private FaceEngine faceEngine;
    /**
     * Mirrors the files of the feature folder; each entry is named after its file, and search
     * reports that name for a match.
     */
    private List<FaceFeature> features = new ArrayList<>();

    public static synchronized FaceManager getInstance() {
        if (instance == null) {
            instance = new FaceManager();
        }
        return instance;
    }

    /**
     * Starts the engine (it must have been activated) and loads the saved faces. Returns the
     * engine's code, ErrorInfo.MOK on success.
     */
    public int init(Context context) {
        // Set before the early return, so rootPath is current even when the engine already runs.
        rootPath = context.getFilesDir().getAbsolutePath() + File.separator + "face";
        // A second call keeps the running engine and does not reload the saved features.
        if (faceEngine != null) {
            return ErrorInfo.MOK;
        }
        FaceEngine engine = new FaceEngine();
        int code = engine.init(context, FaceEngine.ASF_DETECT_MODE_IMAGE, FaceEngineUtil.getOrientPriority(context),
                16, 1, FaceEngine.ASF_FACE_DETECT | FaceEngine.ASF_FACE_RECOGNITION);
        // On failure faceEngine stays null, so extract, and with it register and search, keeps
        // returning null.
        if (code != ErrorInfo.MOK) {
            return code;
        }
        faceEngine = engine;
        // The loop then adds one entry per file, skipping any that read returns null for.
        features.clear();
        // listFiles returns null when the folder does not exist yet, as before the first register.
        File[] files = new File(rootPath, featureFolder).listFiles();
        if (files != null) {
            for (File file : files) {
                byte[] data = read(file);
                if (data != null) {
                    features.add(new FaceFeature(data, file.getName()));
                }
            }
        }
        return code;
    }

    /**
     * Registers the one face in the frame in place of the saved ones and returns its faceid, or
     * null when no face is found. The face boxes found are added to rects.
     */
    public String register(Context context, byte[] nv21, int width, int height, List<FaceRect> rects) {
        com.arcsoft.face.FaceFeature feature = extract(nv21, width, height, rects);
        if (feature == null) {
            return null;
        }
        // "face_" plus the current time in milliseconds; it also becomes the file name.
        String faceid = "face_" + System.currentTimeMillis();
        // Clears memory and both folders before adding, so the new face is the only one kept
        // afterwards.
        clearFaces(context);
        features.add(new FaceFeature(feature.getFeatureData(), faceid));
        File dir = new File(rootPath, featureFolder);
        // Creates the folder on first use; its false result when the folder already exists is
        // ignored.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, faceid))) {
            out.write(feature.getFeatureData());
        } catch (IOException e) {
            // A failed write returns null, just as when no face is found.
            return null;
        }
        return faceid;
    }

    /**
     * Compares the face in the frame with the saved faces; the best match at or above PASS_SCORE,
     * or null.
     */
    public FaceResult search(byte[] nv21, int width, int height, List<FaceRect> rects) {
        com.arcsoft.face.FaceFeature feature = extract(nv21, width, height, rects);
        if (feature == null) {
            return null;
        }
        // Ties keep the earlier match because a score must beat best strictly. Example: saved
        // scores 0.75, 0.85, 0.85, 0.9. The 0.75 is rejected below 0.8, the second becomes best,
        // the third does not replace it, and the fourth wins with 0.9.
        FaceResult best = null;
        for (FaceFeature saved : features) {
            FaceSimilar similar = new FaceSimilar();
            // A comparison that returns an error code is skipped; the loop goes on with the next
            // saved face.
            if (faceEngine.compareFaceFeature(feature, new com.arcsoft.face.FaceFeature(saved.getData()), similar) == ErrorInfo.MOK
                    && similar.getScore() >= PASS_SCORE && (best == null || similar.getScore() > best.getScore())) {
                best = new FaceResult(saved.getName(), similar.getScore());
            }
        }
        return best;
    }

    /** Deletes every saved face. */
    public void clearFaces(Context context) {
        features.clear();
        // Covers a call before init, when rootPath is not yet set.
        if (rootPath == null) {
            rootPath = context.getFilesDir().getAbsolutePath() + File.separator + "face";
        }
        // Only files are deleted; both folders stay, and a failed delete is not reported.
        for (String folder : new String[]{featureFolder, imageFolder}) {
            File[] files = new File(rootPath, folder).listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    private com.arcsoft.face.FaceFeature extract(byte[] nv21, int width, int height, List<FaceRect> rects) {
        if (faceEngine == null) {
            return null;
        }
        List<FaceInfo> faces = new ArrayList<>();
        // No face, or a detection error, ends here before rects is touched.
        if (faceEngine.detectFaces(nv21, width, height, FaceEngine.CP_PAF_NV21, faces) != ErrorInfo.MOK || faces.isEmpty()) {
            return null;
        }
        // Every detected box is appended to a list the caller owns and this method never clears,
        // even if feature extraction below fails.
        for (FaceInfo face : faces) {
            rects.add(new FaceRect(face.getRect()));
        }
        com.arcsoft.face.FaceFeature feature = new com.arcsoft.face.FaceFeature();
        // Only the first detected face becomes a feature; the others only contribute boxes.
        if (faceEngine.extractFaceFeature(nv21, width, height, FaceEngine.CP_PAF_NV21, faces.get(0), feature) != ErrorInfo.MOK) {
            return null;
        }
        return feature;
    }

    private static byte[] read(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            // A read may return fewer bytes than asked, so loop until the buffer is full; reaching
            // end of stream first means a short file and gives null.
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    return null;
                }
                n += r;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
