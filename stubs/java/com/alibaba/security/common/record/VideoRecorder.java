// Stand-in for the Alibaba security SDK's recorder contract (SDK not served); no camera recorder implements it here.
package com.alibaba.security.common.record;

public interface VideoRecorder {
    void prepare(int width, int height, String path);

    void start(byte[] data);

    void stop(OnRecordFinishListener listener);
}
