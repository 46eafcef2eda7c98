// Stand-in for the FingerprintCompat SDK's "enrolled fingers changed" callback (SDK not served);
// the stand-in device keeps no fingerprint key, so it never reports a change.
package com.codersun.fingerprintcompat;

public abstract class AonFingerChangeCallback {

    protected abstract void onFingerDataChange();
}
