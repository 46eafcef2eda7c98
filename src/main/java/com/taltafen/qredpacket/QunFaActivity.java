/*
 * Offers two choices, each opening a list screen, QunFaFriendListActivity or
 * QunFaGroupListActivity. The path extra from this screen's own intent is passed on to whichever
 * list opens. Both lists start for result with code 8686. When a list returns result code 8686,
 * this screen calls finishActivity as well.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

public class QunFaActivity extends KTBaseActivity {

    @BindView(R.id.single_layout)
    RelativeLayout single_layout;
    @BindView(R.id.group_layout)
    RelativeLayout group_layout;

    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_fa);
    }

    @Override
    public void initView() {
        setTitle("群发助手", R.mipmap.back_img);
        setViewLines(8);

        // getStringExtra returns null if the caller gave no path, and that null is then forwarded
        // as is.
        path =getIntent().getStringExtra("path");

        single_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, QunFaFriendListActivity.class);
                intent.putExtra("path", path);
                // The request code is set here, but onActivityResult checks only the result code.
                startActivityForResult(intent,8686);
            }
        });

        group_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, QunFaGroupListActivity.class);
                intent.putExtra("path", path);
                startActivityForResult(intent,8686);
            }
        });

    }

    @Override
    public void initData() {

    }

    /**
     * The layout is set directly in onCreate through setContentView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared, so 8686 from either list, or from any other child,
        // triggers the close.
        if (resultCode == 8686){
            finishActivity();
        }
    }
}
