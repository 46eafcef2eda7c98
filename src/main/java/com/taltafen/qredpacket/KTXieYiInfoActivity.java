package com.taltafen.qredpacket;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

/**
 * 注册协议 / 隐私政策: shows the page of extra "url" under the title of extra "title".
 */
public class KTXieYiInfoActivity extends KTBaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi_info);
    }

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra("title"), R.mipmap.back_img);
        setNewActionBar();
        webView = findViewById(R.id.web_view);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xieyi_info;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
