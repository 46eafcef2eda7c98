/*
 * Shows one notice on its own screen. initView reads the sender name, time and body from the
 * launching Intent's "UserName", "Ctime" and "Text" extras and writes them into the bound title,
 * time and content views. Tapping the back row closes the screen.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.StatusBarUtils;

public class NoticeInfoActivity extends KTBaseActivity {
    @BindView(R.id.back_layout)
    LinearLayout back_layout;
    /**
     * This id comes from a library's R class rather than the app's own, so the inflated layout
     * must contain a view with that library id.
     */
    @BindView(io.rong.imlib.R.id.title)
    TextView title;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.content_tv)
    TextView content_tv;
    String content;
    String time;
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_info);
    }

    @Override
    public void initView() {
        // The status bar gets its own colour because the base header is hidden on the next line
        // and the layout draws its own top bar.
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new1);
        setHeadVisibility(View.GONE);
        // getStringExtra returns null when a key is missing, so a sender that omits an extra
        // leaves that view without text.
        content = getIntent().getStringExtra("Text");
        time = getIntent().getStringExtra("Ctime");
        userName = getIntent().getStringExtra("UserName");
        title.setText(userName);
        time_tv.setText(time);
        content_tv.setText(content);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
