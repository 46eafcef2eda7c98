/*
 * Shows a user's red packet history in two tabs, received (queryMode 0) and sent (queryMode 1),
 * loaded page by page through RedPacketRecordPresenter. initView starts the first received-history
 * load and wires up the tab clicks, the pull-up paging, the row clicks and the year picker. The
 * presenter answers through showReceiveHistory or showSendHistory. These fill the header summary
 * and append rows to the shared items list that PacketRecordAdapter draws. queryMode, pageNumber
 * and items are shared by all these paths, so a tab switch clears items and resets pageNumber
 * before it loads. Tapping a row posts an encrypted, signed request for that packet's detail and
 * opens RedPacketInfoActivity with the parsed result.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.HistoryRedPacketBean;
import com.taltafen.qredpacket.Mode.Items;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
import com.taltafen.qredpacket.contract.RedPacketRecordContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.presenter.RedPacketRecordPresenter;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.LoadingDialog2;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Acts as the presenter's view, receiving the history results, and hands its presenter to the base
 * activity through bindPresenter.
 */
public class RedPacketRecordActivity extends KTBaseActivity implements RedPacketRecordContract.RedPacketRecordView {

    /**
     * Created with this activity as its callback target; the same instance is returned from
     * bindPresenter.
     */
    RedPacketRecordPresenter presenter = new RedPacketRecordPresenter(this);

    @BindView(R.id.empty_layout)
    RelativeLayout empty_layout;
    @BindView(R.id.left_layout)
    RelativeLayout left_layout;
    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.right_layout)
    RelativeLayout right_layout;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.photo_img)
    SelectableRoundedImageView photo_img;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.amount_total_tv)
    TextView amount_total_tv;
    @BindView(R.id.number_tv)
    TextView number_tv;
    @BindView(R.id.zj_tv)
    TextView zj_tv;
    @BindView(R.id.packet_list_view)
    PullToRefreshListView packet_list_view;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.fa_total_tv)
    TextView fa_total_tv;
    @BindView(R.id.bottom_layout)
    LinearLayout bottom_layout;

    /**
     * Created in initView; resetTabs and both show callbacks call it, so they depend on initView
     * having run.
     */
    PacketRecordAdapter adapter;
    /**
     * Rows requested per page; pageNumber is 1-based, raised by each pull-up and lowered again
     * when a later page comes back empty or null, so it ends on the last page that gave data.
     */
    int pageSize = 10;
    int pageNumber = 1;
    /**
     * Rows from every page loaded so far for the active tab; pages are appended, and only
     * resetTabs clears it.
     */
    ArrayList<Items> items = new ArrayList<>();

    /**
     * Built lazily on the first tap on time_tv, then reused.
     */
    com.bigkoo.pickerview.view.TimePickerView timePicker;

    int queryMode = 0;//0：自己抢到的红包 1：自己发的红包
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_record);
    }

    @Override
    public void initView() {
        setActionBarBg("#FC3D43");
        settitlecolor("#FFFFFF");
        setTitle("红包记录", R.mipmap.back_img1);
        setViewLines(8);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.send_red_packet_bg);

        // Opens on the received tab with page 1, matching queryMode's starting value of 0.
        presenter.loadReceiveHistory(pageSize, pageNumber);

        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetTabs clears the rows and sets both tabs to the unselected look before this
                // tab highlights itself; without the clear, this tab's page 1 would be appended
                // after the other tab's rows.
                resetTabs();
                queryMode = 0;
                pageNumber = 1;
                left_tv.setTextColor(Color.parseColor("#FFFFFF"));
                left_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg1));
                presenter.loadReceiveHistory(pageSize, pageNumber);
            }
        });
        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabs();
                // Set before the load so the adapter and the pull-up handler use the sent-history
                // path from here on.
                queryMode = 1;
                pageNumber = 1;
                right_tv.setTextColor(Color.parseColor("#FFFFFF"));
                right_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg1));
                presenter.loadSendHistory(pageSize, pageNumber);
            }
        });
        adapter = new PacketRecordAdapter();
        packet_list_view.setAdapter(adapter);
        // Only a pull at the bottom of the list triggers a refresh, and it is used here to load
        // more rows.
        packet_list_view.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        packet_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page of whichever tab is active; the show callbacks undo this
                // increment if that page turns out empty or null.
                pageNumber++;
                if (queryMode == 0){
                    presenter.loadReceiveHistory(pageSize, pageNumber);
                }else {
                    presenter.loadSendHistory(pageSize, pageNumber);
                }
            }

        });
        packet_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header row that the pull-to-refresh list adds, so 1 is
                // subtracted to index items.
                loadRobbingDetail(items.get(position-1).getR_id());
            }
        });
        time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePicker == null){
                    initTimePicker();
                }
                timePicker.show(null);
            }
        });

    }

    private void initTimePicker(){
        timePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the year column is enabled below, so the chosen date is shown as a
                // four-digit year.
                String time = new SimpleDateFormat("yyyy").format(date);
                time_tv.setText(time);
            }
        }).setTimeSelectChangeListener(new com.bigkoo.pickerview.listener.OnTimeSelectChangeListener() {

            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        }).setType(new boolean[]{true, false, false, false, false, false})
                .isDialog(false)
                .build();

        // Skipped when the picker has no dialog; otherwise the container spans the full width and
        // the window slides in and sits at the bottom.
        Dialog mDialog = timePicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet_record;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void showSendHistory(HistoryRedPacketBean bean) {
        // Stops the pull-up spinner first, whatever the result.
        packet_list_view.onRefreshComplete();
        if (bean != null){
            ShowImageUtils.showImageViewNormal(mContext,photo_img,bean.getU_headimgurl());
            name_tv.setText(bean.getU_name() + "共发出");
            amount_total_tv.setText(bean.getTotalAmount()+"元");
            StringUtils.UpdataTextSize(amount_total_tv);
            fa_total_tv.setText("发出红包共"+bean.getCounts()+"个");
            fa_total_tv.setVisibility(View.VISIBLE);
            // In sent mode the sent total is shown and the received counts in bottom_layout are
            // hidden; showReceiveHistory does the reverse.
            bottom_layout.setVisibility(View.GONE);
            // An empty page past the first rolls pageNumber back. For example, a pull on page 2
            // asks for 3, gets nothing and returns to 2, so the next pull asks for 3 again; page 1
            // stays at 1.
            if (bean.getItems().size() == 0)
                if (pageNumber != 1){
                    pageNumber--;
                }
            // Appends, so page 1 of a tab relies on resetTabs having emptied items.
            items.addAll(bean.getItems());
        } else if (pageNumber != 1){
            pageNumber--;
        }
        // The empty view follows all rows held, not just this page.
        if (items.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showReceiveHistory(HistoryRedPacketBean bean) {
        // Mirrors showSendHistory except for the header label and the visible summary block.
        packet_list_view.onRefreshComplete();
        if (bean != null){
            ShowImageUtils.showImageViewNormal(mContext,photo_img,bean.getU_headimgurl());
            name_tv.setText(bean.getU_name() + "共收到");
            amount_total_tv.setText(bean.getTotalAmount()+"元");
            StringUtils.UpdataTextSize(amount_total_tv);
            number_tv.setText(bean.getCounts());
            zj_tv.setText(bean.getLuckCount());
            fa_total_tv.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.VISIBLE);
            if (bean.getItems().size() == 0)
                if (pageNumber != 1){
                    pageNumber--;
                }
            items.addAll(bean.getItems());
        } else if (pageNumber != 1){
            pageNumber--;
        }
        if (items.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads items straight from the activity, so notifyDataSetChanged after each change to that
     * list is all that keeps the list view in step.
     */
    class PacketRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PacketRecordViewHolder holder = new PacketRecordViewHolder();
            // A new row is inflated on every call, so each row starts without an icon and the
            // holder only groups the four views for this call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.packetrecord_list, null);
            holder.accountTv = (TextView) convertView.findViewById(R.id.account_tv);
            holder.statusTv = (TextView) convertView.findViewById(R.id.status_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);

            Items record = items.get(position);
            holder.accountTv.setText(record.getAmount()+"元");
            holder.timeTv.setText(record.getCreateTime());
            holder.statusTv.setText(record.getNote());

            // The name column depends on the active tab: u_name in mode 0, r_name in mode 1.
            if (queryMode == 0){
                holder.nameTv.setText(record.getU_name());
            }else {
                holder.nameTv.setText(record.getR_name());
            }
            // The icon left of the name comes from typeID: "1" and "4" share pu_img, "2" uses
            // ping_img, "5" uses zuan_img, and any other value gets no icon.
            if (record.getTypeID().equals("1")){//普通红包
                holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.pu_img),
                        null,null,null);
            }else if (record.getTypeID().equals("2")){//拼手气
                holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ping_img),
                        null,null,null);
            }else if (record.getTypeID().equals("4")){
                holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.pu_img),
                        null,null,null);
            }else if (record.getTypeID().equals("5")){
                holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.zuan_img),
                        null,null,null);
            }else {
                holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,null,null);
            }
            return convertView;
        }

        class PacketRecordViewHolder {
            TextView accountTv,statusTv,timeTv,nameTv;
        }
    }

    /**
     * Clears the rows and sets both tabs to the unselected colour and background; the callers then
     * highlight the chosen tab, set queryMode and reset pageNumber to 1.
     */
    private void resetTabs() {
        items.clear();
        adapter.notifyDataSetChanged();
        left_tv.setTextColor(Color.parseColor("#FC3D43"));
        right_tv.setTextColor(Color.parseColor("#FC3D43"));
        left_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg));
        right_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg));
    }

    /**
     * Fetches one packet's detail by r_id with an xUtils POST, showing a loading dialog that
     * success and error both dismiss; on success the detail opens in RedPacketInfoActivity.
     */
    private void loadRobbingDetail(String r_id){
        final LoadingDialog2 loadingDialog = new LoadingDialog2(mContext);
        loadingDialog.show();
        if (loadingDialog!=null){
            loadingDialog.show();
        }
        RequestParams disTasksParames = new RequestParams(Url.host+"WebApiByCloud.ashx");
        // The method name is encrypted with RSAUtil and Url.RSA_KRY and sent as the method field;
        // the same encrypted string is also part of the signature below.
        final String disJson = RSAUtil.httprsa("GetRobbingDetail", Url.RSA_KRY);
        disTasksParames.addBodyParameter("method", disJson);

        //表单请求
        Map<String, Object> disParames = new HashMap<String, Object>();
        disParames.put("device", "2");
        // The form carries the cached user's u_id and token plus the target r_id.
        disParames.put("u_id", UserCahe.getInstance().getUser().getU_id());
        disParames.put("token", UserCahe.getInstance().getUser().getToken());
        disParames.put("r_id",r_id);

        // The form map is turned into JSON and then encrypted into the param field.
        String disParamesJson = GsonUtil.mapToJson1(disParames);
        String httpencrypt = EncryptUtil.httpencrypt(disParamesJson);
        disTasksParames.addBodyParameter("param", httpencrypt);
        // Request time in milliseconds as text; it is sent and also signed.
        String reqtime = System.currentTimeMillis() + "";
        disTasksParames.addBodyParameter("reqtime", reqtime);
        //MD5签名
        String Api_Key = Url.API_KEY;
        String sign = null;
        try {
            // The sign is the MD5 of the encrypted method, the encrypted param, reqtime and
            // Url.API_KEY joined in that order; if MD5 is unavailable, sign stays null.
            sign = Md5.getMD532(disJson + httpencrypt + reqtime + Api_Key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        disTasksParames.addBodyParameter("sign", sign);
        org.xutils.x.http().post(disTasksParames, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {
                // handleResult dismisses the dialog, then chooses between the failure toasts and
                // opening the detail.
                handleResult(o);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadingDialog.dismiss();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            public void handleResult(String result) {
                loadingDialog.dismiss();
                ServiceModel s = GsonUtil.fromJsonToObject(
                        result, ServiceModel.class);
                //接口返回值
                if (s == null || !s.getStatus().equals("1")) {
                    // A failure is a missing or unparsable response or any status other than "1".
                    // With no network a generic toast shows; otherwise the server's non-empty msg
                    // is shown, and a failure with no msg shows nothing.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (s != null && s.getMsg() != null && !s.getMsg().equals("")) {
                        Toast.makeText(mContext, s.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On status "1", data holds an encrypted string, which is decrypted and parsed
                    // with Gson into RobbingRedPacketsBean.
                    String dsa = (String) s.getData();
                    String decrypt = EncryptUtil.httpdecrypt(dsa);

                    Gson gson = new Gson();
                    RobbingRedPacketsBean detailBean = gson.fromJson(decrypt,RobbingRedPacketsBean.class);

                    Intent intent = new Intent();
                    intent.setClass(mContext,RedPacketInfoActivity.class);
                    // The bean is passed as the "bean" extra, so RobbingRedPacketsBean must be
                    // Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("bean",detailBean);
                    mContext.startActivity(intent);
                }

            }
        });
    }
}
