// Stand-in for the FingerprintCompat SDK's base of custom fingerprint dialogs (SDK not served).
// FingerManager tells it each result; cancelling or dismissing it while the check runs ends the
// check with onCancel.
package com.codersun.fingerprintcompat;

import android.app.DialogFragment;
import android.content.DialogInterface;

public class BaseFingerDialog extends DialogFragment {

    FingerManager manager;

    /** The finger matched; the dialog is dismissed right after. */
    public void onSucceed() {
    }

    /** One attempt did not match; the reader keeps listening. */
    public void onFailed() {
    }

    /** The check ended with an error; the dialog is dismissed right after. */
    public void onError(String error) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (manager != null) {
            manager.cancel();
        }
    }
}
