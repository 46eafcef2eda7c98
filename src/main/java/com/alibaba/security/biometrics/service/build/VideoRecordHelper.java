/*
 * Records a video of a biometrics session when the params ask for a success or failure video, and
 * hands the finished file path back on the main thread. startRecording must run first, because it
 * stores the params that needsVideo checks. stopRecording then either reports a null path at once
 * or lets the recorder stop and report. Both routes go through FinishCallback, which posts
 * MSG_FINISH to a main-looper handler; the handler forwards it to handleMessage, which calls the
 * caller's listener.
 */
package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.common.log.Logger;
import com.alibaba.security.common.record.OnRecordFinishListener;
import com.alibaba.security.common.record.VideoRecorder;
import com.alibaba.security.common.utils.HashUtil;

public class VideoRecordHelper {

    public static final String TAG = "la";

    public static final int MSG_FINISH = 1;

    public final Context context;

    public ALBiometricsParams params;
    public VideoRecorder recorder;

    public String videoPath;

    /**
     * Bound to the main looper, so listeners run on the main thread whichever thread the recorder
     * finishes on.
     */
    public MainThreadHandler handler;

    public VideoRecordHelper(Context context) {
        this.context = context;
        handler = new MainThreadHandler(this);
        try {
            // The recorder lives in an optional module, so it is loaded by reflection
            recorder = (VideoRecorder) Class.forName("com.alibaba.security.videorecorder.CameraVideoRecorderManager").newInstance();
        } catch (Exception e) {
            // If the class is missing or cannot be created, recorder stays null and needsVideo
            // returns false, so every later call skips recording.
            if (Logger.isEnabled()) {
                Logger.log(TAG, "no camera video recorder ability", e);
            }
        }
    }

    public void startRecording(ALBiometricsParams params, int width, int height, byte[] data) {
        this.params = params;
        // When no video is wanted, nothing is prepared and videoPath keeps any earlier value.
        if (needsVideo()) {
            videoPath = generateVideoPath("video");
            recorder.prepare(width, height, videoPath);
            recorder.start(data);
        }
    }

    public void stopRecording(OnRecordFinishListener callback) {
        FinishCallback finishCallback = new FinishCallback(callback);
        if (!needsVideo()) {
            // No video was recorded for this session, so no path is handed over.
            finishCallback.onFinish(null);
        } else {
            recorder.stop(finishCallback);
        }
    }

    public boolean needsVideo() {
        // False until startRecording has stored params; true only with a loaded recorder and at
        // least one video flag set.
        return recorder != null && (params != null && (params.needSuccessVideo || params.needFailVideo));
    }

    private String generateVideoPath(String prefix) {
        // Hashing the prefix, the current millis and a random number gives a name that is likely
        // to differ even for two calls in the same millisecond.
        String fileName = HashUtil.hash(prefix + "_" + System.currentTimeMillis() + Math.random() * 10000) + ".h264";
        return context.getFilesDir().toString() + "/" + fileName;
    }

    public static MainThreadHandler getHandler(
        VideoRecordHelper service) {
        return service.handler;
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FINISH:
                // The cast holds because FinishCallback is the only sender of MSG_FINISH here.
                PendingFinish result = (PendingFinish) msg.obj;
                notifyFinish(result);
                break;
        }
    }

    public static void forwardMessage(
        VideoRecordHelper service, Message msg) {
        service.handleMessage(msg);
    }

    private static class MainThreadHandler extends Handler {

        public final VideoRecordHelper owner;

        public MainThreadHandler(VideoRecordHelper owner) {
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Normal dispatch runs first; then every message is also forwarded to the owner, which
            // acts only on MSG_FINISH.
            super.dispatchMessage(msg);
            forwardMessage(owner, msg);
        }

    }

    // Delivers the recorder's result on the main thread
    private class FinishCallback implements OnRecordFinishListener {
        public OnRecordFinishListener callback;

        public FinishCallback(OnRecordFinishListener callback) {
            this.callback = callback;
        }

        @Override
        public void onFinish(String path) {
            PendingFinish result = new PendingFinish();
            result.callback = callback;
            result.path = path;

            // The message targets the main-looper handler, so sendToTarget queues the result
            // there.
            Message msg = handler.obtainMessage(MSG_FINISH);
            msg.obj = result;
            msg.sendToTarget();
        }
    }

    private class PendingFinish {
        public OnRecordFinishListener callback;
        public String path;
    }

    private void notifyFinish(PendingFinish result) {
        OnRecordFinishListener callback = result.callback;
        // A null listener is accepted, and the result is then dropped.
        if (callback != null) {
            callback.onFinish(result.path);
        }
    }
}
