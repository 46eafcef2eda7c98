package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltafen.gogo.R;

/**
 * Message with 取消 and 确定. The buttons only call the listeners (read at tap time); closing the
 * dialog is left to the caller. The other dialogs of this package reuse its layout and fields.
 */
public class ConfirmDialog3 extends Dialog {

    TextView titleText;
    TextView messageText;
    EditText editText;
    TextView okText;
    TextView cancelText;
    private OkListener okListener;
    private CancelListener cancelListener;

    public ConfirmDialog3(Context context, String message) {
        super(context, R.style.views_dialog);
        setContentView(R.layout.dialog_confirm);
        titleText = (TextView) findViewById(R.id.dialog_title_tv);
        messageText = (TextView) findViewById(R.id.dialog_message_tv);
        messageText.setMovementMethod(new ScrollingMovementMethod());
        messageText.setText(message);
        editText = (EditText) findViewById(R.id.dialog_edit_text);
        okText = (TextView) findViewById(R.id.dialog_ok_tv);
        cancelText = (TextView) findViewById(R.id.dialog_cancel_tv);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.ok();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.cancel();
            }
        });
    }

    /** Shows a title above the message and renames the two buttons. */
    void setTexts(String title, String ok, String cancel) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        okText.setText(ok);
        cancelText.setText(cancel);
    }

    /** Leaves 确定 as the only button. */
    void hideCancel() {
        cancelText.setVisibility(View.GONE);
        findViewById(R.id.dialog_button_line).setVisibility(View.GONE);
    }

    /** Shows the input row under the message. */
    void showEdit(String text, String hint) {
        findViewById(R.id.dialog_edit_layout).setVisibility(View.VISIBLE);
        editText.setHint(hint);
        editText.setText(text);
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public interface OkListener {
        void ok();
    }

    public interface CancelListener {
        void cancel();
    }
}
