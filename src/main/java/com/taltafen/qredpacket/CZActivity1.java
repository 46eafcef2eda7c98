/*
 * Runs a bank-card recharge screen where the user picks a preset amount or types one, chooses a
 * saved card, and submits. initView reads the default card, account name, recharge mode and preset
 * amounts from the launching Intent, and loadBankCards fetches the card list that feeds the picker
 * popup. submitRecharge, loadBankCards and confirmRecharge each post an encrypted, MD5-signed
 * request to the same endpoint and branch on the response status. A submit creates an order whose
 * number is kept in orderNo. Mode "12" hands that number to a cashier library; other modes open an
 * SMS-code dialog, and confirmRecharge sends the code with the order number. Each success path
 * sets result 7878 and finishes: a confirm response, a 5555 result, a "success" pay_result, or
 * payCode "2".
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.utils.NLog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.GetRechargeModeBean;
import com.taltafen.qredpacket.Mode.Lamount;
import com.taltafen.qredpacket.Mode.PublicCardRechargeBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.callback.ActionBarListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.callback.OnBankCardSelectListener;
import com.taltafen.qredpacket.callback.OnSuccessListener;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.BankCardPopup;
import com.taltafen.qredpacket.view.LoadingDialog2;
import com.taltafen.qredpacket.view.MyGridView;
import com.taltafen.qredpacket.view.RechargeConfirmDialog;
import com.pay.paytypelibrary.OrderInfo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Relies on helpers from KTBaseActivity such as mContext, setTitle, showToast, showToastSuccess
 * and GoLogin, along with the view fields bound by CZActivity1_ViewBinding.
 */
public class CZActivity1 extends KTBaseActivity {
    @BindView(R.id.je_grid_view)
    MyGridView je_grid_view;
    ArrayList<View> views = new ArrayList<View>();
    /**
     * Preset amounts shown in the grid. The list starts empty and initView replaces it with the
     * Intent's "data" extra.
     */
    List<Lamount> amountList = new ArrayList<>();

    /**
     * Log tag used by the Log calls in onActivityResult and onNewIntent. It is built from
     * MainActivity's simple name, not this class's name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.amount_tv)
    EditText amount_tv;
    @BindView(R.id.cz_tv)
    TextView cz_tv;
    int index = 0;

    @BindView(R.id.bank_name_tv)
    TextView bank_name_tv;
    @BindView(R.id.bank_layout)
    RelativeLayout bank_layout;

    /**
     * Created on the first tap of bank_layout that finds cards loaded, then reused on later taps
     * to toggle between shown and dismissed.
     */
    BankCardPopup bankPopup;
    /**
     * Kept as a field so that confirmRecharge's response handler can dismiss the SMS dialog after
     * the server answers.
     */
    RechargeConfirmDialog rechargeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cz1);
    }

    /**
     * Returns 0 because onCreate sets the layout directly with setContentView.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Card used for a submit. It is null until the Intent supplies a "default" card or the user
     * picks one from the popup, and the submit handler refuses to send while it is null.
     */
    GetBankCardListBean selectedBankCard;
    String accountName;
    AmountAdapter amountAdapter;
    /**
     * From the Intent's "bean" extra. Its getParam1 is sent as "upvalue" and also chooses the
     * payment path after the order is created.
     */
    GetRechargeModeBean rechargeMode;
    @BindView(R.id.xe_tv)
    TextView xe_tv;

    @Override
    public void initData() {

    }
    /**
     * Index of the highlighted amount tile. -1 highlights nothing, because no adapter position
     * equals -1.
     */
    int selectedPosition=-1;
    /**
     * Wires the whole screen. It reads the Intent extras, starts the async card load, fills the
     * card label, sets up the amount grid and the action bar, and attaches the click handlers for
     * submit, card picker and limits info.
     */
    public void initView() {
        selectedBankCard = (GetBankCardListBean) getIntent().getSerializableExtra("default");
        accountName = getIntent().getStringExtra("name");
        rechargeMode = (GetRechargeModeBean) getIntent().getSerializableExtra("bean");
        // Runs asynchronously, so bankCards is still empty when the rest of initView runs, and the
        // card picker only works once the response arrives.
        loadBankCards();
        if (selectedBankCard != null) {
            // Shows the bank name and the last four digits of the card number, e.g. "Bank" with
            // number "0000111122223333" becomes "Bank(3333)". A number shorter than four
            // characters makes substring throw.
            bank_name_tv.setText(selectedBankCard.getBankName() + "(" + selectedBankCard.getBankNo().substring(selectedBankCard.getBankNo().length() - 4, selectedBankCard.getBankNo().length()) + ")");
        }
        amountAdapter = new AmountAdapter(amountList);
        je_grid_view.setAdapter(amountAdapter);
        // The adapter was built over the earlier empty list. This line replaces only the
        // activity's field, so updateAmounts below must hand the new list to the adapter. If the
        // "data" extra is absent, the list is null and getCount will throw.
        amountList = (ArrayList<Lamount>) getIntent().getSerializableExtra("data");
        setTitle("充值", R.mipmap.back_img);
        setTextRight(R.string.cz_record);
        setNewActionBar();
        setTextRightColor("#427CE9");
        // The right-hand action-bar text opens CZRecordActivity.
        setmMXGActionBarListener(new ActionBarListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, CZRecordActivity.class);
                startActivity(intent);
            }
        });
        // Pushes the Intent's amounts and the current selection (-1, none) into the adapter and
        // redraws the grid.
        amountAdapter.updateAmounts(amountList, selectedPosition);
        je_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity field and the adapter's own copy of the selection are kept in step
                // by passing the index to updateAmounts.
                selectedPosition=position;

                // Fills the editable amount field with the tile's getParam2, the same value the
                // tile shows without the "元" suffix. The user can still edit it before submitting.
                amount_tv.setText(amountList.get(selectedPosition).getParam2());
                amountAdapter.updateAmounts(amountList, selectedPosition);

            }
        });
        cz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button while a submit is pending. Each validation failure below
                // re-enables it, and submitRecharge re-enables it on error or response.
                cz_tv.setClickable(false);
                String amount = amount_tv.getText().toString();
                // Checks for an empty amount first, then for a missing card. Each case shows its
                // own prompt.
                if (StringUtils.isEmpty(amount)) {
                    showToast("请输入金额");
                    cz_tv.setClickable(true);
                } else if (selectedBankCard == null) {
                    showToast("请选择银行卡");
                    cz_tv.setClickable(true);
                } else {
                    // Only param1 values "10", "11" and "12" send a request. Each passes param1
                    // unchanged as upvalue, and any other value sends nothing.
                    if (rechargeMode.getParam1().equals("10")) {
                        submitRecharge(amount, selectedBankCard.getId(), rechargeMode.getParam1());
                    } else if (rechargeMode.getParam1().equals("11")) {
                        submitRecharge(amount, selectedBankCard.getId(), rechargeMode.getParam1());
                    } else if (rechargeMode.getParam1().equals("12")) {
                        submitRecharge(amount, selectedBankCard.getId(), rechargeMode.getParam1());
                    }
                }
            }
        });
        bank_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard left by the amount field so that it does not cover the popup.
                hideSoftKeyboard(mContext);
                // Taps do nothing until loadBankCards has stored a non-empty list, so the popup is
                // never built over the initial empty list.
                if (bankCards.size() > 0) {
                    if (bankPopup != null) {
                        if (!bankPopup.isPopupShowing()) {
                            bankPopup.showPopup();
                        } else {
                            bankPopup.dismissPopup();
                        }
                    } else {
                        // The popup is built from the bankCards list current at this moment, the
                        // account name, and the group_layout frame.
                        bankPopup = new BankCardPopup(mContext, R.layout.layout_bottom1, (FrameLayout) findViewById(R.id.group_layout), 0, bankCards, accountName);
                        bankPopup.setOnBankCardSelectListener(new OnBankCardSelectListener() {
                            @Override
                            public void onSelect(GetBankCardListBean bankList) {
                                // A chosen card replaces the selection and refreshes the label
                                // with the same last-four-digits format used in initView.
                                selectedBankCard = bankList;
                                bank_name_tv.setText(selectedBankCard.getBankName() + "(" + selectedBankCard.getBankNo().substring(selectedBankCard.getBankNo().length() - 4, selectedBankCard.getBankNo().length()) + ")");
                            }
                        });
                        bankPopup.setCancelable(true);
                        bankPopup.showPopup();
                    }
                }
            }
        });
        // Opens XEInfoActivity.
        xe_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, XEInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Set from the payStr of a successful submitRecharge response, and sent as "o_dh" by
     * confirmRecharge. A confirm therefore needs a prior successful submit.
     */
    String orderNo;

    /**
     * Posts a PublicCardRecharge request for the amount, card id and mode. On status "1" it stores
     * the returned order number and starts either the cashier payment or the SMS confirmation.
     */
    private void submitRecharge(String amount, String bankId, String upValue) {
        LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();

        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        // Every request here has the same shape. "method" is the RSA-encrypted method name,
        // "param" is the encrypted JSON of device, user id, token and version plus call fields,
        // "reqtime" is the current epoch milliseconds, and "sign" is an MD5 hash.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("PublicCardRecharge", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        map.put("amount", amount);
        map.put("card_id", bankId);
        map.put("upvalue", upValue);

        String jsontext = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(jsontext);
        params.addBodyParameter("param", param);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The hash covers method, param, reqtime and API_KEY concatenated in that order. If
            // MD5 is unavailable, the exception is only printed and a null sign is added.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // On a transport error the loading dialog closes and the submit button is enabled
                // again.
                loadingDialog.hideLoading();
                cz_tv.setClickable(true);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                onRechargeResponse(arg0);
            }

            public void onRechargeResponse(String response) {
                loadingDialog.hideLoading();
                ServiceModel model = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                // Status "1" means the order was created. "data" holds an encrypted string that is
                // decrypted and then parsed into PublicCardRechargeBean.
                if (model != null && model.getStatus().equals("1")) {
                    // The button is re-enabled before payment starts, so the user can submit again
                    // while a payment step is still open.
                    cz_tv.setClickable(true);
                    String data1 = (String) model.getData();
                    String data = EncryptUtil.httpdecrypt(data1);
                    Gson gson = new Gson();
                    PublicCardRechargeBean publicCardRechargeBean = gson.fromJson(data, PublicCardRechargeBean.class);
                    orderNo = publicCardRechargeBean.getPayStr();
                    NLog.e("CLY", orderNo + "aaaaaaaaaaaaaaaaaa");
                    // Mode "12" passes the order string to the cashier library with this activity.
                    // Its outcomes come back through onActivityResult or onNewIntent.
                    if (upValue.equals("12")) {
                        com.pay.paytypelibrary.PayUtil.CashierPay(CZActivity1.this, orderNo);
                    } else {
                        RechargeConfirmDialog.RechargeConfirmDialogBuilder builder = new RechargeConfirmDialog.RechargeConfirmDialogBuilder(mContext);
                        // Only callback type 3 triggers confirmRecharge with the entered code. The
                        // dialog also receives the amount, the bank name and the card's last four
                        // digits.
                        rechargeDialog = builder.build(new RechargeConfirmDialog.SmsCodeListener() {
                            @Override
                            public void onSmsCodeResult(int type, String smsCode) {
                                if (type == 3) {
                                    confirmRecharge(smsCode,upValue);
                                }
                            }
                        }, amount, selectedBankCard.getBankName(), selectedBankCard.getBankNo().substring(selectedBankCard.getBankNo().length() - 4, selectedBankCard.getBankNo().length()), 0);
                        rechargeDialog.show();
                    }
                } else if (model != null && model.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // For any other outcome, the server's message is shown only if it is non-empty
                    // and the device has a network. Without a network, a network-error toast is
                    // shown instead.
                    if (NetUtils.isNet(mContext)) {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    cz_tv.setClickable(true);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                // Shows a "cancelled" toast through the xUtils application context, because the
                // activity may no longer be usable.
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Grid adapter for the amount tiles. It reads the list and the selected index it was last
     * given through updateAmounts.
     */
    class AmountAdapter extends BaseAdapter {
        List<Lamount> amounts;
        /**
         * The adapter's own copy of the highlighted index, separate from the activity's field of
         * the same name.
         */
        int selectedPosition = -1;

        public AmountAdapter(List<Lamount> amounts) {
            this.amounts = amounts;
        }

        /**
         * Swaps in the list reference and the selection, then redraws every tile. The list is
         * held, not copied.
         */
        public void updateAmounts(List<Lamount> amounts, int selectedPosition) {
            this.amounts = amounts;
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return amounts.size();
        }

        @Override
        public Object getItem(int position) {
            return amounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, convertView is not reused, so the holder is
            // local and never stored as a tag.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_bank_list_new, null);
            AmountViewHolder holder = new AmountViewHolder();
            holder.amountText = (TextView) convertView.findViewById(R.id.je_tv);
            holder.background = (RelativeLayout) convertView.findViewById(R.id.bg_layout);

            Lamount item = amounts.get(position);
            // A null item leaves the tile with its layout defaults, showing no amount and no
            // selection colours.
            if (item != null) {
                // The tile text is getParam2 with "元" appended, e.g. "100" is shown as "100元".
                holder.amountText.setText(item.getParam2() + "元");
                // The selected tile gets the je_bg1 background with white text, and every other
                // tile gets je_bg with blue text.
                if (selectedPosition == position) {
                    holder.background.setBackground(getResources().getDrawable(R.drawable.je_bg1));
                    holder.amountText.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    holder.background.setBackground(getResources().getDrawable(R.drawable.je_bg));
                    holder.amountText.setTextColor(Color.parseColor("#427CE9"));
                }
            }

            return convertView;
        }


        class AmountViewHolder {
            TextView amountText;
            RelativeLayout background;
        }
    }

    /**
     * Empty until a successful loadBankCards replaces it with a new list. An error or failed
     * status leaves it empty, so the picker stays closed.
     */
    ArrayList<GetBankCardListBean> bankCards = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getVersionName() {
        // Returns "" if the package lookup throws. That value is still sent as "version".
        String versionName = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Posts GetBankCardList with only the common fields. On status "1" it decrypts the data into a
     * JSON array and converts it to card beans.
     */
    private void loadBankCards() {
        LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();

        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetBankCardList", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        String jsontext = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(jsontext);
        params.addBodyParameter("param", param);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                loadingDialog.hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                onBankCardsResponse(arg0);
            }

            public void onBankCardsResponse(String response) {
                loadingDialog.hideLoading();
                ServiceModel model = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    String data = (String) model.getData();
                    String jsonString = EncryptUtil.httpdecrypt(data);
                    JsonArray jsonElements = GsonUtil.fromJsonToObject(jsonString, JsonArray.class);
                    ArrayList<GetBankCardListBean> bankCardListBeans = (ArrayList<GetBankCardListBean>) GsonUtil.JSONArrayToList(jsonElements, GetBankCardListBean.class);
                    // The whole list reference is replaced. A popup built earlier keeps the list
                    // it was constructed with.
                    bankCards = bankCardListBeans;
                } else if (model != null && model.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (NetUtils.isNet(mContext)) {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Posts PublicCardRechargeConfirm with the SMS code, the stored orderNo and the mode. On
     * status "1" it shows a success toast whose callback sets result 7878 and finishes.
     */
    private void confirmRecharge(String smsCode,String upValue) {
        LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.showLoading();

        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("PublicCardRechargeConfirm", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        map.put("smsCode", smsCode);
        // orderNo comes from the last successful submitRecharge response.
        map.put("o_dh", orderNo);
        map.put("upvalue", upValue);
        String jsontext = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(jsontext);
        params.addBodyParameter("param", param);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                loadingDialog.hideLoading();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                onConfirmResponse(arg0);
            }

            public void onConfirmResponse(String response) {
                loadingDialog.hideLoading();
                ServiceModel model = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    showToastSuccess("充值成功", new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object object) {
                            setResult(7878);
                            finish();
                        }
                    });
                } else if (model != null && model.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (NetUtils.isNet(mContext)) {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }
                // The SMS dialog is dismissed after every server response, whether it succeeded or
                // not. A transport error leaves the dialog open.
                if (rechargeDialog != null) {
                    rechargeDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Handles results returned to this activity. Result 5555 finishes it, and for RESULT_OK,
     * request 10 reports a "pay_result" extra while request 100 starts a payment from an
     * "orderInfo" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checked before the null-data return, so a 5555 result finishes even without an Intent.
        // Execution continues afterwards, but 5555 is not RESULT_OK, so nothing more runs.
        if (resultCode == 5555) {
            setResult(7878);
            finish();
        }
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "requestCode:" + requestCode);
            switch (requestCode) {
                case 10:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The default message stays in place for a missing or unrecognised result.
                        // "success", "fail" and "cancel" match in any case.
                        String msg = "支付异常";
                        String result = bundle.getString("pay_result");
                        Log.i(TAG, "result:" + result);

                        if (result != null) {
                            if (result.equalsIgnoreCase("success")) {
                                msg = "支付成功";
                                // On success, both the success toast, which later finishes with
                                // 7878, and the alert carrying the success message are shown.
                                showToastSuccess("充值成功", new OnSuccessListener() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        setResult(7878);
                                        finish();
                                    }
                                });
                            } else if (result.equalsIgnoreCase("fail")) {
                                msg = "支付失败";
                            } else if (result.equalsIgnoreCase("cancel")) {
                                msg = "用户取消支付";
                            }
                        }

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setMessage(msg);
                        alertDialog.setInverseBackgroundForced(true);
                        alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create().show();
                    }
                    break;
                case 100:
                    // A non-empty token id takes precedence and launches the mini program.
                    // Otherwise a non-empty trade number starts UnionPay, and with neither nothing
                    // happens.
                    OrderInfo payInfo = (OrderInfo) data.getSerializableExtra("orderInfo");
                    if (payInfo != null) {
                        if (!TextUtils.isEmpty(payInfo.getTokenId())) {
                            //[这里调用启动小程序的任务]
                            launchMiniProgram(CZActivity1.this, payInfo);
                        } else if (!TextUtils.isEmpty(payInfo.getTradeNo())) {
                            //[这里调用Tn支付的任务]
                            startUnionPay(CZActivity1.this, payInfo.getTradeNo());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Handles a returning Intent whose data URI carries a payCode query parameter. Only "2" counts
     * as success. A URI without payCode makes equals throw on null.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            String payCode = uri.getQueryParameter("payCode");
            Log.e(TAG, "payCode:" + payCode);

            if (payCode.equals("2")) {
                showToastSuccess("充值成功", new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object object) {
                        setResult(7878);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * [启动微信小程序的方法]
     *
     * @param mActivity : 上下文
     * @param mOrderInfo: 订单信息对象
     */
    public static void launchMiniProgram(Context mActivity, OrderInfo mOrderInfo) {
        // The app id from the order both creates the IWXAPI and is registered before the request
        // is sent.
        String appId = mOrderInfo.getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId);
        api.registerApp(appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mOrderInfo.getGhOriId();
        // The token is appended straight onto pathUrl, so pathUrl must already end in "?" or "&".
        // For example, "pages/pay?" with token "t1" gives "pages/pay?token_id=t1".
        req.path = mOrderInfo.getPathUrl() + "token_id=" + mOrderInfo.getTokenId();
        // A non-numeric miniProgramType throws NumberFormatException before any request is sent.
        req.miniprogramType = Integer.parseInt(mOrderInfo.getMiniProgramType());
        api.sendReq(req);
    }

    /**
     * [银联支付的进入方法]
     *
     * @param mActivity:上下文
     * @param mOrderInfo:订单交易号
     */
    public static void startUnionPay(Context mActivity, String mOrderInfo) {
        // Passes the trade number as the transaction number to UPPayAssistEx.startPay with the
        // given context.
        UPPayAssistEx.startPay(mActivity, null, null, mOrderInfo, "00");
    }


}
