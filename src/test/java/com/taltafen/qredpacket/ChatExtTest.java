/*
 * Tests the conversation screen's extras by driving them end to end. Each test seeds users,
 * friendships or a group in the backend and connects as the first user. It then opens a
 * ConversationActivity through RongIM.startConversation and taps real views. Results are checked
 * either in what the recipient's ImCloud inbox holds or in the next activity the app starts. The
 * fields me and friend are set by friends() and read by every later helper, so friends() must run
 * first, directly or through ownGroupChat.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.KTApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.ChatApi;
import backend.FriendApi;
import backend.GroupApi;
import backend.UserRec;
import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.message.ClearScreenMessage;
import cn.rongcloud.im.message.ShakeMessage;
import cn.rongcloud.im.ui.activity.ConversationActivity;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MentionedInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat's extras: plugin panel, stickers, business cards, shakes, clear screen, mentions, rating, receipts. */
public class ChatExtTest extends AppTestBase {

    /**
     * Number source for phones and IDs. Each incrementAndGet returns one more than the last, so
     * seeded users never share a phone number or ID.
     */
    private static final AtomicInteger SEQ = new AtomicInteger(100);
    /**
     * Set by friends(); the tests and helpers below read them only after it has run.
     */
    private UserRec me;
    private UserRec friend;

    /**
     * The phone and the number share one counter value. With the counter at 100, this seeds phone
     * 15977001010 with number ce101.
     */
    private static UserRec user(String name) {
        int n = SEQ.incrementAndGet();
        return backend.seedUser("1597700" + n + "0", "0123456789abcdef", name, "ce" + n);
    }

    /** Logged in as 我 (real name and pay password done), friends with 阿友, connected to IM as the launcher does. */
    private void friends() throws Exception {
        // incrementAndGet and the get right after it return the same value here. With the counter
        // at 101, the phone is 15977111020 and the number is me102.
        me = loggedIn("1597711" + SEQ.incrementAndGet() + "0", "我", "me" + SEQ.get());
        // These fields are set on the record after seeding. open() waits until the chat's loaded
        // user reports real-name flag "1", so the chat depends on them.
        me.realAuth = "1";
        me.pay_flag = "1";
        friend = user("阿友");
        backend.api(FriendApi.class).makeFriends(me.u_id, friend.u_id);
        // Connects with the seeded token through the app's own callback. It then waits until the
        // SDK reports this user as current, so the chat never opens before the connection is up.
        RongIM.connect(me.token, SealAppContext.getInstance().getConnectCallback());
        waitUntil(() -> me.u_id.equals(RongIM.getInstance().getCurrentUserId()));
        // The contacts database is reopened only after connecting, because the base class closed
        // it before the test.
        SealUserInfoManager.getInstance().openDB();
    }

    /** Opens the chat as the app does (RongIM.startConversation) and waits for the user and friendship checks. */
    private ConversationActivity open(Conversation.ConversationType type, String targetId) throws Exception {
        // Starting the conversation only queues an intent. That intent is taken from the
        // started-activity queue and built into the activity by hand.
        RongIM.getInstance().startConversation(KTApplication.getInstance(), type, targetId, "chat");
        Intent intent = nextStarted();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // user and mIsFriend are static fields of ConversationActivity. The friendship part of the
        // condition is only required for private chats.
        waitUntil(() -> ConversationActivity.user != null && "1".equals(ConversationActivity.user.getRealAuth())
                && (type != Conversation.ConversationType.PRIVATE || ConversationActivity.mIsFriend));
        return chat;
    }

    /**
     * The input bar holds the plugin modules, the edit text and the conversation's target id.
     */
    private static RongExtension bar(ConversationActivity chat) {
        return chat.findViewById(R.id.rc_extension);
    }

    /**
     * Titles come in the order getPluginModules returns them, and plugin() uses that order as the
     * grid position.
     */
    private static List<String> titles(ConversationActivity chat) {
        List<String> titles = new ArrayList<>();
        for (IPluginModule p : bar(chat).getPluginModules()) {
            titles.add(p.obtainTitle(chat));
        }
        return titles;
    }

    /** Opens the "+" panel and taps the plugin with this title. */
    private static void plugin(ConversationActivity chat, String title) throws Exception {
        // The toggle opens the plugin board so the grid exists. The tapped position is the title's
        // index in titles(), so the grid must list the modules in that same order.
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        GridView grid = chat.findViewById(R.id.rc_plugin_grid);
        int i = titles(chat).indexOf(title);
        assertTrue(title, i >= 0);
        grid.performItemClick(null, i, i);
    }

    /**
     * Depth-first search for any TextView whose text contains the given text. For example, "老三"
     * also matches a longer line that includes it.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like shows(), but it needs an exact match and returns the first such view found depth-first,
     * or null. For a view that is not a group, the loop condition stops at once.
     */
    private static TextView textView(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = textView(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Polls the activity window's whole view tree until some text view contains the text.
     */
    private static void waitShows(ConversationActivity chat, String text) throws Exception {
        waitUntil(() -> shows(chat.getWindow().getDecorView(), text));
    }

    /**
     * Returns what userId holds in the conversation with targetId. For example, inbox(friend,
     * PRIVATE, me) is what me sent to friend.
     */
    private static List<Message> inbox(String userId, Conversation.ConversationType type, String targetId) {
        return ImCloud.get().getMessages(userId, type, targetId);
    }

    @Test
    public void privatePanelHasPacketTransferShakeCardAndTransferOpensForFriend() throws Exception {
        friends();
        ConversationActivity chat = open(Conversation.ConversationType.PRIVATE, friend.u_id);
        List<String> titles = titles(chat);
        assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("红包", "转账", "震一震", "名片")));
        assertFalse(titles.contains("清屏"));

        // The transfer screen is started for the tapped chat, with the friend's id as targetId.
        plugin(chat, "转账");
        Intent next = nextStarted();
        assertEquals(SingleTranferActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(friend.u_id, next.getStringExtra("targetId"));
    }

    @Test
    public void savedStickerIsSentAndDeleted() throws Exception {
        friends();
        ChatApi chatApi = backend.api(ChatApi.class);
        // Stores one saved sticker for me. Its id is read back from the backend to name the file
        // the chat caches.
        chatApi.addFacePic(me.u_id, new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, "0");
        ConversationActivity chat = open(Conversation.ConversationType.PRIVATE, friend.u_id);
        // The chat stores the sticker as temp/<userId>_face_<id>.jpg under the app's data dir. The
        // test waits for that file before opening the sticker board.
        File cached = new File(chat.getApplicationInfo().dataDir + "/temp", me.u_id + "_face_"
                + chatApi.facePicIds(me.u_id).get(0) + ".jpg");
        waitUntil(cached::exists);

        chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        ViewGroup board = chat.findViewById(R.id.rc_extension_board);
        // The tab strip is the second child of the board's first child. Its last tab opens the
        // saved-sticker grid, which must show exactly the one seeded sticker.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) board.getChildAt(0)).getChildAt(1);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        RecyclerView grid = board.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getChildCount() == 1);

        // A plain tap sends the sticker, and it reaches the friend as an ImageMessage.
        grid.getChildAt(0).performClick();
        waitUntil(() -> !inbox(friend.u_id, Conversation.ConversationType.PRIVATE, me.u_id).isEmpty());
        assertTrue(inbox(friend.u_id, Conversation.ConversationType.PRIVATE, me.u_id).get(0).getContent()
                instanceof ImageMessage);

        // A long press shows the delete mark on the item. From then on, a tap opens the delete
        // confirmation instead of sending.
        grid.getChildAt(0).performLongClick();
        waitUntil(() -> grid.getChildCount() == 1 && grid.getChildAt(0).findViewById(R.id.delete_img).getVisibility() == View.VISIBLE);
        grid.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        // The deletion is checked in three places: the toast, the backend's emptied sticker list
        // and the removed cache file.
        waitUntil(() -> "删除表情成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(chatApi.facePicIds(me.u_id).isEmpty());
        assertFalse(cached.exists());
    }

    @Test
    public void businessCardOfFriendGoesIntoChat() throws Exception {
        friends();
        UserRec other = user("老三");
        backend.api(FriendApi.class).makeFriends(me.u_id, other.u_id);
        // Sending to 老三 first gives a conversation with him, so the card picker's list has a row
        // at position 0.
        RongIM.getInstance().sendMessage(Message.obtain(other.u_id, Conversation.ConversationType.PRIVATE,
                io.rong.message.TextMessage.obtain("hi")), null, null, null);
        ConversationActivity chat = open(Conversation.ConversationType.PRIVATE, friend.u_id);

        plugin(chat, "名片");
        Intent pick = nextStarted();
        assertEquals(ForwardMsgActivity.class.getName(), pick.getComponent().getClassName());
        // Flag value 1 is how the card plugin opens the picker; ContactsTest opens it the same way
        // by hand.
        assertEquals(1, pick.getFlags());
        ForwardMsgActivity forward = launch(pick);
        android.widget.ListView list = forward.findViewById(R.id.forward_business_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Before sending, the confirmation dialog previews the card as "[个人名片] " followed by the
        // name.
        assertEquals("[个人名片] 老三", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> !inbox(friend.u_id, Conversation.ConversationType.PRIVATE, me.u_id).isEmpty());
        assertTrue(inbox(friend.u_id, Conversation.ConversationType.PRIVATE, me.u_id).get(0).getContent()
                instanceof CardMessage);
        waitShows(chat, "个人名片");
        waitShows(chat, "老三");
    }

    @Test
    public void shakingAFriendPostsTheShakeBothSidesSee() throws Exception {
        friends();
        ConversationActivity chat = open(Conversation.ConversationType.PRIVATE, friend.u_id);
        plugin(chat, "震一震");
        waitUntil(() -> !inbox(friend.u_id, Conversation.ConversationType.PRIVATE, me.u_id).isEmpty());
        Message got = inbox(friend.u_id, Conversation.ConversationType.PRIVATE, me.u_id).get(0);
        assertTrue(got.getContent() instanceof ShakeMessage);
        // The shake's extra is JSON that carries the recipient's id. The sender's chat also shows
        // a notice naming the friend.
        assertTrue(((ShakeMessage) got.getContent()).getExtra().contains("\"recipient\":\"" + friend.u_id + "\""));
        waitShows(chat, "您正在震阿友上线");
    }

    /** A group owned by 我 with 阿友 in it, its chat open and the owner role known. */
    private ConversationActivity ownGroupChat() throws Exception {
        // The group holds me as creator and the friend as member. mIsCreate is static and is
        // awaited because the owner's plugins, such as 清屏, are checked after it.
        friends();
        String gid = backend.api(GroupApi.class).createGroup(me.u_id, "测试群", friend.u_id);
        ConversationActivity chat = open(Conversation.ConversationType.GROUP, gid);
        waitUntil(() -> ConversationActivity.mIsCreate);
        return chat;
    }

    private static String gid(ConversationActivity chat) {
        // The extension's target id is the group id that open() was given.
        return bar(chat).getTargetId();
    }

    @Test
    public void ownerShakesTheWholeGroup() throws Exception {
        ConversationActivity chat = ownGroupChat();
        List<String> titles = titles(chat);
        assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("震一震", "清屏")));
        plugin(chat, "震一震");
        waitUntil(() -> !inbox(friend.u_id, Conversation.ConversationType.GROUP, gid(chat)).isEmpty());
        ShakeMessage shake = (ShakeMessage) inbox(friend.u_id, Conversation.ConversationType.GROUP, gid(chat)).get(0).getContent();
        // A group shake marks target_type as group and carries the group's name as recipientName.
        assertTrue(shake.getExtra().contains("\"target_type\":\"group\""));
        assertTrue(shake.getExtra().contains("\"recipientName\":\"测试群\""));
    }

    @Test
    public void ownerClearsTheScreen() throws Exception {
        ConversationActivity chat = ownGroupChat();
        plugin(chat, "清屏");
        // Clearing sends a ClearScreenMessage to every member. The owner's chat then shows the
        // provider's multi-line text, matched in its escaped form below.
        waitUntil(() -> !inbox(friend.u_id, Conversation.ConversationType.GROUP, gid(chat)).isEmpty());
        assertTrue(inbox(friend.u_id, Conversation.ConversationType.GROUP, gid(chat)).get(0).getContent()
                instanceof ClearScreenMessage);
        waitShows(chat, "\u5b9a\n\u6d77\n\u795e\n\u9488");   // the provider's text, as it writes it
    }

    @Test
    public void typedAtPicksAMemberAndTheTextMentionsThem() throws Exception {
        ConversationActivity chat = ownGroupChat();
        // Typing "@" into a group input starts the member picker. The group has two members, but
        // the picker lists one row: the friend.
        bar(chat).getInputEditText().append("@");
        Intent pick = nextStarted();
        assertEquals(ChooseAtMemberActivity.class.getName(), pick.getComponent().getClassName());
        ChooseAtMemberActivity choose = launch(pick);
        android.widget.ListView members = choose.findViewById(R.id.at_member_list_view);
        waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
        members.performItemClick(null, 0, 0);
        // Picking inserts the name with a trailing space. The sent text keeps it and carries a
        // PART mention that lists only the friend's id.
        assertEquals("@阿友 ", bar(chat).getInputEditText().getText().toString());

        bar(chat).getInputEditText().append("开会");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        waitUntil(() -> !inbox(friend.u_id, Conversation.ConversationType.GROUP, gid(chat)).isEmpty());
        TextMessage text = (TextMessage) inbox(friend.u_id, Conversation.ConversationType.GROUP, gid(chat)).get(0).getContent();
        assertEquals("@阿友 开会", text.getContent());
        assertEquals(MentionedInfo.MentionedType.PART, text.getMentionedInfo().getType());
        assertEquals(java.util.Collections.singletonList(friend.u_id), text.getMentionedInfo().getMentionedUserIdList());
    }

    @Test
    public void longPressOnAMembersAvatarOffersExclusivePacket() throws Exception {
        ConversationActivity chat = ownGroupChat();
        // The friend posts into the group, so the chat shows a received message with a left-hand
        // avatar. findViewById returns the first such rc_left.
        ImCloud.get().send(friend.u_id, Conversation.ConversationType.GROUP, gid(chat), TextMessage.obtain("在吗"), null, null);
        waitShows(chat, "在吗");
        chat.findViewById(R.id.rc_left).performLongClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The long-press menu's second entry opens the exclusive packet screen for that member,
        // with flag 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.long_click_second_tv).performClick();
        Intent next = nextStarted();
        assertEquals(GroupSendPacketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(friend.u_id, next.getStringExtra("target"));
        assertEquals(1, next.getIntExtra("flag", 0));
    }

    @Test
    public void readLinkUnderOwnGroupMessageOpensReceiptDetail() throws Exception {
        ConversationActivity chat = ownGroupChat();
        bar(chat).getInputEditText().append("大家好");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // rc_status is polled until it exists and is visible under the sent group message.
        waitUntil(() -> chat.findViewById(R.id.rc_status) != null && chat.findViewById(R.id.rc_status).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.rc_status).performClick();
        Intent next = nextStarted();
        assertEquals(cn.rongcloud.im.ui.activity.ReadReceiptDetailActivity.class.getName(), next.getComponent().getClassName());
        // The receipt screen receives the whole Message as a parcelable extra, here the sent text.
        assertEquals("大家好", ((TextMessage) ((Message) next.getParcelableExtra("message")).getContent()).getContent());
    }

    @Test
    public void customerServiceRatingIsSubmitted() throws Exception {
        friends();
        ConversationActivity chat = open(Conversation.ConversationType.CUSTOMER_SERVICE, com.taltafen.qredpacket.base.KTConstant.KeFu);
        // Pushes an evaluation config with a single entry, score 4 explained as 满意. Idling the
        // looper delivers it before back is pressed.
        ImCloud.get().requestEvaluation(me.u_id, new org.json.JSONObject(
                "{\"evaluation\":[{\"score\":4,\"scoreExplain\":\"满意\",\"labelName\":[]}]}"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // With an evaluation pending, back shows the rating dialog. The chat is finishing after
        // the rating is submitted.
        chat.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        ViewGroup stars = rate.findViewById(R.id.evaluate_star_layout);
        // Child 3 is the fourth star, so the explanation for score 4, 满意, is shown.
        stars.getChildAt(3).performClick();
        assertEquals("满意", ((TextView) rate.findViewById(R.id.evaluate_explain_tv)).getText().toString());
        rate.findViewById(R.id.evaluate_submit_tv).performClick();
        Map<String, Object> rating = null;
        // Keeps the last evaluation logged for me. If none matches, rating stays null.
        for (Map<String, Object> e : ImCloud.get().getEvaluations()) {
            rating = me.u_id.equals(e.get("userId")) ? e : rating;
        }
        assertEquals(4, rating.get("star"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void awardNoticeShowsItsReplacedTextAndShareCardOpensTheGame() throws Exception {
        ConversationActivity chat = ownGroupChat();
        // award fills the template, turning A into 阿友 and B into 8.88, which gives "恭喜阿友抢到8.88元".
        backend.api(ChatApi.class).award(Conversation.ConversationType.GROUP, gid(chat), "恭喜A抢到B元", "A", "阿友", "B", "8.88");
        waitShows(chat, "恭喜阿友抢到8.88元");
        // The red part ("8.88") is replaced first; the later, longer underlined name moves it on.
        backend.api(ChatApi.class).award(Conversation.ConversationType.GROUP, gid(chat), "A抢到B元", "B", "8.88", "A", "阿友");
        waitUntil(() -> textView(chat.getWindow().getDecorView(), "阿友抢到8.88元") != null);
        Spanned shown = (Spanned) textView(chat.getWindow().getDecorView(), "阿友抢到8.88元").getText();
        // In "A抢到B元", B sits at index 3. Replacing the one-character A with the two-character 阿友
        // moves it to 4, so the span start 4 shows the red span followed its text.
        assertEquals(4, shown.getSpanStart(shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0]));

        // The friend shares a game link into the private chat with me. Tapping the share card
        // opens the game screen with that URL.
        backend.api(ChatApi.class).shareGame(friend.u_id, Conversation.ConversationType.PRIVATE, me.u_id, "", "http://localhost/game");
        ConversationActivity privateChat = open(Conversation.ConversationType.PRIVATE, friend.u_id);
        waitUntil(() -> privateChat.findViewById(R.id.jmui_msg_share) != null);
        privateChat.findViewById(R.id.jmui_msg_share).performClick();
        Intent game = nextStarted();
        assertEquals(WGYZHomeItemActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("http://localhost/game", game.getStringExtra("url"));
    }
}
