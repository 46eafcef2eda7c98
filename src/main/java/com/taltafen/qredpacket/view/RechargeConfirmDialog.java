package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltafen.gogo.R;

/**
 * Asks for the SMS code the bank sent for a card recharge. The six digits, once all typed, go to
 * the listener as type 3 (as PayDialog does with a password); the caller closes the dialog when
 * the recharge is confirmed. ✕ closes it.
 */
public class RechargeConfirmDialog extends Dialog {

    public RechargeConfirmDialog(Context context) {
        super(context, R.style.views_dialog);
    }

    public interface SmsCodeListener {
        void onSmsCodeResult(int type, String code);
    }

    public static class RechargeConfirmDialogBuilder {
        private final Context context;

        public RechargeConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        /** The last argument is 0 from the only caller and changes nothing. */
        public RechargeConfirmDialog build(final SmsCodeListener listener, String amount, String bankName,
                String cardLast4, int flag) {
            final RechargeConfirmDialog dialog = new RechargeConfirmDialog(context);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_recharge_confirm);
            ((TextView) dialog.findViewById(R.id.recharge_amount_tv)).setText("¥" + amount);
            ((TextView) dialog.findViewById(R.id.recharge_card_tv)).setText(bankName + "(" + cardLast4 + ")");
            dialog.findViewById(R.id.recharge_close_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            final PayPwdEditText codeEdit = (PayPwdEditText) dialog.findViewById(R.id.recharge_code_et);
            codeEdit.initStyle(R.drawable.views_pwd_box_bg, 6, 0.5F, R.color.views_line, R.color.views_text, 22);
            codeEdit.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
                @Override
                public void onTextFinish(String code) {
                    listener.onSmsCodeResult(3, code);
                }
            });
            return dialog;
        }
    }
}
