// Stand-in for the FingerprintCompat SDK's check callback (SDK not served).
package com.codersun.fingerprintcompat;

public abstract class SimpleFingerCheckCallback {

    public abstract void onSucceed();

    public abstract void onError(String error);

    public abstract void onCancel();
}
