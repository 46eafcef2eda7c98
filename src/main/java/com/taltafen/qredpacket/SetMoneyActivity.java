/*
 * Lets the user enter an amount and, optionally, a note, then returns them to the launching screen
 * as an activity result. The "money" and "note" intent extras prefill the fields, and a non-empty
 * incoming note opens the note section at once. noteMode decides whether OK requires a note as
 * well as an amount. It is set either by that prefill or by tapping change_tv. Both paths return
 * result code 9654 with the entered text and finish.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.StatusBarUtils;

public class SetMoneyActivity extends KTBaseActivity {

    @BindView(R.id.back_layout)
    LinearLayout back_layout;

    @BindView(R.id.account_edit_text)
    EditText account_edit_text;

    @BindView(R.id.note_layout)
    RelativeLayout note_layout;

    @BindView(R.id.note_edit_text)
    EditText note_edit_text;

    @BindView(R.id.change_tv)
    TextView change_tv;

    @BindView(R.id.ok_tv)
    TextView ok_tv;

    /**
     * Read from the launching intent in initView and used only to prefill the fields. Either is
     * null when its extra is absent, which StringUtils2.isEmpty is relied on to treat as empty.
     */
    String money;
    String note;

    /**
     * 0 means the note section is hidden and only an amount is required. 1 means it is shown and a
     * note is required too. The code only ever sets it to 1, so once the note section is open it
     * cannot be closed again.
     */
    int noteMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_money);
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.white);
        setHeadVisibility(View.GONE);
        money= getIntent().getStringExtra("money");
        note=getIntent().getStringExtra("note");

        if(!StringUtils2.
                isEmpty(money)){
            account_edit_text.setText(money);
        }

        // A saved note puts the screen straight into note mode, so confirming requires a note
        // again.
        if(!StringUtils2.isEmpty(note)){
            noteMode=1;
            note_layout.setVisibility(View.VISIBLE);
            change_tv.setVisibility(View.GONE);
            note_edit_text.setText(note);
        }

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here makes no setResult call, so neither extra is returned.
                finish();
            }
        });

        change_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                note_layout.setVisibility(View.VISIBLE);
                change_tv.setVisibility(View.GONE);
                noteMode=1;
            }
        });

        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In note mode an empty amount is reported before an empty note. Only this branch
                // puts a "note" extra, so in amount-only mode the caller gets "money" alone.
                if (noteMode==1){
                    if (StringUtils2.isEmpty(account_edit_text.getText().toString())){
                       showToast("请输入金额");
                    }else if (StringUtils2.isEmpty(note_edit_text.getText().toString())){
                        showToast("请输入理由");
                    }else {
                        Intent intent =new Intent();
                        intent.putExtra("money",account_edit_text.getText().toString());
                        intent.putExtra("note",note_edit_text.getText().toString());
                        // Both branches use result code 9654, so the presence of the "note" extra
                        // is what distinguishes them.
                        setResult(9654,intent);
                        finish();
                    }
                }else {
                    if (StringUtils2.isEmpty(account_edit_text.getText().toString())){
                        showToast("请输入金额");
                    }else {
                        Intent intent =new Intent();
                        intent.putExtra("money",account_edit_text.getText().toString());
                        setResult(9654,intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

}
