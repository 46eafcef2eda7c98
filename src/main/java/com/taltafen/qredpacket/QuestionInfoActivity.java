/*
 * Shows the title of one help document and loads its contents into a WebView as HTML, read from
 * the serialized "bean" extra. When the extra is missing, the views stay as the layout left them.
 */
package com.taltafen.qredpacket;

import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetHelpDocListBean;
import com.taltafen.qredpacket.base.KTScreenActivity;

/**
 * 帮助问题详情：HelpAndFkActivity 以 "bean"（GetHelpDocListBean）传入，显示标题和 HTML 正文。
 */
public class QuestionInfoActivity extends KTScreenActivity {
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.content_tv)
    WebView webView;

    @Override
    public void initView() {
        setNewTitle("问题详情");
        GetHelpDocListBean bean = (GetHelpDocListBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            title_tv.setText(bean.getTitle());
            // Null contents load as an empty page, and a null base URL means the HTML is not tied
            // to any origin.
            webView.loadDataWithBaseURL(null, bean.getContents() == null ? "" : bean.getContents(), "text/html", "utf-8", null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_info;
    }
}
