// Stand-in for the Alibaba biometrics SDK's parameter holder (SDK not served); only the video flags the tree reads.
package com.alibaba.security.biometrics.service.model.params;

public class ALBiometricsParams {
    public boolean needSuccessVideo;
    public boolean needFailVideo;
}
