/*
 * Shows a web page whose title and address come from the "title" and "url" extras. initView
 * prepares the WebView and initData loads the page, so initView must run first.
 */
package com.taltafen.qredpacket;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.KTScreenActivity;

/**
 * 注册协议 / 隐私政策: shows the page of extra "url" under the title of extra "title".
 */
public class KTXieYiInfoActivity extends KTScreenActivity {

    WebView webView;

    @Override
    public void initView() {
        setNewTitle(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.web_view);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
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
}
