/*
 * Robolectric tests that drive the app's group screens end to end against a backend seeded through
 * API stubs and a simulated IM cloud, checking both what the screens show and what the backend
 * stores. Each test first calls users() (directly or through strangerPage()) to log in a fresh
 * owner who is friends with one fresh member and connected to IM, then creates a group on the
 * backend and walks the UI to it. Screens are opened by clicking a view and launching the intent
 * it started (click), and results go back to the caller by hand through receiveResult.
 * Asynchronous loads are awaited with waitUntil and settle rather than fixed sleeps, with one
 * wall-clock exception.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.Md5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.FriendApi;
import backend.GroupApi;
import backend.RedPacketApi;
import backend.UserRec;
import backend.WalletApi;
import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.ui.activity.ConversationActivity;
import cn.rongcloud.im.ui.activity.GroupListActivity;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;
import io.rong.imkit.RongIM;
import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Groups: create, my groups, and the group management screen opened from the group chat's title bar. */
public class GroupsTest extends AppTestBase {

    /**
     * Shared counter that makes every test's phone numbers and nicknames unique; users()
     * increments it, and later seeds in the same test reuse the current value with a different
     * phone prefix.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    private UserRec me;
    private UserRec other;

    /**
     * Every backend group call goes through this, so each test reads and changes groups as the
     * server sees them, not as the app caches them.
     */
    private static GroupApi groups() {
        return backend.api(GroupApi.class);
    }

    /** Logged in as 群主, friends with 成员, connected to IM. */
    private void users() throws Exception {
        // Closes the user info database before logging in as a new user, so the new login does not
        // start from the previous test's open database.
        SealUserInfoManager.getInstance().closeDB();
        int n = SEQ.incrementAndGet();
        // With n = 1 the owner's phone is "139660" + 10001 = "13966010001" and the nickname suffix
        // is "gz1"; the member uses prefix 139661 with the same n.
        me = loggedIn("139660" + (10000 + n), "群主", "gz" + n);
        other = backend.seedUser("139661" + (10000 + n), "0123456789abcdef", "成员", "cy" + n);
        backend.api(FriendApi.class).makeFriends(me.u_id, other.u_id);
        // Connecting is asynchronous, so the wait below blocks until the IM client reports the
        // owner as its current user before any chat screen is opened.
        RongIM.connect(me.token, SealAppContext.getInstance().getConnectCallback());
        waitUntil(() -> me.u_id.equals(RongIM.getInstance().getCurrentUserId()));
    }

    /**
     * Builds the home screen through its full lifecycle and switches to the contacts tab, waiting
     * for the create-group row because the tab's views only appear after the switch.
     */
    private static HomeActivity contactsTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        waitUntil(() -> home.findViewById(R.id.create_group_layuout) != null);
        return home;
    }

    /**
     * The return type is inferred from the assignment, so a caller that names the wrong activity
     * class fails with a ClassCastException at that assignment.
     */
    private static <T extends Activity> T click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return launch(nextStarted());
    }

    /** Taps the first row of the list that shows the text (waiting for it). */
    private static void clickRow(Activity a, int listId, String text) throws Exception {
        ListView list = a.findViewById(listId);
        // The index is searched again after the wait because the lambda cannot hand its result
        // out; the list is expected not to change in between.
        waitUntil(() -> row(list, text) >= 0);
        int i = row(list, text);
        // The position is also passed as the row id, and the view is freshly built from the
        // adapter rather than taken from the screen, so the click works even if the row was never
        // laid out.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static int row(ListView list, String text) {
        // Returns -1 when the adapter is not set yet or no row matches; the adapter is rechecked
        // each pass so a list without one is simply treated as empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search of a view tree for any TextView whose text contains the given text as a
     * substring, so "成员" also matches a row reading "成员123".
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // The fully qualified ViewGroup name is used even though ViewGroup is imported; both name
        // the same class.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The group's chat, then its management screen from the title bar's right button, loaded as owner. */
    private GroupInfoActivity info(String gid) throws Exception {
        // Owner and non-owner screens load the same way; the owner variant additionally waits
        // until the management row becomes visible, which the tests using info() rely on before
        // tapping management rows.
        GroupInfoActivity info = memberInfo(gid);
        waitUntil(() -> info.findViewById(R.id.manage_layout).getVisibility() == View.VISIBLE);
        return info;
    }

    /** The same screen, loaded once its managers are counted (for any member). */
    private GroupInfoActivity memberInfo(String gid) throws Exception {
        // Starting the group chat only records an intent; the chat activity is then built from the
        // next started intent so the test controls its lifecycle.
        RongIM.getInstance().startGroupChat(KTApplication(), gid, "群");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextStarted()).setup().get();
        GroupInfoActivity info = click(chat, R.id.btn_right);
        // The managers caption starts with "共" once its count has loaded, which is used as the
        // signal that the screen's group data has arrived.
        waitUntil(() -> text(info, R.id.manage_tv).startsWith("共"));
        return info;
    }

    /** Saves a new name through the name row and its edit screen. */
    private static void rename(GroupInfoActivity info, String name) throws Exception {
        // Robolectric does not route results between activities built separately, so the name
        // screen's result code and intent are forwarded to the group screen by hand at the end.
        info.findViewById(R.id.group_name_layout).performClick();
        Intent request = nextStarted();
        NickSignActivity edit = launch(request);
        ((EditText) edit.findViewById(R.id.nick_sign_edit)).setText(name);
        edit.findViewById(R.id.text_right).performClick();
        Shadows.shadowOf(info).receiveResult(request, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static android.content.Context KTApplication() {
        return com.taltafen.qredpacket.base.KTApplication.getInstance();
    }

    /**
     * Presses the positive button of the standard AlertDialog; ok() below is for the app's own
     * dialog layout, which has no standard buttons.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void createGroupFromFriends() throws Exception {
        users();
        // Opens group creation from the contacts tab, picks the friend, names the group and
        // submits; the backend then holds the owner plus the friend, hence 2 members.
        CreateGroupActivity create = click(contactsTab(), R.id.create_group_layuout);
        clickRow(create, R.id.group_pick_list, "成员");
        ((EditText) create.findViewById(R.id.group_pick_edit)).setText("周末群");
        create.findViewById(R.id.text_right).performClick();
        waitUntil(() -> !groups().groupIdsOf(me.u_id).isEmpty());
        String gid = groups().groupIdsOf(me.u_id).get(0);
        assertEquals("周末群", groups().setting(gid, "name"));
        assertEquals(2, groups().memberIds(gid).size());
        // After creation the app opens the new group's chat, whose URI carries the group id as
        // targetId.
        assertEquals(gid, nextStarted().getData().getQueryParameter("targetId"));
    }

    @Test
    public void myGroupsList() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "老乡群", other.u_id);
        GroupListActivity list = click(contactsTab(), R.id.my_group_layout);
        clickRow(list, R.id.group_pick_list, "老乡群");
        assertEquals(gid, nextStarted().getData().getQueryParameter("targetId"));
    }

    @Test
    public void renameGroup() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "旧名字", other.u_id);
        GroupInfoActivity info = info(gid);
        rename(info, "新名字");
        waitUntil(() -> "新名字".equals(groups().setting(gid, "name")));
        waitUntil(() -> "新名字".equals(((TextView) info.findViewById(R.id.chat_detail_group_name)).getText().toString()));
    }

    @Test
    public void switchOffMemberInvites() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "开关群", other.u_id);
        GroupInfoActivity info = info(gid);
        ((SwitchButton) info.findViewById(R.id.set_invite_slip_btn)).setChecked(false);
        // Switching member invitations off is expected to store "1" under allowInvit.
        waitUntil(() -> "1".equals(groups().setting(gid, "allowInvit")));
    }

    @Test
    public void makeManager() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "管理群", other.u_id);
        GroupKeepActivity keep = click(info(gid), R.id.manage_layout);
        clickRow(keep, R.id.group_pick_list, "成员");
        // Picking the member on the keep screen is expected to give them role 2 on the backend.
        waitUntil(() -> groups().roleOf(gid, other.u_id) == 2);
    }

    @Test
    public void transferOwnership() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "转让群", other.u_id);
        TranferGroupActivity transfer = click(info(gid), R.id.tranfer_group_layout);
        clickRow(transfer, R.id.group_pick_list, "成员");
        confirm();
        // After the confirmed transfer the member is expected at role 0 and the former owner at
        // role 1.
        waitUntil(() -> groups().roleOf(gid, other.u_id) == 0);
        assertEquals(1, groups().roleOf(gid, me.u_id));
    }

    @Test
    public void blacklistMember() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "黑名单群", other.u_id);
        GroupBlackListActivity black = click(info(gid), R.id.black_list_layout);
        clickRow(black, R.id.group_pick_list, "成员");
        confirm();
        waitUntil(() -> groups().isBlack(gid, other.u_id));
        // Blacklisting also removes the member, so only the owner is left in the group.
        List<String> members = groups().memberIds(gid);
        assertEquals(1, members.size());
    }

    @Test
    public void muteWholeGroup() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "禁言群", other.u_id);
        GroupSliceActivity slice = click(info(gid), R.id.slice_layout);
        // Waits 1.5 seconds of real wall-clock time, not looper time, after the mute screen opens
        // before flipping the switch.
        long t = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > t);
        ((SwitchButton) slice.findViewById(R.id.slice_all_btn)).setChecked(true);
        waitUntil(() -> "1".equals(groups().setting(gid, "isProhibit")));
    }

    /** 群主 pays from a balance of 100 with pay password 123456. */
    private void wallet() throws Exception {
        // The pay password is stored as its Md5.getMD516 form, and the same form is used wherever
        // the tests pay, so the typed "123456" must match it.
        backend.api(WalletApi.class).setPayPwd(me.u_id, Md5.getMD516("123456"));
        backend.api(WalletApi.class).deposit(me.u_id, "100");
    }

    /** Confirms the latest dialog of the app's own confirm kind (确定). */
    private static void ok() throws Exception {
        // Waits for a showing dialog because the app's confirm dialog appears asynchronously after
        // the tap.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
    }

    /** Taps a level button of the upgrade screen, confirms and pays with the password. */
    private static void buy(ImproveGroupActivity improve, int id) throws Exception {
        // Waits until the upgrade screen has loaded its user before tapping a level, then confirms
        // and waits for the password dialog, which replaces the confirm dialog as the latest one.
        waitUntil(() -> improve.user != null);
        improve.findViewById(id).performClick();
        ok();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ppet) != null);
        // The password field is the second child of the dialog_ppet container; nothing is tapped
        // after typing, and callers wait on the backend to see the purchase go through.
        ViewGroup ppet = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ppet);
        ((EditText) ppet.getChildAt(1)).setText("123456");
    }

    @Test
    public void upgradeGroupFromBalance() throws Exception {
        users();
        wallet();
        String gid = groups().createGroup(me.u_id, "升级群", other.u_id);
        GroupInfoActivity info = info(gid);
        info.findViewById(R.id.improve_group_layout).performClick();
        Intent request = nextStarted();
        ImproveGroupActivity improve = launch(request);
        buy(improve, R.id.level2_sj_tv);
        waitUntil(() -> "2".equals(groups().setting(gid, "prod")));
        // One level-2 purchase from a balance of 100 leaves "70.00", so it costs 30.00.
        assertEquals("70.00", backend.api(WalletApi.class).balance(me.u_id));
        waitUntil(() -> "高级群".equals(((TextView) improve.findViewById(R.id.level_tv)).getText().toString()));
        // Forwards the upgrade screen's result to the group screen so its level caption refreshes
        // to the new level.
        Shadows.shadowOf(info).receiveResult(request, Shadows.shadowOf(improve).getResultCode(), Shadows.shadowOf(improve).getResultIntent());
        waitUntil(() -> "高级群".equals(((TextView) info.findViewById(R.id.group_level_tv)).getText().toString()));
    }

    @Test
    public void renewUpgradedGroup() throws Exception {
        users();
        wallet();
        String gid = groups().createGroup(me.u_id, "续费群", other.u_id);
        ImproveGroupActivity improve = click(info(gid), R.id.improve_group_layout);
        buy(improve, R.id.level2_sj_tv);
        waitUntil(() -> "2".equals(groups().setting(gid, "prod")));
        // The expiry is read as a long after the first purchase so the renewal can be checked by
        // it growing.
        long expire = Long.parseLong(groups().setting(gid, "expire"));
        waitUntil(() -> "高级群".equals(((TextView) improve.findViewById(R.id.level_tv)).getText().toString()));
        buy(improve, R.id.level2_sj_tv);
        waitUntil(() -> Long.parseLong(groups().setting(gid, "expire")) > expire);
        // Two purchases of 30.00 each from 100 leave "40.00".
        assertEquals("40.00", backend.api(WalletApi.class).balance(me.u_id));
        GroupUpgradeRecordActivity records = click(improve, R.id.text_right);
        ListView list = records.findViewById(R.id.record_list_view);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The record list holds both purchases; row 1 is checked for the -30.00 charge.
        assertTrue(shows(list.getAdapter().getView(1, null, list), "-30.00"));
    }

    @Test
    public void clearInactiveMembers() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "清理群", other.u_id);
        // Ages the member on the backend so that clearing with the 7-day row removes them while
        // the owner, checked below, remains.
        groups().ageMember(gid, other.u_id, 10);
        ClearGroupActivity clear = click(info(gid), R.id.clear_group_layout);
        ListView list = clear.findViewById(R.id.time_list_view);
        waitUntil(() -> row(list, "7天未发言") >= 0);
        // The tap goes to the row's time_img inside a freshly built row view, not to the row
        // itself.
        list.getAdapter().getView(row(list, "7天未发言"), null, list).findViewById(R.id.time_img).performClick();
        ok();
        waitUntil(() -> groups().memberIds(gid).size() == 1);
        assertEquals(me.u_id, groups().memberIds(gid).get(0));
    }

    @Test
    public void changeGroupAvatar() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "头像群", other.u_id);
        GroupAvatarActivity avatar = click(info(gid), R.id.rl_groupAvatar);
        avatar.findViewById(R.id.photo_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = nextStarted();
        // Stands in for the camera by returning a 64 by 64 bitmap under "data", after which the
        // screen starts a crop intent.
        Shadows.shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        Intent crop = nextStarted();
        // Answers the crop by echoing back the path the crop intent itself carries, so the screen
        // uploads the file it asked for.
        Shadows.shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", crop.getStringExtra("path")));
        waitUntil(() -> groups().setting(gid, "portrait").endsWith(".jpg"));
    }

    /** Taps the newest notification that shows the text (pushed by the system user), returns what it starts. */
    private static Intent tapNotice(String text) throws Exception {
        NotificationManager nm = (NotificationManager) KTApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda hand out the matched notification; anyMatch stores
        // each one it examines in n[0] and stops at the first match, so n[0] is that match when
        // the wait ends.
        Notification[] n = new Notification[1];
        waitUntil(() -> Shadows.shadowOf(nm).getAllNotifications().stream().anyMatch(x -> (n[0] = x) != null
                && String.valueOf(Shadows.shadowOf(x).getContentText()).contains(text)));
        // Fires the notification's PendingIntent as a tap would, and the activity it starts is
        // returned for launching.
        n[0].contentIntent.send();
        return nextStarted();
    }

    @Test
    public void findGroupAndApplyToJoin() throws Exception {
        users();
        // The group is owned by the member alone, so the owner can find it by id and apply as an
        // outsider; its count reads "共1人" before joining.
        String gid = groups().createGroup(other.u_id, "同城群");
        AddContactsActivity add = click(contactsTab(), R.id.ib_goToAddFriend);
        TextView find = add.findViewById(R.id.find_group_edit);
        find.setText(gid);
        // Simulates the keyboard's search action, which is what starts the group search on this
        // screen.
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        clickRow(add, R.id.group_list_view, "同城群");
        SearchGroupInfoActivity view = launch(nextStarted());
        waitUntil(() -> "共1人".equals(((TextView) view.findViewById(R.id.number_tv)).getText().toString()));
        ApplyGroupActivty apply = click(view, R.id.apply_tv);
        ((EditText) apply.findViewById(R.id.reason_edit)).setText("想加入");
        apply.findViewById(R.id.right_tv).performClick();
        waitUntil(() -> groups().waiting(gid).contains(me.u_id));
    }

    @Test
    public void managerApprovesJoinRequestFromPush() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "审核群");
        // A null inviter makes this a direct join request, which pushes a review notice to the
        // owner.
        groups().requestJoin(gid, other.u_id, null);
        GroupRecommendActivity rec = launch(tapNotice("申请加入群审核群"));
        // The recommend screen wraps its list in a pull-to-refresh view, so rows are read from the
        // inner refreshable ListView.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) rec.findViewById(R.id.grouop_recommend_list_view)).getRefreshableView();
        waitUntil(() -> row(list, "申请加入群审核群") >= 0);
        list.getAdapter().getView(row(list, "申请加入群审核群"), null, list).findViewById(R.id.item_add_btn).performClick();
        waitUntil(() -> groups().memberIds(gid).contains(other.u_id));
    }

    @Test
    public void ownerAgreesToMemberInvitationFromPush() throws Exception {
        users();
        // The third user reuses this test's sequence number with the 139662 prefix, so its phone
        // cannot clash with the owner's or member's.
        UserRec third = backend.seedUser("139662" + (10000 + SEQ.get()), "0123456789abcdef", "新人", "xr" + SEQ.get());
        String gid = groups().createGroup(me.u_id, "邀请群", other.u_id);
        // The member is passed as inviter, so the owner receives an invitation notice to approve.
        groups().requestJoin(gid, third.u_id, other.u_id);
        GroupInvitedActivity invited = launch(tapNotice("邀请新人加入群邀请群"));
        clickRow(invited, R.id.group_pick_list, "新人");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> groups().memberIds(gid).contains(third.u_id));
    }

    @Test
    public void searchMoreGroupsOpensTheGroupChat() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "读书会", other.u_id);
        SearchContactsActivity search = click(contactsTab(), R.id.search_title);
        ((EditText) search.findViewById(R.id.ac_et_search)).setText("读书");
        SearchMoreGroupActivity more = click(search, R.id.ac_ll_more_groups);
        clickRow(more, R.id.ac_lv_group_list_detail_info, "读书会");
        assertEquals(gid, nextStarted().getData().getQueryParameter("targetId"));
    }

    /**
     * Set by strangerPage() and read by the tests that use it; the tests above declare their own
     * local gid, which hides this field.
     */
    private UserRec stranger;
    private String gid;

    /**
     * 群主's page of 路人, a member who is no friend: 路人 took a share of 群主's packet in the group,
     * 群主 taps the packet in the group chat (straight to its detail, as 群主 took a share too) and taps 路人 there.
     */
    private GroupNotFriendActivity strangerPage() throws Exception {
        users();
        wallet();
        // Verifies the owner's identity on the wallet backend before the packet is sent.
        backend.api(WalletApi.class).verify(me.u_id, "群主", "110101199001011234");
        stranger = backend.seedUser("139663" + (10000 + SEQ.get()), "0123456789abcdef", "路人", "lr" + SEQ.get());
        gid = groups().createGroup(me.u_id, "红包群", other.u_id, stranger.u_id);
        // Sends a 1.00 packet split into 2 shares, taken by the owner and the stranger, so the
        // stranger appears in the packet detail's list of takers.
        backend.api(RedPacketApi.class).sendLuck(me, Md5.getMD516("123456"), gid, "1.00", 2, me, stranger);
        RongIM.getInstance().startGroupChat(KTApplication(), gid, "群");
        org.robolectric.android.controller.ActivityController<ConversationActivity> chat =
                Robolectric.buildActivity(ConversationActivity.class, nextStarted()).setup();
        ListView bubbles = chat.get().findViewById(R.id.rc_list);
        waitUntil(() -> ConversationActivity.user != null && bubbles.getAdapter() != null && bubbles.getAdapter().getCount() > 0);
        // The newest bubble, the last row, is the packet just sent; its packet view is tapped, not
        // the row.
        bubbles.getAdapter().getView(bubbles.getAdapter().getCount() - 1, null, bubbles).findViewById(R.id.jmui_msg_redpacket).performClick();
        RedPacketInfoActivity detail = launch(nextStarted());
        chat.pause().stop().destroy();   // closed, its list no longer follows the cloud (into later tests)
        waitUntil(() -> detail.isCreator);
        ListView people = detail.findViewById(R.id.people_list_view);
        // Taps the stranger's photo in the detail's takers list, which opens their page for a
        // non-friend group member.
        people.getAdapter().getView(row(people, "路人"), null, people).findViewById(R.id.photo_img).performClick();
        GroupNotFriendActivity page = launch(nextStarted());
        waitUntil(() -> ((TextView) page.findViewById(R.id.tv_userName)).getText().toString().equals("ID号:" + stranger.hhNo));
        settle();   // the page's other loads (mute and blacklist state) have answered
        return page;
    }

    @Test
    public void strangerPageShowsEntryWayAndRemovesFromGroup() throws Exception {
        GroupNotFriendActivity page = strangerPage();
        waitUntil(() -> "群主邀请入群".equals(((TextView) page.findViewById(R.id.way_tv)).getText().toString()));
        assertEquals("昵称: 路人", ((TextView) page.findViewById(R.id.tv_nickName)).getText().toString());
        page.findViewById(R.id.chat_detail_del_member).performClick();
        // Removal is confirmed through the app's own dialog button, after which the member leaves
        // the group and the page finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        waitUntil(() -> !groups().memberIds(gid).contains(stranger.u_id));
        waitUntil(page::isFinishing);
    }

    @Test
    public void muteStrangerFromTheirPage() throws Exception {
        GroupNotFriendActivity page = strangerPage();
        ((SwitchButton) page.findViewById(R.id.setslience_slip_btn)).setChecked(true);
        waitUntil(() -> groups().isGagged(gid, stranger.u_id));
    }

    @Test
    public void blacklistStrangerFromTheirPage() throws Exception {
        GroupNotFriendActivity page = strangerPage();
        ((SwitchButton) page.findViewById(R.id.setblack_slip_btn)).setChecked(true);
        // Blacklisting from this page is recorded on the friend relation, where the "black" field
        // becomes "1".
        waitUntil(() -> "1".equals(backend.api(FriendApi.class).view(me.u_id, stranger.u_id).get("black")));
    }

    @Test
    public void addStrangerAsFriendFromTheirPage() throws Exception {
        SendFriendRequestActivity send = click(strangerPage(), R.id.chat_detail_add_friend);
        ((EditText) send.findViewById(R.id.reason_edit)).setText("群里认识的");
        send.findViewById(R.id.right_tv).performClick();
        waitUntil(() -> "11".equals(backend.api(FriendApi.class).relation(stranger.u_id, me.u_id)));
    }

    @Test
    public void recommendStrangersCardToAFriend() throws Exception {
        GroupNotFriendActivity page = strangerPage();
        contactsTab();   // the friends are loaded
        // The first click opens the card's recipient picker, the second opens the full friend list
        // from it.
        Activity friends = click(click(page, R.id.send_bussine_tofriend), R.id.ll_friendAll);
        settle();   // the card's user is loaded (UserInfoEngine3)
        clickRow(friends, R.id.friend_listView, "成员");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Choosing a friend shows a confirm dialog whose text previews the card with the
        // stranger's nickname.
        assertEquals("[个人名片] 路人", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv)).getText().toString());
    }

    @Test
    public void sendStrangersCardIntoTheGroup() throws Exception {
        ForwardMsgActivity pick = click(strangerPage(), R.id.send_bussine_tofriend);
        clickRow(pick, R.id.forward_business_list, "红包群");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> {
            // The member's copy of the group conversation is read from the simulated cloud, so
            // this checks delivery, not just the send.
            List<io.rong.imlib.model.Message> in = ImCloud.get().getMessages(other.u_id, Conversation.ConversationType.GROUP, gid);
            return in.get(in.size() - 1).getContent() instanceof CardMessage;
        });
        List<io.rong.imlib.model.Message> in = ImCloud.get().getMessages(other.u_id, Conversation.ConversationType.GROUP, gid);
        assertTrue(((CardMessage) in.get(in.size() - 1).getContent()).getExtra().contains(stranger.u_id));
    }

    @Test
    public void ownerOpensTheGroupsScreensAndPostsANotice() throws Exception {
        users();
        String gid = groups().createGroup(me.u_id, "公告群", other.u_id);
        GroupInfoActivity info = info(gid);
        info.findViewById(R.id.group_member_layout).performClick();
        Intent members = nextStarted();
        // The member list is started with the group id and the owner flag set.
        assertEquals(gid, members.getStringExtra("targetId"));
        assertTrue(members.getBooleanExtra("mIsCreator", false));
        info.findViewById(R.id.invite_layout).performClick();
        assertEquals(gid, nextStarted().getStringExtra("GroupId"));
        TwoCodeActivity code = click(info, R.id.group_code_layout);
        // The QR screen's caption ends with the group id.
        assertEquals("撩魅群号:" + gid, text(code, R.id.hint_tv));
        info.findViewById(R.id.report_layout).performClick();
        assertEquals(gid, nextStarted().getStringExtra("gid"));
        info.findViewById(R.id.group_notice_layout).performClick();
        Intent request = nextStarted();
        AddNoticeActivity notice = launch(request);
        ((EditText) notice.findViewById(R.id.content_tv)).setText("周六聚餐");
        notice.findViewById(R.id.send_tv).performClick();
        ok();
        waitUntil(notice::isFinishing);
        // The notice screen's result code is forwarded with no data, and the group screen then
        // shows the notice text.
        Shadows.shadowOf(info).receiveResult(request, Shadows.shadowOf(notice).getResultCode(), null);
        waitUntil(() -> "周六聚餐".equals(text(info, R.id.chat_detail_group_desc)));
        List<io.rong.imlib.model.Message> told = ImCloud.get().getMessages(other.u_id, Conversation.ConversationType.GROUP, gid);
        // The group's last message as the member sees it is a text message ending with the notice.
        assertTrue(((io.rong.message.TextMessage) told.get(told.size() - 1).getContent()).getContent().endsWith("周六聚餐"));
    }

    @Test
    public void memberReadsTheGroupNotice() throws Exception {
        users();
        String gid = groups().createGroup(other.u_id, "读公告群", me.u_id);
        // Timestamps are compared as text, so without a second's gap the notice's mtime could
        // equal the group's ctime and the inequality check below could fail.
        Thread.sleep(1100);   // posted a second after the group was made
        groups().callAs(other.u_id, "GroupNoticeAdd", "gid", gid, "content", "周日爬山");
        NoticeInfoActivity notice = click(memberInfo(gid), R.id.group_notice_layout);
        assertEquals("周日爬山", text(notice, R.id.content_tv));
        // The notice screen must show the notice's mtime, not the group's creation time.
        assertNotEquals(groups().setting(gid, "ctime"), text(notice, R.id.time_tv));
        assertEquals(groups().setting(gid, "mtime"), text(notice, R.id.time_tv));
        assertEquals("读公告群", text(notice, io.rong.imlib.R.id.title));
    }

    @Test
    public void renameAndMemberChangesElsewhereReloadTheGroupScreen() throws Exception {
        users();
        UserRec third = backend.seedUser("139664" + (10000 + SEQ.get()), "0123456789abcdef", "管理", "gl" + SEQ.get());
        String gid = groups().createGroup(other.u_id, "旧群名", me.u_id, third.u_id);
        groups().callAs(other.u_id, "SetGroupManager", "gid", gid, "username", third.u_id, "isManager", "1");
        GroupInfoActivity info = memberInfo(gid);
        // The third user was made manager, so the count reads "共1人"; after the third user and the
        // owner are removed it must drop to "共0人".
        waitUntil(() -> "共1人".equals(text(info, R.id.manage_tv)));
        groups().callAs(other.u_id, "SetGroupName", "gid", gid, "name", "新群名");
        waitUntil(() -> "新群名".equals(text(info, R.id.chat_detail_group_name)));
        // Ten rounds of 500 ms of looper time, 5 seconds in all, each followed by settle().
        for (int i = 0; i < 10; i++) {   // the reload the new name started has answered, delayed steps too
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            settle();
        }
        // Removes the third user and the viewer in one call; the removed viewer's open screen must
        // still reload its count.
        groups().callAs(other.u_id, "DeleGroupMember", "gid", gid, "l_name", third.u_id + "," + me.u_id);
        waitUntil(() -> "共0人".equals(text(info, R.id.manage_tv)));   // the removed member's screen too
    }

    @Test
    public void managerRenamesAGroupJoinedAfterTheGroupsWereCached() throws Exception {
        users();
        // Opening my groups while the owner is in none caches an empty list before the group below
        // exists.
        click(contactsTab(), R.id.my_group_layout);
        settle();   // my groups are cached (none yet)
        String gid = groups().createGroup(other.u_id, "后加群", me.u_id);
        // The viewer becomes a manager of a group joined after that cache, and renaming must still
        // work from the group screen.
        groups().callAs(other.u_id, "SetGroupManager", "gid", gid, "username", me.u_id, "isManager", "1");
        GroupInfoActivity info = memberInfo(gid);
        settle();
        rename(info, "改后名");
        waitUntil(() -> "改后名".equals(text(info, R.id.chat_detail_group_name)));
    }
}
