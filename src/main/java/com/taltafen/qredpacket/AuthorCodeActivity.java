/*
 * Shows the phone number passed in the "phone" extra next to a field for entering a code. On save
 * it returns the entered code and the phone to the caller with result code 10. On start it
 * announces that a code was sent and runs a 60-second CodeCountDownTimer, which keeps
 * author_layout unclickable, shows the remaining seconds and then re-enables it. A TextWatcher
 * switches save_tv's background depending on whether the code field is empty, and onDestroy
 * cancels the timer.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.StringUtils;

public class AuthorCodeActivity extends KTBaseActivity implements View.OnClickListener {

    @BindView(R.id.phone_tv)
    TextView phone_tv;
    @BindView(R.id.author_layout)
    RelativeLayout author_layout;
    @BindView(R.id.get_code_edit)
    TextView get_code_edit;
    @BindView(R.id.code_edit_tv)
    EditText code_edit_tv;
    @BindView(R.id.save_tv)
    TextView save_tv;



    /**
     * Created in startCountDown from initView and kept so onDestroy can cancel it.
     */
    CodeCountDownTimer countDownTimer;
    String phone;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_code);
    }

    @Override
    public void initView() {
        setTitle("验证身份",R.mipmap.back_img);
        setNewActionBar();

        phone=getIntent().getStringExtra("phone");
        phone_tv.setText(phone);


        code_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background drawable differs between the two branches; the text color is
                // white in both.
                if (!StringUtils.isEmpty(s.toString())) {
                    save_tv.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.login_bg));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    save_tv.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }

            }
        });

        // The activity itself handles both clicks, but onClick acts only on save_tv's id; other
        // ids leave the switch without effect.
        author_layout.setOnClickListener(this);
        save_tv.setOnClickListener(this);

        startCountDown();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // The phone is re-read from phone_tv, so it is whatever that view currently shows. The
        // checks run in order: an empty phone is reported before an empty code, and the result is
        // set only when both are present.
        String phone=phone_tv.getText().toString();
        String code=code_edit_tv.getText().toString();
        switch (view.getId()){
           case R.id.save_tv:
               if (StringUtils.isEmpty(phone)){
                   Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
               }else if (StringUtils.isEmpty(code)){
                   Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
               }else {
                   Intent intent=new Intent();
                   intent.putExtra("keyword",code);
                   intent.putExtra("phone",phone);
                   // The caller receives result code 10, with the code under "keyword" and the
                   // number under "phone".
                   setResult(10,intent);
                   finishActivity();
               }
               break;
       }
    }

    private void startCountDown() {
        Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
        // 60000 ms in total with 1000 ms ticks gives about sixty onTick calls before onFinish.
        countDownTimer=new CodeCountDownTimer(60000,1000);
        countDownTimer.start();
    }


    @Override
    public void onDestroy() {
       super.onDestroy();
        // Cancelling stops pending onTick and onFinish calls that would otherwise update views
        // after the activity is destroyed.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            get_code_edit.setText("点击重新获取验证");
            author_layout.setBackground(getResources().getDrawable(R.drawable.send_code));
            author_layout.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability and background are reset on every tick, so the layout stays disabled
            // for the whole countdown.
            author_layout.setClickable(false);
            author_layout.setBackground(getResources().getDrawable(R.drawable.send_code_normal));
            // Integer division truncates, so 42,700 ms remaining shows "42" followed by the
            // seconds suffix.
            get_code_edit.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
