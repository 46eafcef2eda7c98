/*
 * On demand, reads every phone contact as a name and number pair and posts the list as
 * MatchPhoneBook. Each returned PhoneBookEntry is shown as one text row. click first makes sure
 * READ_CONTACTS is granted. If not, it asks and stops, and onRequestPermissionsResult calls it
 * again with a null view once the first result is granted. Only a reply with status "1" that
 * arrives while the fragment has an activity replaces the list.
 */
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

import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.database.PhoneBookEntry;
import com.taltafen.qredpacket.http.WebCall;
import com.taltafen.qredpacket.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录：点“匹配通讯录”读出手机联系人（姓名 号码），交后台匹配，列出已注册的（姓名 昵称 号码）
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

    /**
     * Called with null from onRequestPermissionsResult, so it must not use its view argument.
     */
    void click(View view) {
        // Without READ_CONTACTS it only asks and returns; the read happens on the next call.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
            return;
        }
        List<Map<String, String>> phones = new ArrayList<>();
        // Only display name and number are requested, so column 0 is the name and column 1 the
        // number; a contact with two numbers gives two entries.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor leaves phones empty, and the empty list is still posted.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, String> phone = new HashMap<>();
                phone.put("pname", cursor.getString(0));
                phone.put("phone", cursor.getString(1));
                phones.add(phone);
            }
            cursor.close();
        }
        Map<String, Object> param = new HashMap<>();
        // Sent under the key "phones" as a list of maps with keys "pname" and "phone".
        param.put("phones", phones);
        WebCall.post("MatchPhoneBook", param, new WebCall.Listener() {
            @Override
            public void onReply(String status, String msg, String data) {
                // Any other status, or a fragment no longer attached, leaves the list as it was.
                if (!"1".equals(status) || getActivity() == null) {
                    return;
                }
                List<String> rows = new ArrayList<>();
                // data is parsed as a JSON array, and each element is mapped to a PhoneBookEntry.
                for (PhoneBookEntry entry : GsonUtil.JSONArrayToList(GsonUtil.fromJsonToObject(data, JsonArray.class), PhoneBookEntry.class)) {
                    // Fields are joined by two spaces: pname A, u_name B and u_sj 123 give "A  B
                    // 123".
                    rows.add(entry.getPname() + "  " + entry.getU_name() + "  " + entry.getU_sj());
                }
                listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks only the first result and ignores requestCode; a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            click(null);
        }
    }
}
