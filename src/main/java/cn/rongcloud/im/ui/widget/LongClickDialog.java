/*
 * Builds a two-button dialog for the actions on a long-pressed group member. The builder collects
 * the two listeners, and create inflates the layout and binds the two labels. Each label dismisses
 * the dialog and then calls its listener.
 */
package cn.rongcloud.im.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltafen.gogo.R;

/**
 * Two actions on a group member (long press on an avatar): the first label runs the negative
 * listener, the second the positive one. Either closes the dialog first.
 */
public class LongClickDialog extends Dialog {

    public LongClickDialog(Context context) {
        super(context, R.style.views_dialog);
    }

    /**
     * Run by the first label; its single method is ok.
     */
    public interface NegativeListener {
        void ok();
    }

    /**
     * Run by the second label; its single method is cancel.
     */
    public interface PositiveListener {
        void cancel();
    }

    public static class Builder {
        private final Context context;
        private NegativeListener negativeListener;
        private PositiveListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns the same builder, so setters and create can be chained.
         */
        public Builder setNegativeListener2(NegativeListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setPositiveListener2(PositiveListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        /**
         * Each call makes a new dialog. The click handlers read the builder's listener fields when
         * clicked, so a listener set after create still takes effect. A label clicked while its
         * listener is unset fails, because the call has no null check.
         */
        public LongClickDialog create(String negativeText, String positiveText) {
            final LongClickDialog dialog = new LongClickDialog(context);
            dialog.setContentView(R.layout.dialog_long_click);
            TextView first = (TextView) dialog.findViewById(R.id.long_click_first_tv);
            first.setText(negativeText);
            first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is already closed by the time the listener runs.
                    dialog.dismiss();
                    negativeListener.ok();
                }
            });
            TextView second = (TextView) dialog.findViewById(R.id.long_click_second_tv);
            second.setText(positiveText);
            second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    positiveListener.cancel();
                }
            });
            return dialog;
        }
    }
}
