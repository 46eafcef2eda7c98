/*
 * Shows bank card payment limits as HTML in a WebView. initView configures the WebView, cancels
 * loading on SSL errors, then calls loadBankLimit, which posts an encrypted, signed "BankLimit"
 * request. On status "1" the reply's data is decrypted and parsed into BankLimitBean. Its contents
 * are wrapped by buildHtml and loaded with Url.imageUrl as the base URL. Status "99" sends the
 * user to login.
 */
package com.taltafen.qredpacket;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.utils.NLog;

import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.BankLimitBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XEInfoActivity extends KTBaseActivity {
    @BindView(R.id.title_tv)TextView title_tv;
    /**
     * The view with id content_tv is a WebView, not a text view; it receives the page built from
     * the server reply.
     */
    @BindView(R.id.content_tv)WebView webView; ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xe_info);
    }

    @Override
    public void initView() {
        setTitle("银行卡支付限额",R.mipmap.close_img);
        setNewActionBar();
        // These settings are applied before loadBankLimit runs, so the page loaded later in the
        // callback renders with them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webView.getSettings().setDefaultFontSize(18);
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Zoom is turned off here, matching the user-scalable=no viewport that buildHtml writes
        // into the page.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书无效时不继续加载
                handler.cancel();
            }
        });
        // Called last, so the WebView client and settings are in place before any content can
        // arrive.
        loadBankLimit();
    }
    /**
     * Uses the same signed request layout as the other calls: method, encrypted param, reqtime and
     * sign. Here param carries device "2", u_id, token and the app version from getVersionName.
     */
    private void loadBankLimit(){
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String reqtime = System.currentTimeMillis() + "";
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("BankLimit",Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String,Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("u_id", UserCahe.getInstance().getUser().getU_id());
        param.put("token",UserCahe.getInstance().getUser().getToken());
        param.put("version",getVersionName());
        String de = GsonUtil.mapToJson1(param);
        String dedata = EncryptUtil.httpencrypt(de);
        params.addBodyParameter("param", dedata);
        params.addBodyParameter("reqtime", reqtime);
        String sign2 = null;
        try {
            // The sign input order is method + encrypted param + reqtime + Url.API_KEY, matching
            // the fields sent above.
            sign2 = Md5.getMD532(method + dedata + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign2);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }
            // The status picks the branch. "1" loads the limits page. "99" calls GoLogin. Anything
            // else shows a network toast when offline, otherwise the server's non-empty msg.
            public void handleResult(String result) {
                loadingDialog.dismiss();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if(model != null && model.getStatus().equals("1")) {
                    // data is cast to String and decrypted; the resulting text is parsed as JSON
                    // into BankLimitBean below.
                    String de = EncryptUtil.httpdecrypt((String) model.getData());
                    // The substring below needs at least 2 characters. For "{}" it logs an empty
                    // inner part; a 1-character string would make substring(1, 0) throw.
                    if (de == null || de.length() < 2) {
                        return;
                    }
                    NLog.e("XEInfo", de.substring(1, de.length() - 1) + "aaaaaaaaaaaaaaaaaa");
                    BankLimitBean mModels = new Gson().fromJson(de, BankLimitBean.class);
                    if (mModels == null) {
                        return;
                    }
                    // With Url.imageUrl as the base URL, relative image paths in the contents
                    // resolve against it.
                    webView.loadDataWithBaseURL(Url.imageUrl,buildHtml(mModels.getContents()), "text/html","utf-8",null);
                }else if(model != null && model.getStatus().equals("99")){
                    ToastUtil.showShort(mContext,"登录信息过期，请重新登录");
                    GoLogin();
                }else{
                    if(!NetUtils.isNet(mContext)){
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }else{
                        if(model != null && model.getMsg()!=null&& !model.getMsg().equals("")){
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
            // On error the dialog is closed and a message is shown.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinished() {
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
    /**
     * Wraps a body fragment in a full page and inserts the contents as-is, as markup. The viewport
     * is set to device width with scaling off, and images are capped at 100% width, so wide images
     * shrink to fit the screen instead of overflowing it.
     */
    private String buildHtml(String html){
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">");
        sb.append(" <style>img{max-width: 100%; width:auto; height:auto;} </style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append(html);
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }
}
