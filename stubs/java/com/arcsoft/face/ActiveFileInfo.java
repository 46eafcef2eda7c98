// Stand-in for the ArcSoft face SDK's activation record (SDK not served).
package com.arcsoft.face;

public class ActiveFileInfo {
    String appId;
    long startTime;

    public String getAppId() {
        return appId;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return "ActiveFileInfo{appId='" + appId + "', startTime=" + startTime + "}";
    }
}
