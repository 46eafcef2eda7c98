/*
 * Builds a ConfirmDialog3 with the message hidden, a title, and its input row prefilled with the
 * current note. The builder's two listener setters return nothing, so they are called as separate
 * statements rather than chained.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;
import android.view.View;

/**
 * Edits the transfer note: 确定 passes the typed text (possibly empty), 取消 keeps the old one.
 * Either button closes the dialog first.
 */
public class NoteDialog {

    public interface NoteConfirmListener {
        void ok(String note);
    }

    public interface NoteCancelListener {
        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private NoteConfirmListener confirmListener;
        private NoteCancelListener cancelListener;
        private String note;

        public Builder(Context context) {
            this.context = context;
        }

        public void setConfirmListener(NoteConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
        }

        public void setCancelListener(NoteCancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        /**
         * Both listeners must be set before either button is tapped, since the handlers call them
         * without a check.
         */
        public void show() {
            final ConfirmDialog3 dialog = new ConfirmDialog3(context, "");
            dialog.messageText.setVisibility(View.GONE);
            dialog.setTexts("转账说明", "确定", "取消");
            dialog.showEdit(note, "添加转账说明");
            dialog.setOkListener(new ConfirmDialog3.OkListener() {
                @Override
                public void ok() {
                    dialog.dismiss();
                    // Reads the box after dismissing, because the dialog's views still hold the
                    // text. Surrounding spaces are trimmed, so "  rent " arrives as "rent" and a
                    // box of only spaces arrives as "".
                    confirmListener.ok(dialog.editText.getText().toString().trim());
                }
            });
            dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                @Override
                public void cancel() {
                    dialog.dismiss();
                    cancelListener.onCancel();
                }
            });
            dialog.show();
        }
    }
}
