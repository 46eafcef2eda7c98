/*
 * Lets the user edit a friend's remark name. initView pre-fills the edit box from the
 * "displayName" extra, and the save action hands the trimmed text back to the caller and closes.
 * Nothing is sent to a server here.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;

/**
 * 设置好友备注名：保存时以结果码 75 返回 "signle_nick_name_key"（空表示去掉备注）
 */
public class FriendRemarkActivity extends KTBaseActivity {

    private EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_remark);
    }

    @Override
    public void initView() {
        setTitle("设置备注", R.mipmap.back_img);
        setTextRight(R.string.save);
        setNewActionBar();
        remarkEdit = (EditText) findViewById(R.id.remark_edit);
        String displayName = getIntent().getStringExtra("displayName");
        if (displayName != null) {
            remarkEdit.setText(displayName);
            // Puts the cursor after the existing remark so typing continues from its end.
            remarkEdit.setSelection(displayName.length());
        }
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                Intent data = new Intent();
                data.putExtra("signle_nick_name_key", remarkEdit.getText().toString().trim());
                // The result code is 75, not RESULT_OK, so a caller that checks only for RESULT_OK
                // will not see the new remark.
                setResult(75, data);
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreate already sets the layout itself.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
