/*
 * Builds a non-cancellable agreement dialog on ConfirmDialog3, with the policy text from resources
 * as its message. Its two buttons forward to listeners held by PolicyDialogBuilder.
 */
package com.taltafen.qredpacket.view;

import android.app.Activity;
import android.view.Gravity;

import com.taltafen.gogo.R;

/**
 * User agreement and privacy policy, 同意 or 不同意. The listeners are set on the builder after
 * create(), so the buttons read them at tap time; the callers close the dialog.
 */
public class PolicyDialog extends ConfirmDialog3 {

    /**
     * Package-private, so instances come from PolicyDialogBuilder.create().
     */
    PolicyDialog(Activity activity) {
        super(activity, activity.getString(R.string.views_policy_text));
    }

    public interface OkListener {
        void ok();
    }

    public interface CancelListener {
        void onCancel();
    }

    public static class PolicyDialogBuilder {
        private final Activity activity;
        private OkListener okListener;
        private CancelListener cancelListener;

        public PolicyDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public PolicyDialog create() {
            PolicyDialog dialog = new PolicyDialog(activity);
            // The back key cannot dismiss it, so the user has to pick one of the two buttons.
            dialog.setCancelable(false);
            dialog.setTexts("用户协议和隐私政策", "同意", "不同意");
            // Left-aligns the long policy text in the inherited messageText view.
            dialog.messageText.setGravity(Gravity.START);
            dialog.setOkListener(new ConfirmDialog3.OkListener() {
                @Override
                public void ok() {
                    // Reads the builder's field only when tapped, so a listener has to be set on
                    // the builder before the user taps.
                    okListener.ok();
                }
            });
            dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                @Override
                public void cancel() {
                    // Adapts ConfirmDialog3's cancel() to this interface's onCancel().
                    cancelListener.onCancel();
                }
            });
            return dialog;
        }

        public void setOkListener(OkListener okListener) {
            this.okListener = okListener;
        }

        public void setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }
    }
}
