package com.taltafen.qredpacket;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.camera.QrCamera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;


import backend.FriendApi;
import backend.UserRec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The contacts tab: find a user, friend requests, a friend's profile, local search, the scanner. */
public class ContactsTest extends AppTestBase {

    private static FriendApi friends() {
        return backend.api(FriendApi.class);
    }

    /** The home screen with the contacts tab shown. */
    private static HomeActivity contactsTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        waitUntil(() -> home.findViewById(R.id.ib_goToAddFriend) != null);
        return home;
    }

    private static <T extends Activity> T click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return launch(nextStarted());
    }

    private static <T extends Activity> T clickRow(Activity a, int listId, String text) throws Exception {
        ListView list = a.findViewById(listId);
        waitUntil(() -> row(list, text) >= 0);
        int i = row(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        return launch(nextStarted());
    }

    /** The first row of the list whose views show the text, or -1. */
    private static int row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A friend's profile, opened from the friend list of the contacts tab. */
    private static FriendInfoActivity profile(String friendName) throws Exception {
        HomeActivity home = contactsTab();
        return clickRow(home, R.id.friend_list_view, friendName);
    }

    @Test
    public void findUserByPhoneAndSendRequest() throws Exception {
        UserRec me = loggedIn("13811110001", "阿甲", "jia001");
        UserRec other = backend.seedUser("13811110002", "0123456789abcdef", "阿乙", "yi001");
        AddContactsActivity add = click(contactsTab(), R.id.ib_goToAddFriend);
        TextView search = add.findViewById(R.id.search_friend_edit);
        search.setText("13811110002");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> add.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        assertEquals("阿乙", ((TextView) add.findViewById(R.id.search_name)).getText().toString());

        SearchFriendInfoActivity info = click(add, R.id.search_result);
        SendFriendRequestActivity send = click(info, R.id.add_friend_tv);
        ((EditText) send.findViewById(R.id.reason_edit)).setText("我是阿甲");
        send.findViewById(R.id.right_tv).performClick();
        waitUntil(() -> "11".equals(friends().relation(other.u_id, me.u_id)));
        assertEquals("10", friends().relation(me.u_id, other.u_id));
    }

    @Test
    public void acceptRequestInNewFriendList() throws Exception {
        UserRec me = loggedIn("13811110003", "阿丙", "bing001");
        UserRec other = backend.seedUser("13811110004", "0123456789abcdef", "阿丁", "ding001");
        friends().sendRequest(other.u_id, me.u_id, "加个好友");
        cn.rongcloud.im.ui.activity.NewFriendListActivity list = click(contactsTab(), R.id.verify_ll);
        ListView rows = list.findViewById(R.id.new_friend_list_view);
        waitUntil(() -> row(rows, "阿丁") >= 0);
        rows.getAdapter().getView(row(rows, "阿丁"), null, rows).findViewById(R.id.new_friend_state_tv).performClick();
        waitUntil(() -> shows(rows.getAdapter().getView(row(rows, "阿丁"), null, rows), "已添加"));
        assertEquals("20", friends().relation(me.u_id, other.u_id));
        assertEquals("20", friends().relation(other.u_id, me.u_id));
    }

    @Test
    public void setRemarkNameOfFriend() throws Exception {
        UserRec me = loggedIn("13811110005", "阿戊", "wu001");
        UserRec other = backend.seedUser("13811110006", "0123456789abcdef", "阿己", "ji001");
        friends().makeFriends(me.u_id, other.u_id);
        FriendInfoActivity info = profile("阿己");
        FriendRemarkActivity remark = click(info, R.id.nick_name_layout);
        ((EditText) remark.findViewById(R.id.remark_edit)).setText("老己");
        remark.findViewById(R.id.text_right).performClick();
        Shadows.shadowOf(info).receiveResult(new Intent(info, FriendRemarkActivity.class),
                Shadows.shadowOf(remark).getResultCode(), Shadows.shadowOf(remark).getResultIntent());
        waitUntil(() -> "老己".equals(friends().view(me.u_id, other.u_id).get("displayName")));
    }

    @Test
    public void moveFriendIntoNewFriendGroup() throws Exception {
        UserRec me = loggedIn("13811110007", "阿庚", "geng001");
        UserRec other = backend.seedUser("13811110008", "0123456789abcdef", "阿辛", "xin001");
        friends().makeFriends(me.u_id, other.u_id);
        FriendInfoActivity info = profile("阿辛");
        Activity groups = click(info, R.id.friend_group_layout);
        cn.rongcloud.im.ui.activity.FriendGroupManageActivity manage = click(groups, R.id.text_right);
        ((EditText) manage.findViewById(R.id.group_name_edit)).setText("同事");
        manage.findViewById(R.id.add_group_tv).performClick();
        waitUntil(() -> Shadows.shadowOf(manage).getResultCode() == 9595);
        Shadows.shadowOf(groups).receiveResult(new Intent(groups, manage.getClass()), 9595, null);
        ListView list = groups.findViewById(R.id.group_list_view);
        waitUntil(() -> row(list, "同事") >= 0);
        int i = row(list, "同事");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        waitUntil(() -> "同事".equals(friends().view(me.u_id, other.u_id).get("groupName")));
    }

    @Test
    public void blacklistFriendAndSeeMyBlacklist() throws Exception {
        UserRec me = loggedIn("13811110009", "阿壬", "ren001");
        UserRec other = backend.seedUser("13811110010", "0123456789abcdef", "阿癸", "gui001");
        friends().makeFriends(me.u_id, other.u_id);
        FriendInfoActivity info = profile("阿癸");
        waitUntil(() -> ((TextView) info.findViewById(R.id.friend_group_tv)).getText().length() > 0);
        info.findViewById(R.id.setblack_slip_btn).performClick();
        waitUntil(() -> "1".equals(friends().view(me.u_id, other.u_id).get("black")));

        PersonBlackListActivity black = Robolectric.buildActivity(PersonBlackListActivity.class).setup().get();
        ListView list = black.findViewById(R.id.black_listView);
        waitUntil(() -> row(list, "阿癸") >= 0);
    }

    @Test
    public void searchLocalContactsAndOpenChat() throws Exception {
        UserRec me = loggedIn("13811110011", "阿子", "zi001");
        UserRec other = backend.seedUser("13811110012", "0123456789abcdef", "小蓝", "lan001");
        friends().makeFriends(me.u_id, other.u_id);
        HomeActivity home = contactsTab();
        waitUntil(() -> row(home.findViewById(R.id.friend_list_view), "小蓝") >= 0);
        SearchContactsActivity search = click(home, R.id.search_title);
        long loaded = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > loaded);
        ((EditText) search.findViewById(R.id.ac_et_search)).setText("小蓝");
        ListView list = search.findViewById(R.id.ac_lv_filtered_friends_list);
        waitUntil(() -> row(list, "小蓝") >= 0);
        int i = row(list, "小蓝");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Intent chat = nextStarted();
        assertTrue(String.valueOf(chat.getData()), String.valueOf(chat.getData()).contains(other.u_id));
    }

    @Test
    public void scanReceiveMoneyCodeOpensTransfer() throws Exception {
        UserRec me = loggedIn("13811110013", "阿丑", "chou001");
        UserRec payee = backend.seedUser("13811110014", "0123456789abcdef", "阿寅", "yin001");
        Shadows.shadowOf(KTApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QrCamera.setAvailable(true);
        AddContactsActivity add = click(contactsTab(), R.id.ib_goToAddFriend);
        click(add, R.id.ll_saoYiSao);
        assertTrue(QrCamera.show(KTConstant.backmoney + "?money=12.50&note=饭钱&username=" + payee.u_id));
        Intent pay = nextStarted();
        assertEquals(TranferByBackActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(payee.u_id, pay.getStringExtra("targetId"));
        assertEquals("12.50", pay.getStringExtra("money"));
        assertEquals("饭钱", pay.getStringExtra("note"));
    }

    /** QunFaActivity is started by nothing in the app; the test opens it as its caller would. */
    @Test
    public void massSendTextToChosenFriends() throws Exception {
        UserRec me = loggedIn("13811110015", "阿卯", "mao001");
        UserRec other = backend.seedUser("13811110016", "0123456789abcdef", "阿辰", "chen001");
        friends().makeFriends(me.u_id, other.u_id);
        QunFaActivity qunFa = Robolectric.buildActivity(QunFaActivity.class).setup().get();
        QunFaFriendListActivity pick = click(qunFa, R.id.single_layout);
        ListView list = pick.findViewById(R.id.contacts_listview);
        waitUntil(() -> row(list, "阿辰") >= 0);
        list.getAdapter().getView(row(list, "阿辰"), null, list).findViewById(R.id.frienditem).performClick();
        QunFaInfoActivity info = click(pick, R.id.complete_tv);
        ((EditText) info.findViewById(R.id.input_edit_text)).setText("周末聚餐");
        info.findViewById(R.id.send_tv).performClick();
        waitUntil(() -> !io.rong.imlib.cloud.ImCloud.get().getMessages(other.u_id,
                io.rong.imlib.model.Conversation.ConversationType.PRIVATE, me.u_id).isEmpty());
        io.rong.imlib.model.Message sent = io.rong.imlib.cloud.ImCloud.get().getMessages(other.u_id,
                io.rong.imlib.model.Conversation.ConversationType.PRIVATE, me.u_id).get(0);
        assertTrue(((io.rong.message.TextMessage) sent.getContent()).getContent().startsWith("周末聚餐"));
    }
}
