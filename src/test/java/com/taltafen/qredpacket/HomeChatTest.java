/*
 * Drives the logged-in app under Robolectric from the launcher activity through the home screen
 * into chats. It checks what the UI shows against the in-process IM cloud (ImCloud) and the
 * backend stubs. Each test seeds its users with loggedIn, with the local user seeded last, then
 * calls openHome. Screens are not started by the system: nextStarted takes the next intent the app
 * started, and launch turns it into an activity, so started screens are consumed strictly in
 * order. resolved makes the IM kit's implicit VIEW intents explicit, and waitUntil polls because
 * IM delivery and view updates are asynchronous.
 */
package com.taltafen.qredpacket;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.fragment.FindFragment;
import com.taltafen.qredpacket.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import backend.GroupApi;
import backend.UserRec;
import cn.rongcloud.im.message.ShakeNotifyMessage;
import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.ui.activity.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home screen, conversation list, chat screen, push and shake, from the app's start (logged in). */
public class HomeChatTest extends AppTestBase {

    /** The launcher goes to the home screen and the IM connects. */
    private HomeActivity openHome() throws Exception {
        // Setting up MainActivity is what navigates to the home screen, so the test reads the
        // destination back as the next started intent instead of building HomeActivity itself.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = launch(next);
        // Connecting the IM is asynchronous; the tests that post messages right after openHome
        // rely on this wait for a CONNECTED client.
        waitUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return home;
    }

    /** The chat screen the IM kit's (implicit) intent resolves to, as the system would start it. */
    private static Intent resolved(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Flags 0 asks for the activity the manifest registers for this action and data; if
        // nothing matches, info is null and the next line throws.
        ResolveInfo info = KTApplication.getInstance().getPackageManager().resolveActivity(intent, 0);
        // The copy keeps the action, data URI (which carries targetId) and extras, and only adds
        // the explicit component.
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** The conversation list's row whose latest message is {@code text}, waiting for it. */
    private static View rowShowing(HomeActivity home, String text) throws Exception {
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand the matched row back.
        final View[] found = new View[1];
        waitUntil(() -> {
            ListView list = home.findViewById(R.id.rc_list);
            // Only children currently laid out are scanned, so a row scrolled out of view would
            // not be found and the wait would time out.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView content = list.getChildAt(i).findViewById(R.id.rc_conversation_content);
                // An exact match on the row's last-message preview, so a longer or truncated
                // preview does not count.
                if (content.getText().toString().equals(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void homeHasFourTabsAndTheAccountDrawer() throws Exception {
        // The third argument is what the Me tab later shows in number_tv.
        loggedIn("13800000401", "阿福", "afu401");
        // as LoginPresenter remembers an account after a login
        KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE).edit()
                .putString("AccountList", "[{\"u_name\":\"13800000401\",\"nickname\":\"阿福\"}]").commit();
        HomeActivity home = openHome();

        // Fragment transactions commit asynchronously, so each tab switch is followed by a poll
        // rather than an immediate assertion.
        home.findViewById(R.id.find_layout).performClick();
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FindFragment && f.isVisible()));
        home.findViewById(R.id.actionbar_me_layout).performClick();
        // Also waits for number_tv to contain the seeded number, which the Me tab fills after
        // showing.
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MeFragment && f.isVisible())
                && ((TextView) home.findViewById(R.id.number_tv)).getText().toString().contains("afu401"));

        home.findViewById(R.id.actionbar_contact_layout).performClick();
        // phone_book_layout exists only once the contact tab's fragment has inflated its view.
        waitUntil(() -> home.findViewById(R.id.phone_book_layout) != null);
        home.findViewById(R.id.phone_book_layout).performClick();
        Intent phoneBook = nextStarted();
        // The default 0 makes this fail when the extra is missing; 1 is the value the phone book
        // entry sends.
        assertEquals(1, phoneBook.getIntExtra("FRAGMENT_TYPE", 0));
        WGYZHomeItemActivity item = Robolectric.buildActivity(WGYZHomeItemActivity.class, phoneBook).setup()
                .recreate().get();   // as on a rotation: the fragment comes back under its tag
        assertEquals("通讯录", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        // Exactly one fragment after recreate shows the restored fragment was reused rather than a
        // second one added.
        assertEquals(1, item.getSupportFragmentManager().getFragments().size());

        // btn_left opens the account drawer, whose list is built from the AccountList preference
        // written above, hence one entry.
        home.findViewById(R.id.btn_left).performClick();
        ListView accounts = home.findViewById(R.id.account_list_view);
        assertEquals(1, accounts.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so the check does not depend
        // on the drawer being laid out.
        assertEquals("阿福", ((TextView) accounts.getAdapter().getView(0, null, accounts)
                .findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void textSentInChatShowsInChatAndConversationList() throws Exception {
        // The friend is seeded first and the local user last.
        UserRec friend = loggedIn("13800000403", "小兰", "lan403");
        UserRec me = loggedIn("13800000402", "阿强", "qiang402");
        HomeActivity home = openHome();

        RongIM.getInstance().startPrivateChat(home, friend.u_id, "小兰");
        // startPrivateChat only fires an implicit intent; resolved turns it into the chat screen
        // the system would start.
        ConversationActivity chat = launch(resolved(nextStarted()));
        assertEquals("小兰", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("晚上一起吃饭");
        // Tapping send with text in rc_edit_text posts it to the open conversation.
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // Exactly one item: the sent text, with no duplicate from the local echo and the server
        // copy.
        waitUntil(() -> {
            ListView messages = chat.findViewById(R.id.rc_list);
            return messages.getAdapter().getCount() == 1;
        });
        // Reading the cloud's copy shows the message went through the IM service, not only into
        // the local list.
        assertEquals(1, ImCloud.get().getMessages(friend.u_id, Conversation.ConversationType.PRIVATE,
                me.u_id).size());

        // btn_right opens the partner's profile, passing the partner as the targetId extra.
        chat.findViewById(R.id.btn_right).performClick();
        Intent info = nextStarted();
        assertEquals(PersonalActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(friend.u_id, info.getStringExtra("targetId"));

        // After the chat closes, the home list must show the conversation with the sent text as
        // its preview.
        chat.finish();
        rowShowing(home, "晚上一起吃饭");
    }

    @Test
    public void messageFromAnotherUserShowsWithUnreadCount() throws Exception {
        UserRec other = loggedIn("13800000405", "老王", "wang405");
        UserRec me = loggedIn("13800000404", "小李", "li404");
        HomeActivity home = openHome();

        // Two messages from the other user to the local user; the unread badge must count both.
        ImCloud.get().post(other.u_id, Conversation.ConversationType.PRIVATE, me.u_id, TextMessage.obtain("在吗"));
        ImCloud.get().post(other.u_id, Conversation.ConversationType.PRIVATE, me.u_id, TextMessage.obtain("回个话"));
        // Waiting for the second text ensures both posts arrived, since the row previews only the
        // latest.
        View row = rowShowing(home, "回个话");
        waitUntil(() -> "老王".equals(((TextView) row.findViewById(R.id.rc_conversation_title)).getText().toString()));
        assertEquals("2", ((TextView) row.findViewById(R.id.rc_unread_message)).getText().toString());

        ListView list = home.findViewById(R.id.rc_list);
        // The position comes from getPositionForView, so the list's item-click listener gets the
        // row's real adapter position.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent open = resolved(nextStarted());
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        // The conversation intent carries the target as a targetId query parameter on its data
        // URI, not as an extra.
        assertEquals(other.u_id, open.getData().getQueryParameter("targetId"));
    }

    @Test
    public void receivedMessageIsPushedAndTheTapOpensTheChat() throws Exception {
        UserRec other = loggedIn("13800000407", "阿美", "mei407");
        UserRec me = loggedIn("13800000406", "阿杰", "jie406");
        // The home screen must be open so the IM client is connected when the message is posted.
        openHome();

        ImCloud.get().post(other.u_id, Conversation.ConversationType.PRIVATE, me.u_id, TextMessage.obtain("明天见"));
        NotificationManager nm = (NotificationManager) KTApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected; a duplicate for the same message would keep this
        // wait from passing.
        waitUntil(() -> Shadows.shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("明天见", Shadows.shadowOf(n).getContentText().toString());

        // Sending the PendingIntent stands for the user's tap; the intent it starts is implicit,
        // hence resolved.
        n.contentIntent.send();
        Intent open = resolved(nextStarted());
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(other.u_id, open.getData().getQueryParameter("targetId"));
    }

    @Test
    public void shakePushOpensTheShakeAlertFromHome() throws Exception {
        UserRec other = loggedIn("13800000409", "大熊", "xiong409");
        // seedUser creates members without signing in, so the app keeps running as the user passed
        // to the last loggedIn call.
        UserRec third = backend.seedUser("13800000410", "0123456789abcdef", "胖虎", "hu410");
        UserRec me = loggedIn("13800000408", "静香", "jing408");
        UserRec fourth = backend.seedUser("13800000411", "0123456789abcdef", "小夫", "fu411");
        GroupApi groups = backend.api(GroupApi.class);
        // The first user owns the group; the local user and the two seeded users are its members.
        String gid = groups.createGroup(other.u_id, "小镇群", me.u_id, third.u_id, fourth.u_id);
        openHome();

        groups.callAs(other.u_id, "SendGroupShakeMsg", "gid", gid);   // the owner's 震一震, as the plugin sends it
        NotificationManager nm = (NotificationManager) KTApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> Shadows.shadowOf(nm).getAllNotifications().size() == 1);

        // Tapping the shake notification goes through the home screen rather than opening the
        // alert directly.
        Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The zheng extra is what makes HomeActivity go on to QuakeActivity.
        assertEquals("zheng", home.getStringExtra("zheng"));
        // Launching home with that extra is what starts the shake alert next.
        launch(home);
        Intent quakeIntent = nextStarted();
        assertEquals(QuakeActivity.class.getName(), quakeIntent.getComponent().getClassName());
        QuakeActivity quake = launch(quakeIntent);
        assertTrue(quake.mediaPlayer.isPlaying());
        assertEquals("大熊邀请您聊天", ((TextView) quake.findViewById(R.id.from_name_tv)).getText().toString());
        // go_tv opens the group chat and finishes the alert, both checked below.
        quake.findViewById(R.id.go_tv).performClick();
        Intent chat = resolved(nextStarted());
        assertEquals(gid, chat.getData().getQueryParameter("targetId"));
        assertTrue(quake.isFinishing());
        // the shaker alone is told (SendShakeRemind) that the user came online; another member's chat shows no (blank) row for it
        waitUntil(() -> ImCloud.get().getMessages(other.u_id, Conversation.ConversationType.GROUP, gid)
                .stream().anyMatch(m -> m.getContent() instanceof ShakeNotifyMessage));
        // Switches the app to the third member by caching that user and reconnecting the IM with
        // their token.
        loggedIn(third, "胖虎", "hu410");
        RongIM.connect(third.token, SealAppContext.getInstance().getConnectCallback());
        // Polls until the IM reports the new user id, so the group chat opens as that member.
        waitUntil(() -> third.u_id.equals(RongIM.getInstance().getCurrentUserId()));
        RongIM.getInstance().startGroupChat(KTApplication.getInstance(), gid, "小镇群");
        ConversationActivity thirds = launch(resolved(nextStarted()));
        ListView rows = thirds.findViewById(R.id.rc_list);
        // Waits for the first row, then settle lets any later delivery arrive, so exactly one row
        // proves the ShakeNotifyMessage added none.
        waitUntil(() -> rows.getAdapter().getCount() > 0);
        settle();
        assertEquals(1, rows.getAdapter().getCount());
        // The one row is the group shake notice, naming the shaker.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("大熊正在震所有群友上线", ((TextView) row.findViewById(R.id.jmui_group_zheng_content)).getText().toString());
    }
}
