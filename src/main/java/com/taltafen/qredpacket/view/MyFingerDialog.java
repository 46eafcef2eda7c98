package com.taltafen.qredpacket.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.codersun.fingerprintcompat.BaseFingerDialog;
import com.taltafen.gogo.R;

/**
 * The fingerprint prompt shown while FingerManager listens: "请按下指纹", a retry hint after a
 * finger that does not match, 取消, and 使用密码支付, which closes it and reports 1 (fall back to
 * the password dialog). A matching finger reaches the caller through its check callback.
 */
public class MyFingerDialog extends BaseFingerDialog {

    private FingerDialogListener listener;
    private TextView desText;

    public void setListener(FingerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.views_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_finger, container, false);
        desText = (TextView) view.findViewById(R.id.finger_des_tv);
        view.findViewById(R.id.finger_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.finger_password_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onResult(1);
            }
        });
        return view;
    }

    @Override
    public void onFailed() {
        if (desText != null) {
            desText.setText("指纹不匹配，请再试一次");
            desText.setTextColor(getResources().getColor(R.color.views_red));
        }
    }

    /** 1: the user chose to pay with the password instead. */
    public interface FingerDialogListener {
        void onResult(int type);
    }
}
