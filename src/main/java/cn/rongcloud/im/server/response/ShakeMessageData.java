package cn.rongcloud.im.server.response;

/**
 * Extra of a ShakeMessage (and push data of "YL:Shock"): target_type "single" for a private
 * shake, else a group shake.
 */
public class ShakeMessageData extends ShakeNotifyMessageData {
    String failureTime;

    public String getFailureTime() {
        return failureTime;
    }

    public void setFailureTime(String failureTime) {
        this.failureTime = failureTime;
    }
}
