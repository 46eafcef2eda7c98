// Stand-in for the FingerprintCompat SDK (no fingerprint reader here): the device reports
// DEVICE_UNSUPPORTED unless a test's own call to setDeviceState says otherwise, and a finger is
// only "pressed" by a test's own call to touch(matched).
package com.codersun.fingerprintcompat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Only one check can listen at a time, held in the static listening field. startListener opens it.
 * A match, the fifth failure, or a dismissed dialog through cancel closes it via finish, which
 * clears the field and dismisses the dialog.
 */
public class FingerManager {

    public enum SupportResult {
        DEVICE_UNSUPPORTED, SUPPORT_WITHOUT_DATA, SUPPORT
    }

    private static final int MAX_FAILED_ATTEMPTS = 5;

    private static SupportResult deviceState = SupportResult.DEVICE_UNSUPPORTED;
    private static FingerManager listening;

    private final FingerManagerBuilder builder;
    private int failedAttempts;

    FingerManager(FingerManagerBuilder builder) {
        this.builder = builder;
    }

    /** Test hook: what the (absent) reader reports. */
    public static void setDeviceState(SupportResult state) {
        deviceState = state;
    }

    /** Test hook: a finger on the reader; returns false when no check is listening. */
    public static boolean touch(boolean matched) {
        FingerManager manager = listening;
        if (manager == null) {
            return false;
        }
        if (matched) {
            manager.finish();
            if (manager.builder.dialog != null) {
                manager.builder.dialog.onSucceed();
            }
            manager.builder.checkCallback.onSucceed();
        } else if (++manager.failedAttempts < MAX_FAILED_ATTEMPTS) {
            if (manager.builder.dialog != null) {
                manager.builder.dialog.onFailed();
            }
        } else {
            manager.fail("尝试次数过多，请稍后再试");
        }
        return true;
    }

    public static SupportResult checkSupport(Context context) {
        return deviceState;
    }

    /** The stand-in device keeps no fingerprint key, so there is nothing to renew. */
    public static void updateFingerData(Context context) {
    }

    public static FingerManagerBuilder build() {
        return new FingerManagerBuilder();
    }

    public void startListener(Activity activity) {
        if (deviceState != SupportResult.SUPPORT) {
            builder.checkCallback.onError("您的设备不支持指纹");
            return;
        }
        failedAttempts = 0;
        listening = this;
        if (builder.dialog != null) {
            builder.dialog.manager = this;
            builder.dialog.show(activity.getFragmentManager(), "finger_dialog");
        }
    }

    void cancel() {
        if (listening == this) {
            finish();
            builder.checkCallback.onCancel();
        }
    }

    private void fail(String error) {
        finish();
        if (builder.dialog != null) {
            builder.dialog.onError(error);
        }
        builder.checkCallback.onError(error);
    }

    private void finish() {
        listening = null;
        if (builder.dialog != null && builder.dialog.getFragmentManager() != null) {
            builder.dialog.manager = null;
            builder.dialog.dismissAllowingStateLoss();
        }
    }

    public static class FingerManagerBuilder {
        Application application;
        String title;
        String des;
        String negativeText;
        BaseFingerDialog dialog;
        SimpleFingerCheckCallback checkCallback;
        AonFingerChangeCallback changeCallback;

        public FingerManagerBuilder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public FingerManagerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public FingerManagerBuilder setDes(String des) {
            this.des = des;
            return this;
        }

        public FingerManagerBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public FingerManagerBuilder setFingerDialogApi23(BaseFingerDialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public FingerManagerBuilder setFingerCheckCallback(SimpleFingerCheckCallback callback) {
            this.checkCallback = callback;
            return this;
        }

        public FingerManagerBuilder setFingerChangeCallback(AonFingerChangeCallback callback) {
            this.changeCallback = callback;
            return this;
        }

        public FingerManager create() {
            return new FingerManager(this);
        }
    }
}
