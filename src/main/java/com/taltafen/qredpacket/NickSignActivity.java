package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;

/**
 * Edits one text for GroupInfoActivity: intent flags 71 = the group bulletin (extra "group_desc",
 * returned under result 70 as "group_desc_key"), 73 = the group name ("group_name", result 72 as
 * "group_name_key"). Saving with the header's right text returns it; the caller checks and sends it.
 */
public class NickSignActivity extends KTBaseActivity {

    EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_sign);
    }

    @Override
    public void initView() {
        final boolean desc = getIntent().getFlags() == 71;
        setTitle(desc ? "群公告" : "群名称", R.mipmap.back_img);
        edit = (EditText) findViewById(R.id.nick_sign_edit);
        edit.setText(getIntent().getStringExtra(desc ? "group_desc" : "group_name"));
        edit.setSelection(edit.getText().length());
        setRightUpdate("保存", new ActionBarListener() {
            @Override
            public void doResult() {
                Intent data = new Intent();
                data.putExtra(desc ? "group_desc_key" : "group_name_key", edit.getText().toString().trim());
                setResult(desc ? 70 : 72, data);
                finish();
            }
        });
        mHeadRightText.setVisibility(android.view.View.VISIBLE);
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
