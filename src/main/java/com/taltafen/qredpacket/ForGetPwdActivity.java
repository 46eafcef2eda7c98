/*
 * Drives a password-reset form whose views are filled in by the generated binding class. initView
 * wires the back button and the background tap, and masks the new password. One click handler
 * sends taps on the send-code, eye and apply views either to the presenter or to the local
 * visibility toggle. The presenter is built with this activity as its view and is also given to
 * the base class through bindPresenter. Only pwd_edit_text follows the eye toggle, while
 * pwd_edit_text_again keeps whatever masking the layout gives it.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.forgetpwd.ForgetPwdView;
import com.taltafen.qredpacket.presenter.ForgetPwdPresenter;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;

/**
 * Reset password screen. Raw field text goes to ForgetPwdPresenter unchecked, and the presenter
 * reports back through updateCodeButton and resetSubmitState.
 */
public class ForGetPwdActivity extends KTBaseActivity implements ForgetPwdView {

    //返回按钮
    @BindView(R.id.back_img)
    ImageView back_img;

    /**
     * Read only on submit, where its text becomes the fourth argument of resetPassword.
     */
    @BindView(R.id.ylh_edit_text)
    EditText ylh_edit_text;

    //手机号输入框
    @BindView(R.id.phone_edit_text)
    EditText phone_edit_text;

    //验证码输入框
    @BindView(R.id.code_edit_text)
    EditText code_edit_text;

    //确认密码输入框
    @BindView(R.id.pwd_edit_text_again)
    EditText pwd_edit_text_again;

    //发送验证码
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;

    /**
     * New password field; its masking is switched by the eye toggle.
     */
    @BindView(R.id.pwd_edit_text)
    EditText pwd_edit_text;

    /**
     * Its drawable is swapped between the open and closed eye images so it mirrors
     * passwordVisible.
     */
    @BindView(R.id.eay_img)
    ImageView eay_img;

    @BindView(R.id.apply_tv)
    TextView apply_tv;

    @BindView(R.id.activity_for_get_pwd)
    LinearLayout activity_for_get_pwd;

    /**
     * 0 means masked and 1 means shown; initView masks the field, which matches the starting 0,
     * and each eye tap flips the value.
     */
    int passwordVisible = 0;


    /**
     * Created during field initialisation, before onCreate runs, with this activity as its view;
     * bindPresenter returns this same instance.
     */
    ForgetPwdPresenter presenter = new ForgetPwdPresenter(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_for_get_pwd);
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, "#ECECEC");
        setHeadVisibility(View.GONE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });


        // Starts the password masked so the field agrees with passwordVisible being 0.
        pwd_edit_text.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // A tap on the root layout outside the inputs hides the soft keyboard.
        activity_for_get_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputKeyboard();
            }
        });
    }

    /**
     * Shared handler for three views; the binding class attaches it through debouncing listeners,
     * so quick repeat taps are dropped.
     */
    @OnClick({ R.id.apply_tv,R.id.eay_img,R.id.send_code_tv})
    public void click(View view) {

        int id = view.getId();
        Intent intent = new Intent();

        switch (id) {
            case R.id.send_code_tv:

                String phone = phone_edit_text.getText().toString();
                // Whether the code button is enabled and what it says is left to the presenter,
                // which reports back through updateCodeButton.
                presenter.sendVerificationCode(phone);
                break;
            case R.id.eay_img:
                if (passwordVisible == 0) {
                    // HideReturnsTransformationMethod shows the typed characters.
                    pwd_edit_text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // The cursor is put back at the end of the text after the transformation is
                    // switched, so typing continues where it left off.
                    pwd_edit_text.setSelection(pwd_edit_text.getText().length());
                    eay_img.setImageDrawable(getResources().getDrawable(R.mipmap.open_eye_img));
                    passwordVisible = 1;

                } else {
                    // Masks the field again and keeps the cursor at the end in the same way.
                    pwd_edit_text.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwd_edit_text.setSelection(pwd_edit_text.getText().length());
                    eay_img.setImageDrawable(getResources().getDrawable(R.mipmap.close_eye_img));
                    passwordVisible = 0;
                }
                break;
            case R.id.apply_tv:

                String phoneStr = phone_edit_text.getText().toString();
                String pwd = pwd_edit_text.getText().toString();
                String code = code_edit_text.getText().toString();
                String ylh = ylh_edit_text.getText().toString();
                String pwdAgain = pwd_edit_text_again.getText().toString();

                // The apply button is disabled before the request, and only resetSubmitState
                // turns it back on. Every outcome of resetPassword has to reach that call, or the
                // button stays dead.
                apply_tv.setClickable(false);

                presenter.resetPassword(phoneStr,pwd,code,ylh,pwdAgain);
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        // Same layout that onCreate sets.
        return R.layout.activity_for_get_pwd;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void updateCodeButton(boolean isClickable, String text) {
        // The clickable flag is always applied, but the label changes only for non-empty text.
        // This lets the presenter enable or disable the button without touching its caption.
        send_code_tv.setClickable(isClickable);
        if(!StringUtils.isEmpty(text))
            send_code_tv.setText(text);
    }

    @Override
    public void resetSubmitState() {
        apply_tv.setClickable(true);
    }
}
