// Stand-in for the ArcSoft face SDK's result codes (SDK not served).
package com.arcsoft.face;

public class ErrorInfo {
    public static final int MOK = 0;
    public static final int MERR_INVALID_PARAM = 2;
    public static final int MERR_UNSUPPORTED = 3;
    public static final int MERR_BAD_STATE = 5;
    public static final int MERR_ASF_ALREADY_ACTIVATED = 90114;
    public static final int MERR_ASF_NOT_ACTIVATED = 90115;
    public static final int MERR_ASF_ACTIVATION_REFUSED = 90116;
}
