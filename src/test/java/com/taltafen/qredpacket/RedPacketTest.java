/*
 * Drives the red packet flows end to end through the app's own screens under Robolectric. The
 * backend APIs set up accounts, friendships and groups, and afterwards they read balances and
 * packet shares to check each result. Each test builds its users with account and then switches
 * the device's logged-in user through home or chat, so one test can act as several phones in turn.
 * Screens are picked up with started after a tap, and dialogs are found by a view id they contain
 * with dialogWith. Payment is finished by typing into the pay dialog with pay, and grab results
 * are read from the notice dialog or the detail screen and compared with the wallet balances.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.face.ErrorInfo;
import com.codersun.fingerprintcompat.FingerManager;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.Md5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import backend.FriendApi;
import backend.GroupApi;
import backend.RedPacketApi;
import backend.UserRec;
import backend.WalletApi;
import cn.rongcloud.im.message.RedPacketMessage;
import cn.rongcloud.im.ui.activity.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Red packets from the chat screen: send (private, ordinary, luck, exclusive), pay, grab, detail, history. */
public class RedPacketTest extends AppTestBase {

    /**
     * Shorthand for the wallet API; balances come back as two-decimal strings such as "94.80", and
     * every balance assert compares those strings.
     */
    private static WalletApi wallet() {
        return backend.api(WalletApi.class);
    }

    /**
     * Shorthand for the red packet API, which the tests use to read the shares of the newest
     * packet and to expire it.
     */
    private static RedPacketApi packets() {
        return backend.api(RedPacketApi.class);
    }

    /** A user with real name checked, pay password 123456 and a balance. */
    private static UserRec account(String phone, String name, String balance) throws Exception {
        // The third argument is "rp" plus the last four digits of the 11-digit phone, so
        // 13800006001 gives rp6001; walletPage waits for this "rp" text on the Me tab to know the
        // user has loaded.
        UserRec u = loggedIn(phone, name, "rp" + phone.substring(7));
        // chat later waits for getRealAuth to be "1", so every account is given a real-name check
        // here.
        wallet().verify(u.u_id, name, "110101199001011234");
        // The pay password is stored as its Md5.getMD516 digest, while pay types the plain
        // "123456" into the dialog.
        wallet().setPayPwd(u.u_id, Md5.getMD516("123456"));
        // The starting balance, as a decimal string, is the base that every later balance assert
        // counts from.
        wallet().deposit(u.u_id, balance);
        return u;
    }

    /** u's login on the device cache (as on u's own phone). */
    private static void login(UserRec u) {
        // Only u_id and token are set; replacing this cached user is what makes later taps act as
        // u, which the too-late test relies on when it switches back without reopening a chat.
        com.taltafen.qredpacket.Mode.User user = new com.taltafen.qredpacket.Mode.User();
        user.setU_id(u.u_id);
        user.setToken(u.token);
        com.taltafen.qredpacket.base.UserCahe.getInstance().setUser(user);
    }

    /** Logs in as u (device cache) and opens home, waiting for the IM connection. */
    private static HomeActivity home(UserRec u) throws Exception {
        login(u);
        cn.rongcloud.im.SealUserInfoManager.getInstance().closeDB();   // as after a logout: no other user's cache
        // With a cached user, MainActivity's launch goes on to HomeActivity, which started then
        // picks up.
        Robolectric.buildActivity(MainActivity.class).setup();
        HomeActivity home = started(HomeActivity.class);
        // Both conditions are needed: the status alone could already be CONNECTED for the user
        // logged in before, so the current IM user id must also be u's.
        waitUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                && u.u_id.equals(RongIM.getInstance().getCurrentUserId()));
        return home;
    }

    /** Me tab -> 我的钱包 of u, once the wallet page has the user. */
    private static AccountActivity walletPage(UserRec u) throws Exception {
        HomeActivity home = home(u);
        // The Me tab is opened first, and the wallet entry is tapped only once number_tv shows u's
        // "rp" number.
        home.findViewById(R.id.actionbar_me_layout).performClick();
        waitUntil(() -> home.findViewById(R.id.number_tv) != null
                && ((TextView) home.findViewById(R.id.number_tv)).getText().toString().contains("rp"));
        home.findViewById(R.id.account_layout).performClick();
        AccountActivity a = started(AccountActivity.class);
        // a.user is the wallet page's own field; non-null means its user request has answered.
        waitUntil(() -> a.user != null);
        settle();   // its own user load (which arms the switches) has answered too
        return a;
    }

    /** Logs in as u, opens home and then the chat with target, waiting for the user's state. */
    private static ConversationActivity chat(UserRec u, Conversation.ConversationType type, String target) throws Exception {
        HomeActivity home = home(u);
        // The chat titles are fixed placeholders and play no part in any assert.
        if (type == Conversation.ConversationType.GROUP) {
            RongIM.getInstance().startGroupChat(home, target, "群");
        } else {
            RongIM.getInstance().startPrivateChat(home, target, "好友");
        }
        ConversationActivity chat = started(ConversationActivity.class);
        // The static user must be loaded and real-name checked before any plugin is tapped; the
        // "1" comes from account's verify call.
        waitUntil(() -> ConversationActivity.user != null && "1".equals(ConversationActivity.user.getRealAuth()));
        return chat;
    }

    /** Taps a plugin of the chat's "+" board by its title. */
    private static void plugin(Activity chat, String title) {
        if (chat.findViewById(R.id.rc_plugin_grid) == null) {   // the board is not open yet
            chat.findViewById(R.id.rc_plugin_toggle).performClick();
        }
        GridView grid = chat.findViewById(R.id.rc_plugin_grid);
        // Each cell is rebuilt from the adapter; its second child is the title TextView, which is
        // matched exactly against title.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString())) {
                // The position is passed as both position and id; a title that matches no cell
                // fails the test with the AssertionError below.
                grid.performItemClick(cell, i, i);
                return;
            }
        }
        throw new AssertionError("no plugin " + title);
    }

    /** Builds the next activity of this type the app starts (others started meanwhile are passed over). */
    private static <T extends Activity> T started(Class<T> type) throws Exception {
        // A one-element array lets the lambda hand the matching intent back out.
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each pass drains the application's queue of started intents, and intents of other
            // types are consumed and dropped, so a screen still needed must be picked up before a
            // later started call passes over it.
            for (Intent i; (i = org.robolectric.Shadows.shadowOf(com.taltafen.qredpacket.base.KTApplication.getInstance())
                    .getNextStartedActivity()) != null; ) {
                // Implicit intents carry no component; they are resolved through the package
                // manager and given the resolved class name so they can be compared and launched.
                android.content.pm.ResolveInfo ri = i.getComponent() != null ? null
                        : com.taltafen.qredpacket.base.KTApplication.getInstance().getPackageManager().resolveActivity(i, 0);
                if (ri != null) {
                    i.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                }
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The matched intent goes to launch, which builds and returns the activity for it.
        return launch(found[0]);
    }

    /** The newest shown dialog holding the view id, waiting for it. */
    private static Dialog dialogWith(int id) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            // Every shown dialog is scanned, and the last match in ShadowDialog's list is kept, so
            // among several matching dialogs the later one wins; dismissed dialogs are skipped
            // through isShowing.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Types the pay password into the open pay dialog. */
    private static void pay(String pwd) throws Exception {
        // Child 1 of the dialog_ppet container is the password EditText. No button is pressed
        // afterwards, so the dialog acts on the text itself, and callers then wait for a toast or
        // for the send screen to finish.
        ViewGroup ppet = dialogWith(R.id.dialog_ppet).findViewById(R.id.dialog_ppet);
        ((EditText) ppet.getChildAt(1)).setText(pwd);
    }

    /** The newest red packet bubble of the chat (tap its jmui_msg_redpacket to open it). */
    private static View lastBubble(ConversationActivity chat) throws Exception {
        ListView list = chat.findViewById(R.id.rc_list);
        // This waits until the chat's messages have loaded, because an empty list would leave no
        // bubble to take.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The view is built fresh from the adapter for the last position instead of being taken
        // from the screen, so a click on it runs the adapter's listeners for the newest message.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static void waitToast(String text) throws Exception {
        // Only the latest toast's text is compared, so an earlier toast with the same text does
        // not count once another toast has followed.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void privatePacketIsPaidWithThePasswordAndPostedIntoTheChat() throws Exception {
        UserRec friend = account("13800006001", "小红", "0");
        // The friend starts at 0 and the sender at 100, so only this packet moves money: 100.00 −
        // 5.20 = 94.80.
        UserRec me = account("13800006002", "小明", "100");
        // This chat is opened before the two users are friends, so the 红包 plugin only shows the
        // not-a-friend toast and opens no send screen.
        ConversationActivity stranger = chat(me, Conversation.ConversationType.PRIVATE, friend.u_id);
        plugin(stranger, "红包");
        waitToast("该用户不是您好友");
        backend.api(FriendApi.class).makeFriends(me.u_id, friend.u_id);
        // The chat is reopened after makeFriends so the friend state is loaded again; mIsFriend is
        // static on ConversationActivity.
        ConversationActivity chat = chat(me, Conversation.ConversationType.PRIVATE, friend.u_id);
        waitUntil(() -> ConversationActivity.mIsFriend);

        plugin(chat, "红包");
        SingleSendPacketActivity send = started(SingleSendPacketActivity.class);
        ((EditText) send.findViewById(R.id.account_edit_tv)).setText("5.20");
        ((EditText) send.findViewById(R.id.r_name_edit)).setText("生日快乐");
        openPay(send, R.id.cz_tv);
        // The wrong password comes first, and the balance must stay at 100.00, so a failed payment
        // charges nothing.
        pay("654321");
        waitToast("支付密码错误");
        assertEquals("100.00", wallet().balance(me.u_id));

        // The right password, typed into the same dialog, pays; the send screen finishing marks
        // success.
        pay("123456");
        waitUntil(send::isFinishing);
        assertEquals("94.80", wallet().balance(me.u_id));
        // This reads the backend's message store for the friend's side of the private
        // conversation, and the newest entry must be the packet message.
        List<io.rong.imlib.model.Message> got = ImCloud.get().getMessages(friend.u_id, Conversation.ConversationType.PRIVATE, me.u_id);
        assertTrue(got.get(got.size() - 1).getContent() instanceof RedPacketMessage);
        // the packet is in the chat (the server posted it) when the chat shows again
        RongIM.getInstance().startPrivateChat(chat, friend.u_id, "小红");
        View bubble = lastBubble(started(ConversationActivity.class));
        assertEquals("生日快乐", ((TextView) bubble.findViewById(R.id.redpacket_name_tv)).getText().toString());
    }

    /** from sends a private packet to to, through the chat's 红包 plugin, and pays it. */
    private static void sendPrivate(UserRec from, UserRec to, String amount) throws Exception {
        // The same pay path as the first test, with the right password at once; it returns when
        // the send screen finishes, with amount taken from from's balance.
        ConversationActivity chat = chat(from, Conversation.ConversationType.PRIVATE, to.u_id);
        waitUntil(() -> ConversationActivity.mIsFriend);
        SingleSendPacketActivity send = payScreen(chat, amount);
        pay("123456");
        waitUntil(send::isFinishing);
    }

    /** The chat's 红包 plugin: the send screen with the amount filled and its pay dialog open. */
    private static SingleSendPacketActivity payScreen(ConversationActivity chat, String amount) throws Exception {
        // Only the amount is filled in; the greeting field stays empty.
        plugin(chat, "红包");
        SingleSendPacketActivity send = started(SingleSendPacketActivity.class);
        ((EditText) send.findViewById(R.id.account_edit_tv)).setText(amount);
        openPay(send, R.id.cz_tv);
        return send;
    }

    /** Taps the send button until the pay dialog shows (the screen first loads the user). */
    private static void openPay(Activity send, int buttonId) throws Exception {
        // The dialog showing before the taps is remembered, so an older pay dialog cannot end the
        // wait.
        Dialog before = ShadowDialog.getLatestDialog();
        waitUntil(() -> {
            // The button is tapped again on every pass, because taps made before the screen has
            // loaded its user do not open the dialog.
            send.findViewById(buttonId).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d != null && d.isShowing() && d.findViewById(R.id.dialog_ppet) != null;
        });
    }

    /** Fills the group packet screen's tab (count, amount ids), taps its send button and pays. */
    private static void sendGroup(GroupSendPacketActivity send, int countId, String count, int amountId, String amount,
                                  int buttonId) throws Exception {
        // countId 0 means the tab has no count field, which is how the exclusive test calls it.
        if (countId != 0) {
            ((EditText) send.findViewById(countId)).setText(count);
        }
        ((EditText) send.findViewById(amountId)).setText(amount);
        openPay(send, buttonId);
        pay("123456");
        waitUntil(send::isFinishing);
    }

    private static String notice() throws Exception {
        // Reads the text of the newest shown notice dialog, the one that says why a packet cannot
        // be grabbed.
        return ((TextView) dialogWith(R.id.red_packet_notice_tv).findViewById(R.id.red_packet_notice_tv)).getText().toString();
    }

    @Test
    public void privatePacketIsOpenedOnceFromItsBubbleAndShowsInDetailAndHistory() throws Exception {
        // The receiver starts at 0, so after the grab its balance equals the packet: 0 + 8.88 =
        // 8.88.
        UserRec me = account("13800006012", "阿珍", "0");
        UserRec friend = account("13800006011", "阿强", "50");
        backend.api(FriendApi.class).makeFriends(me.u_id, friend.u_id);
        // The friend sends first from its own login; chat then switches the device to the
        // receiver.
        sendPrivate(friend, me, "8.88");

        ConversationActivity chat = chat(me, Conversation.ConversationType.PRIVATE, friend.u_id);
        // The first tap on the bubble shows the open dialog, and tapping iv_open grabs the packet
        // and leads to the detail screen showing the amount.
        lastBubble(chat).findViewById(R.id.jmui_msg_redpacket).performClick();
        dialogWith(R.id.iv_open).findViewById(R.id.iv_open).performClick();
        RedPacketInfoActivity info = started(RedPacketInfoActivity.class);
        assertEquals("8.88", ((TextView) info.findViewById(R.id.account_tv)).getText().toString());
        assertEquals("8.88", wallet().balance(me.u_id));

        // opened again: straight to the detail, no second share
        ConversationActivity again = chat(me, Conversation.ConversationType.PRIVATE, friend.u_id);
        // A second tap on a packet already grabbed goes straight to RedPacketInfoActivity without
        // an open dialog, and the balance stays 8.88.
        lastBubble(again).findViewById(R.id.jmui_msg_redpacket).performClick();
        started(RedPacketInfoActivity.class);
        assertEquals("8.88", wallet().balance(me.u_id));

        // The detail screen's right action opens the history, whose received totals show one
        // packet of 8.88元.
        info.findViewById(R.id.text_right).performClick();
        RedPacketRecordActivity record = started(RedPacketRecordActivity.class);
        waitUntil(() -> "8.88元".equals(((TextView) record.findViewById(R.id.amount_total_tv)).getText().toString()));
        assertEquals("1", ((TextView) record.findViewById(R.id.number_tv)).getText().toString());
    }

    @Test
    public void luckPacketIsARandomSplitEachMemberGrabsOnceThenItIsAllTaken() throws Exception {
        UserRec a = account("13800006022", "甲", "0");
        UserRec b = account("13800006023", "乙", "0");
        // The owner has 20; a luck packet of 2 shares totalling 1.00 leaves 19.00.
        UserRec owner = account("13800006021", "群主", "20");
        String gid = backend.api(GroupApi.class).createGroup(owner.u_id, "红包群", a.u_id, b.u_id);
        ConversationActivity chat = chat(owner, Conversation.ConversationType.GROUP, gid);
        plugin(chat, "拼手气红包");
        GroupSendPacketActivity send = started(GroupSendPacketActivity.class);
        sendGroup(send, R.id.number_edit_tv, "2", R.id.account_edit_tv, "1.00", R.id.cz_tv);

        assertEquals("19.00", wallet().balance(owner.u_id));
        // The backend splits 1.00 into the two shares in advance, so only their sum is fixed, for
        // example 0.37 + 0.63.
        List<String> shares = packets().shares(packets().lastPacketId());
        assertEquals(2, shares.size());
        assertEquals(new BigDecimal("1.00"), new BigDecimal(shares.get(0)).add(new BigDecimal(shares.get(1))));

        ConversationActivity chatA = chat(a, Conversation.ConversationType.GROUP, gid);
        lastBubble(chatA).findViewById(R.id.jmui_msg_redpacket).performClick();
        dialogWith(R.id.iv_open).findViewById(R.id.iv_open).performClick();
        RedPacketInfoActivity info = started(RedPacketInfoActivity.class);
        // The first member to grab gets the first share in the list, so a's amount equals
        // shares.get(0).
        assertEquals(shares.get(0), ((TextView) info.findViewById(R.id.account_tv)).getText().toString());
        // A second tap by a goes straight to the detail screen and pays no second share.
        lastBubble(chatA).findViewById(R.id.jmui_msg_redpacket).performClick();
        started(RedPacketInfoActivity.class);
        assertEquals(shares.get(0), wallet().balance(a.u_id));

        // The owner, who is also a member, takes the second share and leaves none for b.
        ConversationActivity chatOwner = chat(owner, Conversation.ConversationType.GROUP, gid);
        lastBubble(chatOwner).findViewById(R.id.jmui_msg_redpacket).performClick();
        dialogWith(R.id.iv_open).findViewById(R.id.iv_open).performClick();
        started(RedPacketInfoActivity.class);

        ConversationActivity chatB = chat(b, Conversation.ConversationType.GROUP, gid);
        lastBubble(chatB).findViewById(R.id.jmui_msg_redpacket).performClick();
        // b's tap shows the all-taken notice without an open dialog, and b's balance stays at
        // 0.00.
        assertEquals("手慢了，红包派完了", notice());
        assertEquals("0.00", wallet().balance(b.u_id));
    }

    @Test
    public void ordinaryPacketPaysCountTimesAmountAndStopsWhenItsTimeRunsOut() throws Exception {
        UserRec a = account("13800006032", "丙", "0");
        UserRec owner = account("13800006031", "群主二", "10");
        String gid = backend.api(GroupApi.class).createGroup(owner.u_id, "普通群", a.u_id);
        ConversationActivity chat = chat(owner, Conversation.ConversationType.GROUP, gid);
        plugin(chat, "专属红包");
        GroupSendPacketActivity send = started(GroupSendPacketActivity.class);
        send.findViewById(R.id.who_tv2).performClick();   // 改为所有成员可抢

        // the pay dialog's recharge link: no card yet, then the recharge ways
        ((EditText) send.findViewById(R.id.pt_number_edit_tv)).setText("3");
        ((EditText) send.findViewById(R.id.pt_account_edit_tv)).setText("2.00");
        // The pay dialog opens here, but its recharge link is tried before any payment.
        openPay(send, R.id.pt_cz_tv);
        Dialog payDialog = dialogWith(R.id.dialog_ppet);
        // With no bank card bound, the recharge link only shows the bind-card toast; after
        // bindCard the same link opens CZWayActivity and leaves the pay dialog open.
        payDialog.findViewById(R.id.cz_tv).performClick();
        waitToast("请先绑定银行卡");
        wallet().bindCard(owner.u_id, "6222020200112233445", "中国工商银行", "13800006031");
        payDialog.findViewById(R.id.cz_tv).performClick();
        started(CZWayActivity.class);

        // Paying 3 × 2.00 = 6.00 leaves 10 − 6 = 4.00, and every share of an ordinary packet is
        // the same amount.
        pay("123456");
        waitUntil(send::isFinishing);
        assertEquals("4.00", wallet().balance(owner.u_id));
        assertEquals(java.util.Arrays.asList("2.00", "2.00", "2.00"), packets().shares(packets().lastPacketId()));

        // The packet is expired on the backend before anyone grabs it. a's tap then shows the
        // stopped notice, and the owner is back at 4.00 + 6.00 = 10.00, so the unclaimed shares
        // are returned.
        packets().expire(packets().lastPacketId());
        ConversationActivity chatA = chat(a, Conversation.ConversationType.GROUP, gid);
        lastBubble(chatA).findViewById(R.id.jmui_msg_redpacket).performClick();
        assertEquals("该红包已停止领取", notice());
        assertEquals("10.00", wallet().balance(owner.u_id));
    }

    @Test
    public void exclusivePacketGoesToTheChosenMemberOnly() throws Exception {
        UserRec a = account("13800006042", "丁", "0");
        UserRec b = account("13800006043", "戊", "0");
        UserRec owner = account("13800006041", "群主三", "10");
        String gid = backend.api(GroupApi.class).createGroup(owner.u_id, "专属群", a.u_id, b.u_id);
        ConversationActivity chat = chat(owner, Conversation.ConversationType.GROUP, gid);
        plugin(chat, "专属红包");
        GroupSendPacketActivity send = started(GroupSendPacketActivity.class);

        // zs_view starts the member picker for a result. Its intent is peeked without being
        // consumed, so the picker's result can later be delivered to send with the same request.
        send.findViewById(R.id.zs_view).performClick();
        Intent pick = org.robolectric.Shadows.shadowOf(send).peekNextStartedActivityForResult().intent;
        RedPacketSelectUserActivity select = started(RedPacketSelectUserActivity.class);
        ListView members = select.findViewById(R.id.groupmember_listView);
        // The list holds all three group members, the owner included.
        waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            View row = members.getAdapter().getView(i, null, members);
            // Only a's row is tapped, so the picker returns a's id alone.
            if ("丁".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.findViewById(R.id.friend_ll).performClick();
            }
        }
        select.findViewById(R.id.text_right).performClick();
        // text_right finishes the picker with its result, and receiveResult then hands that result
        // to send.
        assertTrue(select.isFinishing());
        org.robolectric.Shadows.shadowOf(send).receiveResult(pick, org.robolectric.Shadows.shadowOf(select).getResultCode(),
                org.robolectric.Shadows.shadowOf(select).getResultIntent());
        // picked again with 戊 besides: 丁 stays once; then 戊's avatar is tapped off
        org.robolectric.Shadows.shadowOf(send).receiveResult(pick, 1003, new Intent().putStringArrayListExtra("data",
                new java.util.ArrayList<>(java.util.Arrays.asList(a.u_id, b.u_id))));
        // The second result lists both a and b, but a is not added twice, so the grid holds 2;
        // tapping position 1, b's avatar, removes b and leaves 1.
        GridView chosen = send.findViewById(R.id.contact_select_area_grid);
        assertEquals(2, chosen.getCount());
        chosen.performItemClick(null, 1, 1);
        assertEquals(1, chosen.getCount());
        // The exclusive tab has no count field, hence countId 0; 10 − 3.00 leaves 7.00.
        sendGroup(send, 0, null, R.id.pt_account_edit_tv, "3.00", R.id.pt_cz_tv);
        assertEquals("7.00", wallet().balance(owner.u_id));

        ConversationActivity chatB = chat(b, Conversation.ConversationType.GROUP, gid);
        // b sees the bubble titled with the chosen member's name, and tapping it shows the
        // exclusive-only notice without an open dialog.
        assertEquals("丁的专属红包", ((TextView) lastBubble(chatB).findViewById(R.id.redpacket_name_tv)).getText().toString());
        lastBubble(chatB).findViewById(R.id.jmui_msg_redpacket).performClick();
        assertEquals("该红包为专属红包，仅指定成员可领取", notice());   // the back view
        assertEquals("0.00", wallet().balance(b.u_id));

        ConversationActivity chatA = chat(a, Conversation.ConversationType.GROUP, gid);
        // The chosen member a opens the packet and receives the whole 3.00.
        lastBubble(chatA).findViewById(R.id.jmui_msg_redpacket).performClick();
        dialogWith(R.id.iv_open).findViewById(R.id.iv_open).performClick();
        started(RedPacketInfoActivity.class);
        assertEquals("3.00", wallet().balance(a.u_id));
    }

    @Test
    public void tooLateAfterOpeningShowsTheLargestView() throws Exception {
        UserRec a = account("13800006052", "己", "0");
        UserRec b = account("13800006053", "庚", "0");
        UserRec owner = account("13800006051", "群主四", "10");
        String gid = backend.api(GroupApi.class).createGroup(owner.u_id, "抢红包群", a.u_id, b.u_id);
        plugin(chat(owner, Conversation.ConversationType.GROUP, gid), "拼手气红包");
        // A luck packet with a single share of 1.00, so the first grab takes everything.
        sendGroup(started(GroupSendPacketActivity.class), R.id.number_edit_tv, "1", R.id.account_edit_tv, "1.00", R.id.cz_tv);

        // b's tap shows the open dialog, which stays open while a acts.
        lastBubble(chat(b, Conversation.ConversationType.GROUP, gid)).findViewById(R.id.jmui_msg_redpacket).performClick();
        Dialog openB = dialogWith(R.id.iv_open);
        // meanwhile a, on another phone, takes the only share
        lastBubble(chat(a, Conversation.ConversationType.GROUP, gid)).findViewById(R.id.jmui_msg_redpacket).performClick();
        // a's tap shows a second open dialog, and the wait makes sure the dialog found is a's and
        // not b's before it is tapped.
        waitUntil(() -> dialogWith(R.id.iv_open) != openB);
        dialogWith(R.id.iv_open).findViewById(R.id.iv_open).performClick();
        started(RedPacketInfoActivity.class);
        // The device cache is switched back to b without reopening a chat, so tapping b's old
        // dialog grabs as b and gets the too-late notice; a keeps 1.00 and b stays at 0.00.
        login(b);
        openB.findViewById(R.id.iv_open).performClick();
        assertEquals("手慢了，红包派完了", notice());
        assertEquals("1.00", wallet().balance(a.u_id));
        assertEquals("0.00", wallet().balance(b.u_id));
    }

    @Test
    public void fingerprintPayTurnedOnInTheWallet() throws Exception {
        // The fingerprint device state is global, so the finally block sets it back to unsupported
        // and later tests do not see fingerprint pay.
        FingerManager.setDeviceState(FingerManager.SupportResult.SUPPORT);
        try {
            UserRec friend = account("13800006061", "指友", "0");
            UserRec me = account("13800006062", "指纹", "10");
            backend.api(FriendApi.class).makeFriends(me.u_id, friend.u_id);
            ((CompoundButton) walletPage(me).findViewById(R.id.set_zw_btn)).setChecked(true);
            waitToast("指纹识别开启");
            wallet().faceOn(me.u_id);   // face pay set up on another phone: none here

            ConversationActivity chat = chat(me, Conversation.ConversationType.PRIVATE, friend.u_id);
            waitUntil(() -> ConversationActivity.mIsFriend);
            SingleSendPacketActivity send = payScreen(chat, "1.50");
            // The pay dialog is found by go_pay, its fingerprint button; tapping change_way_tv
            // twice leaves the dialog on fingerprint again.
            Dialog pay = dialogWith(R.id.go_pay);
            pay.findViewById(R.id.change_way_tv).performClick();   // to the password, and back
            pay.findViewById(R.id.change_way_tv).performClick();
            pay.findViewById(R.id.go_pay).performClick();
            // touch(false) is retried until it returns true, and the wrong finger leaves the
            // balance at 10.00.
            waitUntil(() -> FingerManager.touch(false));   // a wrong finger first: nothing is paid
            assertEquals("10.00", wallet().balance(me.u_id));
            // The matching finger pays: 10.00 − 1.50 = 8.50.
            FingerManager.touch(true);
            waitUntil(send::isFinishing);
            assertEquals("8.50", wallet().balance(me.u_id));
        } finally {
            FingerManager.setDeviceState(FingerManager.SupportResult.DEVICE_UNSUPPORTED);
        }
    }

    @Test
    public void facePayStopsAtTheFaceLicence() throws Exception {
        UserRec friend = account("13800006071", "脸友", "0");
        UserRec me = account("13800006072", "刷脸者", "10");
        backend.api(FriendApi.class).makeFriends(me.u_id, friend.u_id);
        AccountActivity a = walletPage(me);
        // The engine activation button is the last child of the settings box that holds
        // set_lock_btn, two parents up.
        ViewGroup box = (ViewGroup) a.findViewById(R.id.set_lock_btn).getParent().getParent();
        box.getChildAt(box.getChildCount() - 1).performClick();   // 激活引擎
        // Activation is refused, so the toast carries that error code.
        waitToast(a.getString(R.string.active_failed, ErrorInfo.MERR_ASF_ACTIVATION_REFUSED));
        ((CompoundButton) a.findViewById(R.id.set_sl_btn)).setChecked(true);
        assertTrue(started(RegisterActivity.class).isFinishing());   // no face can be enrolled

        ConversationActivity chat = chat(me, Conversation.ConversationType.PRIVATE, friend.u_id);
        waitUntil(() -> ConversationActivity.mIsFriend);
        payScreen(chat, "2.50");
        // Face pay was never enrolled, so the pay dialog hides go_pay and offers only the password
        // field.
        assertEquals(View.GONE, dialogWith(R.id.dialog_ppet).findViewById(R.id.go_pay).getVisibility());   // the password only
    }

    @Test
    public void sentHistoryPagesAndPicksAYear() throws Exception {
        UserRec friend = account("13800006081", "收友", "0");
        UserRec me = account("13800006082", "发友", "20");
        backend.api(FriendApi.class).makeFriends(me.u_id, friend.u_id);
        ConversationActivity chat = chat(me, Conversation.ConversationType.PRIVATE, friend.u_id);
        waitUntil(() -> ConversationActivity.mIsFriend);
        // Eleven packets of 1.00 each, one more than a history page holds, so a second page is
        // needed.
        for (int i = 0; i < 11; i++) {
            SingleSendPacketActivity send = payScreen(chat, "1.00");
            pay("123456");
            waitUntil(send::isFinishing);
        }
        plugin(chat, "红包");
        // The history is reached through the send screen's record link.
        started(SingleSendPacketActivity.class).findViewById(R.id.rp_record_tv).performClick();
        RedPacketRecordActivity record = started(RedPacketRecordActivity.class);
        settle();   // the received tab's own load answers first
        record.findViewById(R.id.right_layout).performClick();   // 发出的红包
        TextView count = record.findViewById(R.id.fa_total_tv);
        // The sent totals show 11 packets, and 11 × 1.00 = 11.00元, but the list first holds only
        // the first page of 10.
        waitUntil(() -> "发出红包共11个".equals(count.getText().toString()) && record.adapter.getCount() == 10);
        assertEquals("11.00元", ((TextView) record.findViewById(R.id.amount_total_tv)).getText().toString());
        // setRefreshing triggers the pull-up load of page 2, which brings the list to 11.
        record.packet_list_view.setRefreshing();   // pull up: page 2
        waitUntil(() -> record.adapter.getCount() == 11);

        record.findViewById(R.id.time_tv).performClick();
        // The picker's container holds the button bar at child 0 and the wheels at child 1, and
        // wheel 0 is the year.
        ViewGroup wheels = (ViewGroup) record.timePicker.getDialogContainerLayout().getChildAt(1);
        ((android.widget.NumberPicker) wheels.getChildAt(0)).setValue(2020);
        ((ViewGroup) record.timePicker.getDialogContainerLayout().getChildAt(0)).getChildAt(2).performClick();   // 确定
        // The label shows the picked year.
        assertEquals("2020", ((TextView) record.findViewById(R.id.time_tv)).getText().toString());
        // the year is only shown: SendHistory_RedPacket/ReceiveHistory_RedPacket carry no year field
    }
}
