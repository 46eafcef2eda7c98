package com.taltafen.qredpacket.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.database.PhoneBookEntry;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录：点“去匹配”把手机联系人（姓名 号码）交给后台匹配，列出其中的用户（通讯录名 昵称 号码）
 */
public class PhoneBookFragment extends Fragment {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_book, container, false);
        listView = (ListView) view.findViewById(R.id.phone_book_list);
        ButterKnife.bind(this, view);
        return view;
    }

    void click(View view) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
            return;
        }
        List<Map<String, String>> phones = new ArrayList<>();
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, String> phone = new HashMap<>();
                phone.put("pname", cursor.getString(0));
                phone.put("phone", cursor.getString(1));
                phones.add(phone);
            }
            cursor.close();
        }
        match(phones);
    }

    /** MatchPhoneBook: the app's users among the contacts, listed as 通讯录名  昵称  手机号. */
    private void match(List<Map<String, String>> phones) {
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("MatchPhoneBook", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("phones", phones);
        String encryptData = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", encryptData);
        String time = String.valueOf(System.currentTimeMillis());
        params.addBodyParameter("reqtime", time);
        try {
            params.addBodyParameter("sign", Md5.getMD532(method + encryptData + time + Url.API_KEY));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ServiceModel res = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (res == null || getActivity() == null) {
                    return;
                }
                if (!"1".equals(res.getStatus())) {
                    Toast.makeText(getActivity(), res.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonArray array = GsonUtil.fromJsonToObject(EncryptUtil.httpdecrypt((String) res.getData()), JsonArray.class);
                List<String> rows = new ArrayList<>();
                for (PhoneBookEntry entry : GsonUtil.JSONArrayToList(array, PhoneBookEntry.class)) {
                    rows.add(entry.getPname() + "  " + entry.getU_name() + "  " + entry.getU_sj());
                }
                listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            click(null);
        }
    }
}
