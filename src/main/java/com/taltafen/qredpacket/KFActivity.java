/*
 * Lists customer-service contacts and opens a private chat with the one tapped. initView sets up
 * an empty string adapter and then posts GetCustomerService. The reply replaces services and
 * refills the adapter with each entry's code name, so both lists have the same length and row n
 * maps to services.get(n). A tap caches the contact's name and avatar in RongIM, then starts the
 * chat with param2 as the target user id.
 */
package com.taltafen.qredpacket;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetCustomerServiceBean;
import com.taltafen.qredpacket.base.KTScreenActivity;
import com.taltafen.qredpacket.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 联系客服：按 "GetCustomerService" 列出客服，点一项与该客服（param2 为其用户 id）私聊。
 */
public class KFActivity extends KTScreenActivity {
    /**
     * Parallel to the adapter's strings; clicks rely on the two staying aligned by index.
     */
    private final List<GetCustomerServiceBean> services = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void initView() {
        setNewTitle("联系客服");
        ListView listView = (ListView) findViewById(R.id.kf_list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetCustomerServiceBean kf = services.get(position);
                // The avatar is cached only when pic1 is set; otherwise the chat opens with
                // whatever RongIM already holds for that id.
                if (kf.getPic1() != null) {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(kf.getParam2(), kf.getCodeName(), Uri.parse(kf.getPic1())));
                }
                RongIM.getInstance().startPrivateChat(mContext, kf.getParam2(), kf.getCodeName());
            }
        });
        post("GetCustomerService", new HashMap<String, Object>(), false, new Ok() {
            @Override
            public void ok(String data) {
                JsonArray array = GsonUtil.fromJsonToObject(data, JsonArray.class);
                // Cleared before addAll, as the adapter is below, so a repeated reply replaces the
                // list instead of appending duplicates.
                services.clear();
                services.addAll(GsonUtil.JSONArrayToList(array, GetCustomerServiceBean.class));
                adapter.clear();
                for (GetCustomerServiceBean kf : services) {
                    adapter.add(kf.getCodeName());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kf;
    }
}
