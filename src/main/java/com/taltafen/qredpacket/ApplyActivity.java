/*
 * Collects phone, code, password and invite code for sign-up and passes each action to
 * RegisterPresenter. The presenter reports back through updateCodeButton, resetRegisterState,
 * onRegistered and setAgreementIcon. On success the account is stored in KTApplication.u_zh and
 * the screen closes.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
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
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.contract.register.ApplyView;
import com.taltafen.qredpacket.presenter.RegisterPresenter;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;

/**
 * 用户注册
 */
public class ApplyActivity extends KTScreenActivity implements ApplyView {

    @BindView(R.id.phone_edit_text)
    EditText phone_edit_text;
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;
    @BindView(R.id.code_edit_text)
    EditText code_edit_text;
    @BindView(R.id.eay_img)
    ImageView eay_img;
    @BindView(R.id.pwd_edit_text)
    EditText pwd_edit_text;
    //邀请码
    @BindView(R.id.tj_edit_text)
    EditText tj_edit_text;
    @BindView(R.id.apply_tv)
    TextView apply_tv;
    @BindView(R.id.xieyi_img)
    ImageView xieyi_img;
    @BindView(R.id.xieyi_tv1)
    TextView xieyi_tv1;
    @BindView(R.id.xieyi_tv2)
    TextView xieyi_tv2;
    @BindView(R.id.activity_apply)
    LinearLayout activity_apply;
    @BindView(R.id.back_login_tv)
    TextView back_login_tv;

    /**
     * Flipped between 0 and 1 by the eye icon.
     */
    int passwordVisible = 0;//0隐藏，1显示

    /**
     * bindPresenter hands this same instance to the base class.
     */
    RegisterPresenter presenter = new RegisterPresenter(this);

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, "#ECECEC");
        setHeadVisibility(View.GONE);
        // Starts masked, matching passwordVisible 0.
        pwd_edit_text.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // A tap on the page background closes the soft keyboard.
        activity_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputKeyboard();
            }
        });
    }

    @OnClick({R.id.send_code_tv, R.id.eay_img, R.id.apply_tv, R.id.xieyi_img, R.id.xieyi_tv1, R.id.xieyi_tv2, R.id.back_login_tv})
    public void click(View view) {
        // Used only by the agreement-link cases.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.send_code_tv:
                // The phone text is passed as typed, without trimming.
                presenter.sendVerificationCode(phone_edit_text.getText().toString());
                break;
            case R.id.eay_img:
                // 1 - x turns 0 into 1 and 1 into 0.
                passwordVisible = 1 - passwordVisible;
                pwd_edit_text.setTransformationMethod(passwordVisible == 1 ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                eay_img.setImageDrawable(getResources().getDrawable(passwordVisible == 1 ? R.mipmap.open_eye_img : R.mipmap.close_eye_img));
                // After the switch, the cursor is placed at the end of the password.
                pwd_edit_text.setSelection(pwd_edit_text.getText().length());
                break;
            case R.id.apply_tv:
                // Disabled before the request so repeated taps cannot register twice;
                // resetRegisterState enables it again, and the button is also passed to the
                // presenter.
                apply_tv.setClickable(false);
                presenter.register(phone_edit_text.getText().toString(), pwd_edit_text.getText().toString(),
                        code_edit_text.getText().toString(), tj_edit_text.getText().toString(), apply_tv);
                break;
            case R.id.xieyi_img:
                presenter.toggleAgreement();
                break;
            case R.id.xieyi_tv1:
            case R.id.xieyi_tv2:
                // xieyi_tv1 opens the registration terms and xieyi_tv2 the privacy policy, in the
                // same viewer with different url and title.
                boolean terms = view.getId() == R.id.xieyi_tv1;
                intent.setClass(mContext, KTXieYiInfoActivity.class);
                intent.putExtra("url", terms ? KTConstant.xieyi_url : KTConstant.ys_url);
                intent.putExtra("title", terms ? "注册协议" : "隐私政策");
                startActivity(intent);
                break;
            case R.id.back_login_tv:
                finishActivity();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void updateCodeButton(boolean isClickable, String text) {
        send_code_tv.setClickable(isClickable);
        // A null or empty text changes only whether the button can be clicked and keeps the
        // current label.
        if (!StringUtils.isEmpty(text))
            send_code_tv.setText(text);
    }

    @Override
    public void resetRegisterState() {
        // Called by the presenter to allow another attempt after apply_tv was disabled.
        apply_tv.setClickable(true);
    }

    @Override
    public void onRegistered(String u_zh) {
        //返回登录页，由LoginActivity.onResume填入账号
        KTApplication.u_zh = u_zh;
        finishActivity();
    }

    @Override
    public void setAgreementIcon(int resId) {
        // The presenter chooses the icon to match the agreement state.
        xieyi_img.setImageDrawable(getResources().getDrawable(resId));
    }
}
