/*
 * Tests the contacts tab: friend search and requests, profile settings, local search, the QR
 * scanner, the phone book, the card and forward picker, and mass sending. Each test seeds users
 * and relations in the backend and drives real screens by clicking views. It then checks the
 * backend's relation and friend-view records, the next started intent, or what reached a
 * recipient's ImCloud inbox. Started screens are not built automatically, so click() and
 * clickRow() take each started intent from the queue and build its activity. Activity results are
 * fed back by hand with receiveResult. Tests that need IM delivery call online() first.
 */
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

    /**
     * Backend friendship API, used both to seed relations and to read them back.
     */
    private static FriendApi friends() {
        return backend.api(FriendApi.class);
    }

    /** The home screen with the contacts tab shown. */
    private static HomeActivity contactsTab() throws Exception {
        // Builds the home screen and switches to contacts. Waiting for the add-friend button
        // confirms the tab's views exist.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        waitUntil(() -> home.findViewById(R.id.ib_goToAddFriend) != null);
        return home;
    }

    /**
     * Clicks the view and builds whatever activity that click started. The return type is inferred
     * from the caller, so a screen of another class fails with a ClassCastException.
     */
    private static <T extends Activity> T click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return launch(nextStarted());
    }

    /**
     * Waits for a matching row, then clicks it with a freshly built row view and the adapter's
     * item id. It then builds the activity that was started.
     */
    private static <T extends Activity> T clickRow(Activity a, int listId, String text) throws Exception {
        ListView list = a.findViewById(listId);
        waitUntil(() -> row(list, text) >= 0);
        int i = row(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        return launch(nextStarted());
    }

    /** The first row of the list whose views show the text, or -1. */
    private static int row(ListView list, String text) {
        // Each row is built anew with getView(i, null, list) rather than read from the screen, so
        // rows outside the visible area are searched too. A missing adapter counts as no rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Needs an exact text match, unlike ChatExtTest's contains-based helper. A label such as "王小二
     * 小二  13900001111" must therefore be given whole.
     */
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

    /** A logged-in user connected to the IM stand-in, as the launcher leaves the app. */
    private static UserRec online(String phone, String name, String hhNo) throws Exception {
        // Connects to IM with the seeded token and waits until the SDK reports this user. It then
        // reopens the contacts database that the base class closed.
        UserRec me = loggedIn(phone, name, hhNo);
        io.rong.imkit.RongIM.connect(me.token, cn.rongcloud.im.SealAppContext.getInstance().getConnectCallback());
        waitUntil(() -> me.u_id.equals(io.rong.imkit.RongIM.getInstance().getCurrentUserId()));
        cn.rongcloud.im.SealUserInfoManager.getInstance().openDB();
        return me;
    }

    /**
     * Seeds a user and makes both sides friends at once, skipping the request flow.
     */
    private static UserRec friendOf(UserRec me, String phone, String name, String hhNo) {
        UserRec u = backend.seedUser(phone, "0123456789abcdef", name, hhNo);
        friends().makeFriends(me.u_id, u.u_id);
        return u;
    }

    /** What userId has received in the conversation with targetId. */
    private static java.util.List<io.rong.imlib.model.Message> inbox(String userId,
            io.rong.imlib.model.Conversation.ConversationType type, String targetId) {
        return io.rong.imlib.cloud.ImCloud.get().getMessages(userId, type, targetId);
    }

    /**
     * Waits for at least one message, then returns the newest one's text. The newest message must
     * be a TextMessage, or the cast fails.
     */
    private static String lastText(String userId, String targetId) throws Exception {
        waitUntil(() -> !inbox(userId, io.rong.imlib.model.Conversation.ConversationType.PRIVATE, targetId).isEmpty());
        java.util.List<io.rong.imlib.model.Message> in = inbox(userId,
                io.rong.imlib.model.Conversation.ConversationType.PRIVATE, targetId);
        return ((io.rong.message.TextMessage) in.get(in.size() - 1).getContent()).getContent();
    }

    /** Taps the row showing the text (the picker reacts with a dialog, not a new screen). */
    private static void tapRow(Activity a, int listId, String text) throws Exception {
        // Unlike clickRow, this passes the position as the id and builds no activity, because the
        // tap opens a dialog.
        ListView list = a.findViewById(listId);
        waitUntil(() -> row(list, text) >= 0);
        int i = row(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Types a note into the open send dialog and confirms it. */
    private static void confirm(String note) throws Exception {
        // The note field and the sure button are looked up in the latest dialog, so the dialog
        // opened by the tap must be the newest one.
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_edit_text)).setText(note);
        d.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void findUserByPhoneAndSendRequest() throws Exception {
        UserRec me = loggedIn("13811110001", "阿甲", "jia001");
        UserRec other = backend.seedUser("13811110002", "0123456789abcdef", "阿乙", "yi001");
        // The search runs on the IME search action rather than on typing, and it fills the result
        // row in place on the same screen.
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
        // After the request, the relation reads "11" from the receiver's side and "10" from the
        // sender's side. The wait is on the receiver's side.
        waitUntil(() -> "11".equals(friends().relation(other.u_id, me.u_id)));
        assertEquals("10", friends().relation(me.u_id, other.u_id));
    }

    @Test
    public void acceptRequestInNewFriendList() throws Exception {
        UserRec me = loggedIn("13811110003", "阿丙", "bing001");
        UserRec other = backend.seedUser("13811110004", "0123456789abcdef", "阿丁", "ding001");
        // The request is sent before the screen opens, so the new-friend list loads it on start.
        friends().sendRequest(other.u_id, me.u_id, "加个好友");
        cn.rongcloud.im.ui.activity.NewFriendListActivity list = click(contactsTab(), R.id.verify_ll);
        ListView rows = list.findViewById(R.id.new_friend_list_view);
        waitUntil(() -> row(rows, "阿丁") >= 0);
        // The row's state label also acts as the accept button. After accepting it shows 已添加, and
        // the relation reads "20" from both sides.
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
        assertEquals(View.GONE, info.findViewById(R.id.btn_set_slience).getVisibility());
        FriendRemarkActivity remark = click(info, R.id.nick_name_layout);
        ((EditText) remark.findViewById(R.id.remark_edit)).setText("老己");
        remark.findViewById(R.id.text_right).performClick();
        // The remark screen's result is handed to the profile by hand. The backend's displayName
        // for the friend then changes.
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
        // 9595 is the result code the group manager sets after creating a group. The same code is
        // then fed to the group list and later to the profile so that each reloads.
        waitUntil(() -> Shadows.shadowOf(manage).getResultCode() == 9595);
        Shadows.shadowOf(groups).receiveResult(new Intent(groups, manage.getClass()), 9595, null);
        ListView list = groups.findViewById(R.id.group_list_view);
        waitUntil(() -> row(list, "同事") >= 0);
        int i = row(list, "同事");
        // Tapping the new group moves the friend into it, which the backend view's groupName
        // confirms.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        waitUntil(() -> "同事".equals(friends().view(me.u_id, other.u_id).get("groupName")));
        Shadows.shadowOf(info).receiveResult(new Intent(info, groups.getClass()), 9595, null);
        waitUntil(() -> "同事".contentEquals(((TextView) info.findViewById(R.id.friend_group_tv)).getText()));
        Activity again = click(info, R.id.friend_group_layout);
        ListView list2 = again.findViewById(R.id.group_list_view);
        waitUntil(() -> row(list2, "同事") >= 0);
        View ticked = list2.getAdapter().getView(row(list2, "同事"), null, list2);
        // Reopening the group list shows the tick next to the friend's current group.
        assertEquals(View.VISIBLE, ticked.findViewById(R.id.gou_img).getVisibility());
    }

    @Test
    public void blacklistFriendAndSeeMyBlacklist() throws Exception {
        UserRec me = loggedIn("13811110009", "阿壬", "ren001");
        UserRec other = backend.seedUser("13811110010", "0123456789abcdef", "阿癸", "gui001");
        friends().makeFriends(me.u_id, other.u_id);
        FriendInfoActivity info = profile("阿癸");
        // The group label fills in once the profile has loaded, and the blacklist switch is
        // toggled only after that.
        waitUntil(() -> ((TextView) info.findViewById(R.id.friend_group_tv)).getText().length() > 0);
        info.findViewById(R.id.setblack_slip_btn).performClick();
        waitUntil(() -> "1".equals(friends().view(me.u_id, other.u_id).get("black")));

        PersonBlackListActivity black = Robolectric.buildActivity(PersonBlackListActivity.class).setup().get();
        ListView list = black.findViewById(R.id.black_listView);
        waitUntil(() -> row(list, "阿癸") >= 0);

        other.u_name = "";   // a friend with no name set still shows as blacklisted (as a card opens the page)
        // The profile is opened directly with a targetId extra. It must read the blacklist state
        // even though the record's name is now empty.
        FriendInfoActivity again = Robolectric.buildActivity(FriendInfoActivity.class,
                new Intent().putExtra("targetId", other.u_id)).setup().get();
        waitUntil(() -> ((android.widget.CompoundButton) again.findViewById(R.id.setblack_slip_btn)).isChecked());
    }

    @Test
    public void searchLocalContactsAndOpenChat() throws Exception {
        UserRec me = loggedIn("13811110011", "阿子", "zi001");
        UserRec other = backend.seedUser("13811110012", "0123456789abcdef", "小蓝", "lan001");
        friends().makeFriends(me.u_id, other.u_id);
        HomeActivity home = contactsTab();
        // Waiting for the friend in the tab's list lets the contacts load before the search screen
        // opens.
        waitUntil(() -> row(home.findViewById(R.id.friend_list_view), "小蓝") >= 0);
        SearchContactsActivity search = click(home, R.id.search_title);
        // A fixed 300 ms wall-clock pause, with the looper running, before text is typed into the
        // search box.
        long loaded = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > loaded);
        ((EditText) search.findViewById(R.id.ac_et_search)).setText("小蓝");
        ListView list = search.findViewById(R.id.ac_lv_filtered_friends_list);
        waitUntil(() -> row(list, "小蓝") >= 0);
        int i = row(list, "小蓝");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Intent chat = nextStarted();
        // The chat is started with a URI, and its data must contain the friend's id.
        assertTrue(String.valueOf(chat.getData()), String.valueOf(chat.getData()).contains(other.u_id));
    }

    /** The scanner opened from the add-friend screen; the camera stand-in then "sees" the text. */
    private static Intent scan(String text) throws Exception {
        // The scanner's camera is made available before the scanner screen is built. The assert
        // requires show() to report true, and the next started intent is how the scanner reacted
        // to the text.
        QrCamera.setAvailable(true);
        AddContactsActivity add = click(contactsTab(), R.id.ib_goToAddFriend);
        assertTrue(shows(add.findViewById(R.id.ll_saoYiSao1), "扫一扫"));
        click(add, R.id.ll_saoYiSao);
        assertTrue(QrCamera.show(text));
        return nextStarted();
    }

    @Test
    public void scanReceiveMoneyCodeOpensTransfer() throws Exception {
        loggedIn("13811110013", "阿丑", "chou001");
        UserRec payee = backend.seedUser("13811110014", "0123456789abcdef", "阿寅", "yin001");
        // The payee's code is the backmoney address with money, note and username query
        // parameters. Each lands as an extra of the transfer screen, with username passed as
        // targetId.
        Intent pay = scan(KTConstant.backmoney + "?money=12.50&note=饭钱&username=" + payee.u_id);
        assertEquals(TranferByBackActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(payee.u_id, pay.getStringExtra("targetId"));
        assertEquals("12.50", pay.getStringExtra("money"));
        assertEquals("饭钱", pay.getStringExtra("note"));
    }

    /** The group code as TwoCodeActivity draws it; a non-member gets the group's join page. */
    @Test
    public void scanGroupCodeOpensGroupInfo() throws Exception {
        UserRec me = online("13811110030", "阿风", "feng001");
        UserRec owner = backend.seedUser("13811110031", "0123456789abcdef", "阿云", "yun001");
        // The owner creates the group without me, so me is not a member and the scan leads to the
        // group's info page.
        String gid = backend.api(backend.GroupApi.class).createGroup(owner.u_id, "风云群");
        // The code is the Gson JSON of a group-typed TwoCodeModel whose TwoCode carries the group
        // id.
        Intent open = scan(new com.google.gson.Gson().toJson(new com.taltafen.qredpacket.Mode.TwoCodeModel<>("group",
                new com.taltafen.qredpacket.Mode.TwoCode("", gid, "撩魅"))));
        assertEquals(SearchGroupInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(gid, open.getStringExtra("groupId"));
    }

    /** The user code as TwoCodeActivity draws it (GetShareUrl's param2 + ID number); a friend's opens the profile. */
    @Test
    public void scanFriendsUserCodeOpensProfile() throws Exception {
        UserRec me = online("13811110032", "阿雷", "lei001");
        UserRec friend = friendOf(me, "13811110033", "阿电", "dian001");
        // The user code ends in the friend's number, dian001, not in the u_id. The profile opens
        // with the u_id that this number belongs to.
        Intent open = scan(com.taltafen.qredpacket.http.Url.host + "share?u=dian001");
        assertEquals(FriendInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(friend.u_id, open.getStringExtra("targetId"));
    }

    @Test
    public void phoneBookMatchesDeviceContactsWithUsers() throws Exception {
        loggedIn("13811110034", "阿霜", "shuang001");
        backend.seedUser("13900001111", "0123456789abcdef", "小二", "xiaoer001");
        // Every query gets the same two rows in whatever columns the app asks for. Each row holds
        // two values, so the app's query must ask for exactly two columns: name, then number.
        android.content.ContentProvider contacts = new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(android.net.Uri u, String[] cols, String s, String[] a, String o) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(cols);
                c.addRow(new Object[]{"王小二", "13900001111"});
                c.addRow(new Object[]{"张三", "13900002222"});   // not a user
                return c;
            }
            public String getType(android.net.Uri u) { return null; }
            public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
            public int delete(android.net.Uri u, String s, String[] a) { return 0; }
            public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        };
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(
                android.provider.ContactsContract.AUTHORITY, contacts);
        Activity book = click(contactsTab(), R.id.phone_book_layout);
        book.findViewById(R.id.go_pipei_layout).performClick();
        ListView list = book.findViewById(R.id.phone_book_list);
        // A matched row shows the contact name, the user's name and the phone, separated by two
        // spaces. 张三 matches no user and is left out, so the list has one row.
        waitUntil(() -> row(list, "王小二  小二  13900001111") >= 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void findStrangerByIdInSearchAllAndSendRequest() throws Exception {
        UserRec me = online("13811110035", "阿露", "lu001");
        UserRec other = backend.seedUser("13811110036", "0123456789abcdef", "阿霞", "xia001");
        AddContactsActivity add = click(contactsTab(), R.id.ib_goToAddFriend);
        SearchAllActivity search = click(add, R.id.find_friend_layout);
        TextView box = search.findViewById(R.id.search_edit);
        // The search is by user number, not phone. On the stranger's info screen, right_tv sends
        // the request directly, without a reason screen.
        box.setText("xia001");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        SearchFriendInfoActivity info = click(search, R.id.search_result);
        assertEquals("昵称:阿霞", ((TextView) info.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.right_tv).getVisibility());
        info.findViewById(R.id.right_tv).performClick();
        waitUntil(() -> "11".equals(friends().relation(other.u_id, me.u_id)));
    }

    @Test
    public void searchMoreFriendsOpensChat() throws Exception {
        UserRec me = online("13811110037", "阿雾", "wu003");
        // Four friends share the name prefix 小红. The search screen's more-friends entry is
        // awaited, and 小红4 is tapped on the full list that entry opens.
        for (int i = 1; i <= 3; i++) {
            friendOf(me, "1381111004" + i, "小红" + i, "hong00" + i);
        }
        UserRec four = friendOf(me, "13811110044", "小红4", "hong004");
        SearchContactsActivity search = click(contactsTab(), R.id.search_title);
        long loaded = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > loaded);
        ((EditText) search.findViewById(R.id.ac_et_search)).setText("小红");
        waitUntil(() -> search.findViewById(R.id.ac_ll_more_friends).getVisibility() == View.VISIBLE);
        SearchMoreFriendsActivity more = click(search, R.id.ac_ll_more_friends);
        tapRow(more, R.id.ac_lv_friend_list_detail_info, "小红4");
        Intent chat = nextStarted();
        assertTrue(String.valueOf(chat.getData()), String.valueOf(chat.getData()).contains(four.u_id));
    }

    /** The card picker's friend list search bar, in the chat with 阿冰 (as MyContactCardPlugin opens the picker). */
    @Test
    public void sendCardOfFriendFoundInPickerSearch() throws Exception {
        UserRec me = online("13811110045", "阿雪", "xue001");
        UserRec chat = friendOf(me, "13811110046", "阿冰", "bing002");
        UserRec card = friendOf(me, "13811110047", "阿霰", "xian001");
        // Opened as the card plugin opens it: flag 1, isSingle true, the chat partner as userId
        // and an empty groupId.
        ForwardMsgActivity pick = launch(new Intent(KTApplication.getInstance(), ForwardMsgActivity.class).setFlags(1)
                .putExtra("isSingle", true).putExtra("userId", chat.u_id).putExtra("groupId", ""));
        FriendListActivity list = click(pick, R.id.ll_friendAll);
        SearchFriendBusinessActivity search = click(list, R.id.search_title);
        ((EditText) search.findViewById(R.id.ac_et_search)).setText("阿霰");
        tapRow(search, R.id.ac_lv_friend_list_detail_info, "阿霰");
        // An empty note is confirmed, and the card still reaches the chat partner.
        confirm("");
        waitUntil(() -> !inbox(chat.u_id, io.rong.imlib.model.Conversation.ConversationType.PRIVATE, me.u_id).isEmpty());
        cn.rongcloud.im.message.CardMessage sent = (cn.rongcloud.im.message.CardMessage) inbox(chat.u_id,
                io.rong.imlib.model.Conversation.ConversationType.PRIVATE, me.u_id).get(0).getContent();
        assertTrue(sent.getExtra(), sent.getExtra().contains(card.u_id));
    }

    /** Contacts tab -> 群发助手 -> friends or groups; picks one row. */
    private static QunFaInfoActivity qunFa(int kind, String name) throws Exception {
        // kind is the id of the friends entry or the groups entry. Clicking the row's frienditem
        // selects it, and complete_tv opens the compose screen for the selection.
        QunFaActivity qunFa = click(contactsTab(), R.id.qun_fa_layout);
        Activity pick = click(qunFa, kind);
        ListView list = pick.findViewById(R.id.contacts_listview);
        waitUntil(() -> row(list, name) >= 0);
        list.getAdapter().getView(row(list, name), null, list).findViewById(R.id.frienditem).performClick();
        return click(pick, R.id.complete_tv);
    }

    @Test
    public void massSendTextToChosenFriends() throws Exception {
        UserRec me = loggedIn("13811110015", "阿卯", "mao001");
        UserRec other = friendOf(me, "13811110016", "阿辰", "chen001");
        QunFaInfoActivity info = qunFa(R.id.single_layout, "阿辰");
        ((EditText) info.findViewById(R.id.input_edit_text)).setText("周末聚餐");
        info.findViewById(R.id.send_tv).performClick();
        // startsWith allows for anything the app adds after the typed text.
        assertTrue(lastText(other.u_id, me.u_id).startsWith("周末聚餐"));
    }

    @Test
    public void massSendPictureToChosenFriends() throws Exception {
        UserRec me = loggedIn("13811110026", "阿水", "shui001");
        UserRec other = friendOf(me, "13811110027", "阿火", "huo001");
        QunFaInfoActivity info = qunFa(R.id.single_layout, "阿火");
        // pic_img starts a picker, whose intent is answered with a 40x30 JPEG written to the
        // cache. A confirm screen then starts with a path extra, which is echoed back so the image
        // is sent.
        info.findViewById(R.id.pic_img).performClick();
        java.io.File jpeg = new java.io.File(info.getCacheDir(), "album.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpeg)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(info).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(jpeg)));
        Intent confirm = nextStarted();
        Shadows.shadowOf(info).receiveResult(confirm, Activity.RESULT_OK,
                new Intent().putExtra("path", confirm.getStringExtra("path")));
        waitUntil(() -> !inbox(other.u_id, io.rong.imlib.model.Conversation.ConversationType.PRIVATE, me.u_id).isEmpty());
        assertTrue(inbox(other.u_id, io.rong.imlib.model.Conversation.ConversationType.PRIVATE, me.u_id).get(0)
                .getContent() instanceof io.rong.message.ImageMessage);
    }

    @Test
    public void massSendTextToChosenGroups() throws Exception {
        UserRec me = online("13811110028", "阿土", "tu001");
        UserRec member = friendOf(me, "13811110029", "阿石", "shi001");
        String gid = backend.api(backend.GroupApi.class).createGroup(me.u_id, "石土群", member.u_id);
        QunFaInfoActivity info = qunFa(R.id.group_layout, "石土群");
        ((EditText) info.findViewById(R.id.input_edit_text)).setText("群里开会");
        info.findViewById(R.id.send_tv).performClick();
        waitUntil(() -> !inbox(member.u_id, io.rong.imlib.model.Conversation.ConversationType.GROUP, gid).isEmpty());
        assertTrue(((io.rong.message.TextMessage) inbox(member.u_id, io.rong.imlib.model.Conversation.ConversationType.GROUP,
                gid).get(0).getContent()).getContent().startsWith("群里开会"));
    }

    @Test
    public void receivedFriendRequestShowsRedDots() throws Exception {
        UserRec me = online("13811110017", "阿巳", "si001");
        UserRec other = backend.seedUser("13811110018", "0123456789abcdef", "阿午", "wu002");
        HomeActivity home = contactsTab();
        // The verification dot is hidden before any request and appears once a request arrives
        // while the tab is open. Tapping the verification entry hides it at once, with no wait.
        assertEquals(View.GONE, home.findViewById(R.id.friend_verification_num).getVisibility());
        friends().sendRequest(other.u_id, me.u_id, "你好");
        waitUntil(() -> home.findViewById(R.id.friend_verification_num).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.all_friend_number).getVisibility());
        home.findViewById(R.id.verify_ll).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.friend_verification_num).getVisibility());
    }

    /** MyContactCardPlugin opens the picker like this in the chat with 阿申 (ChatExtTest covers the plugin). */
    @Test
    public void sendCardOfFriendPickedFromFriendList() throws Exception {
        UserRec me = online("13811110019", "阿未", "wei001");
        UserRec chat = friendOf(me, "13811110020", "阿申", "shen001");
        UserRec card = friendOf(me, "13811110021", "阿酉", "you001");
        ForwardMsgActivity pick = launch(new Intent(KTApplication.getInstance(), ForwardMsgActivity.class).setFlags(1)
                .putExtra("isSingle", true).putExtra("userId", chat.u_id).putExtra("groupId", ""));
        FriendListActivity list = click(pick, R.id.ll_friendAll);
        tapRow(list, R.id.friend_listView, "阿酉");
        confirm("推荐给你");
        // The card arrives first and the note follows as the newest message, so lastText reads the
        // note and get(0) reads the card.
        assertEquals("推荐给你", lastText(chat.u_id, me.u_id));
        cn.rongcloud.im.message.CardMessage sent = (cn.rongcloud.im.message.CardMessage) inbox(chat.u_id,
                io.rong.imlib.model.Conversation.ConversationType.PRIVATE, me.u_id).get(0).getContent();
        assertTrue(sent.getExtra(), sent.getExtra().contains(card.u_id));
    }

    /** Nothing in the app opens the picker in forward mode; the test opens it as such a caller would. */
    @Test
    public void forwardToFriendFromPicker() throws Exception {
        UserRec me = online("13811110022", "阿戌", "xu001");
        UserRec to = friendOf(me, "13811110023", "阿亥", "hai001");
        // With no flags or extras, the picker runs in forward mode. The typed note arrives as the
        // friend's newest text message.
        ForwardMsgActivity pick = launch(new Intent(KTApplication.getInstance(), ForwardMsgActivity.class));
        FriendListActivity list = click(pick, R.id.ll_friendAll);
        tapRow(list, R.id.friend_listView, "阿亥");
        confirm("看看这个");
        assertEquals("看看这个", lastText(to.u_id, me.u_id));
    }

    /** Nothing in the app opens the picker in share mode; the test opens it as such a caller would. */
    @Test
    public void shareToRecentConversation() throws Exception {
        UserRec me = online("13811110024", "阿金", "jin001");
        UserRec to = friendOf(me, "13811110025", "阿木", "mu001");
        // Messaging 阿木 first creates a recent conversation, which fills row 0 of the share list.
        io.rong.imkit.RongIM.getInstance().sendMessage(io.rong.imlib.model.Message.obtain(to.u_id,
                io.rong.imlib.model.Conversation.ConversationType.PRIVATE, io.rong.message.TextMessage.obtain("在吗")),
                null, null, null);
        ForwardMsgActivity pick = launch(new Intent(KTApplication.getInstance(), ForwardMsgActivity.class)
                .setFlags(4).putExtra("type", "红包游戏"));
        ListView list = pick.findViewById(R.id.forward_business_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        confirm("");
        // With flag 4 and a type extra, the sent text equals the type. lastText is polled, and it
        // does its own wait for a first message.
        waitUntil(() -> "红包游戏".equals(lastText(to.u_id, me.u_id)));
    }
}
