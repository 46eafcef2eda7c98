// Stand-in for the Alibaba security SDK's recorder callback (SDK not served).
package com.alibaba.security.common.record;

public interface OnRecordFinishListener {
    void onFinish(String path);
}
