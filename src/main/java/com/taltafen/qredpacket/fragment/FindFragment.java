/*
 * Shows a JavaScript-enabled WebView and keeps the shared KTApplication.IsFindFirst flag in step
 * with its history. The flag is updated on load, on every recorded navigation and on goBack.
 */
package com.taltafen.qredpacket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;

/**
 * 发现：网页。参数 "url" 给出地址，没有时打开商城页（KTConstant.shop 加用户 id）。
 * KTApplication.IsFindFirst 为 1 表示网页已在第一页，返回键可直接关闭页面。
 */
public class FindFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        webView = (WebView) view.findViewById(R.id.find_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Runs whenever a navigation is recorded, so the flag also follows links the user
                // taps inside the page.
                KTApplication.IsFindFirst = view.canGoBack() ? 0 : 1;
            }
        });
        // getArguments is checked for null because a fragment created without a Bundle has none;
        // both cases fall back to the shop url.
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url == null) {
            url = KTConstant.shop + UserCahe.getInstance().getUser().getU_id();
        }
        // Set before loading, so the flag is 1 even before the history callback first fires.
        KTApplication.IsFindFirst = 1;
        webView.loadUrl(url);
        return view;
    }

    /**
     * 网页后退一页
     */
    public void goBack() {
        // webView is assigned only in onCreateView, so this must be called only while the view
        // exists.
        webView.goBack();
        KTApplication.IsFindFirst = webView.canGoBack() ? 0 : 1;
    }
}
