/*
 * Offers two fixed recharge ways and starts CZActivity1 with the chosen one. The amount list
 * received as "data" is kept and attached both to each way bean and to the next intent. The
 * "default" and "name" extras are passed on unchanged from this screen's intent. When the recharge
 * screen reports result 7878, the same result is passed back and this screen closes.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetRechargeModeBean;
import com.taltafen.qredpacket.Mode.Lamount;
import com.taltafen.qredpacket.adapter.RowsAdapter;
import com.taltafen.qredpacket.base.KTScreenActivity;

import java.util.ArrayList;

/**
 * 选择充值方式: the ways CZActivity1 can pay with (upvalue "10" bank card + SMS code, "12"
 * cashier); it passes "bean" plus the "data", "default" and "name" it was given, and returns
 * 7878 after a recharge.
 */
public class CZWayActivity extends KTScreenActivity {

    @BindView(R.id.way_list_view)
    ListView way_list_view;

    ArrayList<GetRechargeModeBean> ways = new ArrayList<>();
    ArrayList<Lamount> amounts;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cz_way;
    }

    @Override
    public void initView() {
        setNewTitle("选择充值方式");
        // This must be read before the beans are built, because way() puts this list into each of
        // them.
        amounts = (ArrayList<Lamount>) getIntent().getSerializableExtra("data");
        ways.add(way("10", "银行卡快捷充值", "使用已绑定的银行卡，短信验证后扣款"));
        ways.add(way("12", "收银台充值", "跳转收银台选择支付方式"));
        way_list_view.setAdapter(new RowsAdapter<GetRechargeModeBean>(mContext, ways) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The recycled row is handed to RowsAdapter's inflate together with the row
                // layout. Each row then shows only the way's name and description.
                convertView = inflate(convertView, R.layout.item_recharge_way, parent);
                ((TextView) convertView.findViewById(R.id.way_name_tv)).setText(ways.get(position).getCodeName());
                ((TextView) convertView.findViewById(R.id.way_describe_tv)).setText(ways.get(position).getDescribe());
                return convertView;
            }
        });
        way_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext, CZActivity1.class);
                intent.putExtra("bean", ways.get(position));
                intent.putExtra("data", amounts);
                intent.putExtra("default", getIntent().getSerializableExtra("default"));
                intent.putExtra("name", getIntent().getStringExtra("name"));
                // This uses request code 7878, but onActivityResult checks only the result code,
                // not this request code.
                startActivityForResult(intent, 7878);
            }
        });
    }

    /**
     * Builds a way bean: param1 carries the upvalue code ("10" or "12"), the logo is left empty,
     * and the amount list read in initView is attached.
     */
    private GetRechargeModeBean way(String upvalue, String name, String describe) {
        GetRechargeModeBean bean = new GetRechargeModeBean();
        bean.setParam1(upvalue);
        bean.setCodeName(name);
        bean.setDescribe(describe);
        bean.setLogo("");
        bean.setL_amount(amounts);
        return bean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing 7878 upward lets the screen that opened this one see that a recharge happened.
        if (resultCode == 7878) {
            setResult(7878);
            finish();
        }
    }
}
