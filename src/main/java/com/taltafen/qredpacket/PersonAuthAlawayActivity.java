/*
 * Shows an identity that has already been verified: initView sets a titled action bar and copies
 * the "IdCardNum" and "RealName" intent extras into two text views. It has no presenter and never
 * edits or submits anything.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

public class PersonAuthAlawayActivity extends KTBaseActivity  {

    @BindView(R.id.name_edit_text)
    TextView name_edit_text;
    @BindView(R.id.card_edit_text)
    TextView card_edit_text;
    String idCardNum;
    String realName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_auth_alaway);
    }

    @Override
    public void initView() {

        // The title uses the back_img icon; setNewActionBar is called after the title has been
        // set.
        setTitle("实名认证", R.mipmap.back_img);
        setNewActionBar();


        idCardNum = getIntent().getStringExtra("IdCardNum");
        realName = getIntent().getStringExtra("RealName");
        // If an extra is missing, TextView.setText(null) shows an empty field.
        card_edit_text.setText(idCardNum);
        name_edit_text.setText(realName);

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
        // No presenter is bound for this display-only screen.
        return null;
    }
}
