/*
 * Runs the Me tab and the screens reached from it end to end under Robolectric, and checks the
 * backend's stored records as well as the UI. Each test seeds or logs in a user, moves through
 * screens by clicking views and launching the intent each click starts, then waits with waitUntil
 * until the request's effect shows up in a backend field. The helpers build on each other: meTab
 * opens the home screen on the Me tab, click launches the next started activity, clickRow finds a
 * list row by its text, and chat and profileFromChat connect to the IM library before opening a
 * conversation. Several tests read the verification codes the backend issued and type them back
 * into the form.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.view.PicCodeDialog;

import android.Manifest;
import android.graphics.Bitmap;

import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.camera.QrCamera;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.ui.activity.ConversationActivity;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import org.robolectric.Shadows;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.FriendApi;
import backend.MeApi;
import backend.UserRec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Me tab: profile, nickname/signature, settings (logout), account security, help, customer service. */
public class MeTest extends AppTestBase {

    /**
     * Typed handle on the backend's Me API. Tests read stored user fields through it, such as
     * field(u_id, "u_name"), to confirm that a UI action reached the server.
     */
    private static MeApi me() {
        return backend.api(MeApi.class);
    }

    /** The home screen with the Me tab shown and the profile loaded. */
    private static HomeActivity meTab() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the Me tab button is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.actionbar_me_layout).performClick();
        // The null check comes first because text() would throw if nick_name_tv is not there yet.
        // The prefix check then waits for the loaded nickname text, not just for the view to
        // exist.
        waitUntil(() -> home.findViewById(R.id.nick_name_tv) != null
                && text(home, R.id.nick_name_tv).startsWith("昵称："));
        return home;
    }

    /**
     * Casts without checking. The id must name a TextView (an EditText also qualifies) in a's
     * current layout, or this throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Clicks the view, then launches the activity that click started and returns it as whatever
     * type the caller assigns it to. A wrong expected type only fails later, as a
     * ClassCastException at the caller's assignment.
     */
    private static <T extends Activity> T click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return launch(nextStarted());
    }

    /** Settings → account & security. */
    private static AccountSafeActivity accountSafe() throws Exception {
        // Two hops: the settings screen opened from the Me tab, then the account-safety row on
        // that screen.
        return click(click(meTab(), R.id.setting_layout), R.id.account_safe_layout);
    }

    /**
     * Depth-first search of a view tree for any TextView whose text contains the substring.
     * Buttons and EditTexts also match, because they are TextViews. For a view that is not a
     * ViewGroup, the instanceof guard fails at i = 0, so the loop never runs.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the first row of the list that shows the text (waiting for it) and returns the intent it starts. */
    private static Intent clickRow(Activity a, int listId, String text) throws Exception {
        ListView list = a.findViewById(listId);
        // A one-element array, because the lambda can only capture effectively final locals. It
        // carries the matching row index out of the wait.
        int[] row = {-1};
        waitUntil(() -> {
            // Each row view is built fresh with a null convertView so it can be inspected. The
            // null-adapter guard keeps the loop from throwing before the list has data; the wait
            // simply retries.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), text)) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The position is also passed as the row id. The view is rebuilt for the click because the
        // one inspected inside the wait is not kept.
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        // Returns the started intent instead of launching it, so a caller can either read its data
        // or launch it.
        return nextStarted();
    }

    @Test
    public void meTabShowsProfile() throws Exception {
        // The nickname and the third argument become the Me tab's nickname and ID labels asserted
        // below.
        loggedIn("13812220001", "小明", "ming001");
        HomeActivity home = meTab();
        assertEquals("昵称：小明", text(home, R.id.nick_name_tv));
        assertEquals("ID号：ming001", text(home, R.id.number_tv));
        // shows searches the whole author_layout subtree, so the label can sit in any nested
        // TextView.
        assertTrue(shows(home.findViewById(R.id.author_layout), "实名认证"));
    }

    @Test
    public void editNickname() throws Exception {
        UserRec u = loggedIn("13812220002", "旧名", "nick002");
        UpdateNickNameActivity edit = click(meTab(), R.id.nick_name_tv);
        assertEquals("旧名", text(edit, R.id.nick_name_edit));
        type(edit, R.id.nick_name_edit, "新名字");
        // right_tv saves the edit. Once the edit screen finishes, the save has been handled, and
        // only then is the backend field read.
        edit.findViewById(R.id.right_tv).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("新名字", me().field(u.u_id, "u_name"));
    }

    @Test
    public void editSignature() throws Exception {
        UserRec u = loggedIn("13812220003", "小签", "sign003");
        UpdateSignActivity edit = click(meTab(), R.id.sign_tv);
        type(edit, R.id.sign_name_edit, "天天开心");
        // Same save-then-finish sequence as the nickname edit, this time for the signature field.
        edit.findViewById(R.id.right_tv).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("天天开心", me().field(u.u_id, "signature"));
    }

    @Test
    public void logoutFromSettings() throws Exception {
        UserRec u = loggedIn("13812220004", "小退", "exit004");
        SettingActivity settings = click(meTab(), R.id.setting_layout);
        settings.findViewById(R.id.exit_tv).performClick();
        // The exit tap only opens a confirmation dialog. Its OK button performs the logout, so the
        // latest dialog is fetched right after the tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The assertion reads u.token directly, so it passes only if the returned record reflects
        // the logout as an empty token.
        assertEquals("", u.token);
    }

    @Test
    public void logoutFromTheMeTabClosesItsLoadingDialog() throws Exception {
        UserRec u = loggedIn("13812220030", "小别", "exit030");
        meTab().findViewById(R.id.exit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        // Fetched right after OK is tapped, the latest dialog is the loading dialog the logout
        // shows. Checking it once the login screen starts catches a dialog left open.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", u.token);
        assertFalse(loading.isShowing());
    }

    @Test
    public void changeLoginPassword() throws Exception {
        // The stored password is the 16-character MD5 of the plain text, the same form later
        // compared with the pwd field.
        UserRec u = loggedIn(backend.seedUser("13812220005", Md5.getMD516("111111"), "小密", "pwd005"), "小密", "pwd005");
        // Seeds the remembered-accounts list as JSON holding the old plain password. The change
        // must rewrite this entry too, or the later login from the list would fail.
        KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE).edit()
                .putString("AccountList", "[{\"u_name\":\"13812220005\",\"pwd\":\"111111\"}]").commit();
        UpdatLoginPwdActivity pwd = click(accountSafe(), R.id.update_pwd_layout);
        type(pwd, R.id.pwd_edit_text, "111111");
        type(pwd, R.id.pwd_edit_text1, "222222");
        type(pwd, R.id.pwd_edit_text2, "222222");
        pwd.findViewById(R.id.save_tv).performClick();
        // equalsIgnoreCase accepts the stored hash in a different letter case from the one
        // getMD516 returns.
        waitUntil(() -> Md5.getMD516("222222").equalsIgnoreCase(me().field(u.u_id, "pwd")));
        // the remembered account now logs in with the new password
        LoginActivity login = launch(nextStarted());
        // Types a prefix of the saved number. The first row of account_list_view is then taken to
        // be the account seeded above.
        type(login, R.id.phone_edit_text, "138");
        ListView accounts = login.findViewById(R.id.account_list_view);
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.account_layout).performClick();
        // No password is typed here. Reaching HomeActivity shows that the remembered entry now
        // carries the new password.
        login.findViewById(R.id.login).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changePhone() throws Exception {
        UserRec u = loggedIn("13812220006", "小换", "phone006");
        ChangePhoneActivity change = click(accountSafe(), R.id.update_phone_layout);
        // The change-phone screen loads the current number asynchronously, so the wait comes
        // before the next click.
        waitUntil(() -> text(change, R.id.phone_tv).contains("13812220006"));
        OldPhoneVerActivity old = click(change, R.id.change_tv);
        waitUntil(() -> text(old, R.id.phone_tv).equals("13812220006"));
        old.findViewById(R.id.send_code_tv).performClick();
        // lastCode returns null until a code has been issued for that number and purpose. The wait
        // comes first, then the code is fetched again to type it.
        waitUntil(() -> backend.lastCode("13812220006", "7") != null);
        type(old, R.id.code_edit, backend.lastCode("13812220006", "7"));
        ChangePhoneOneActivity one = click(old, R.id.text_right1);
        type(one, R.id.phone_edit, "13912220006");
        // The new number gets its own code under a different purpose argument from the old-number
        // check.
        one.findViewById(R.id.send_code_tv).performClick();
        waitUntil(() -> backend.lastCode("13912220006", "6") != null);
        type(one, R.id.code_edit, backend.lastCode("13912220006", "6"));
        one.findViewById(R.id.sure_tv).performClick();
        waitUntil(() -> "13912220006".equals(me().field(u.u_id, "u_sj")));

        // the number given up still names the account: registering it is refused
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        type(apply, R.id.phone_edit_text, "13812220006");
        apply.findViewById(R.id.send_code_tv).performClick();
        waitUntil(() -> backend.lastCode("13812220006", "1") != null);
        type(apply, R.id.code_edit_text, backend.lastCode("13812220006", "1"));
        type(apply, R.id.pwd_edit_text, "secret6");
        apply.findViewById(R.id.apply_tv).performClick();
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The nickname is unchanged, so the refused registration did not overwrite the existing
        // account.
        assertEquals("小换", me().field(u.u_id, "u_name"));
    }

    @Test
    public void deleteAccount() throws Exception {
        UserRec u = loggedIn("13812220007", "小删", "del007");
        ZXAccountActivity zx = click(accountSafe(), R.id.zx_account_layout);
        waitUntil(() -> text(zx, R.id.phone_tv).contains("13812220007"));
        zx.findViewById(R.id.send_code_tv).performClick();
        // Sending a code first shows a picture-code dialog, which is captured as the latest
        // dialog.
        Dialog pic = ShadowDialog.getLatestDialog();
        // The dialog's expected answer sits in PicCodeDialog's private field code. It is read by
        // reflection, and code.get only works if the captured dialog is an instance of that class.
        Field code = PicCodeDialog.class.getDeclaredField("code");
        code.setAccessible(true);
        ((EditText) pic.findViewById(R.id.dialog_edit_text)).setText((String) code.get(pic));
        pic.findViewById(R.id.dialog_ok_tv).performClick();
        waitUntil(() -> backend.lastCode("13812220007", "8") != null);
        type(zx, R.id.code_edit_text, backend.lastCode("13812220007", "8"));
        zx.findViewById(R.id.upload_tv).performClick();
        // Deletion is detected by the account's phone field becoming null in the backend.
        waitUntil(() -> me().field(u.u_id, "u_sj") == null);
    }

    @Test
    public void readHelpQuestion() throws Exception {
        loggedIn("13812220008", "小帮", "help008");
        // Seeds one help document under a category key before the help screen loads, so its title
        // can appear as a row.
        me().addHelpDoc("0207", "如何发红包", "<p>点聊天里的加号</p>");
        HelpAndFkActivity help = click(meTab(), R.id.kf_layout);
        QuestionInfoActivity info = launch(clickRow(help, R.id.question_list_view, "如何发红包"));
        assertEquals("如何发红包", text(info, R.id.title_tv));
        help.findViewById(R.id.fk_layout).performClick();
        // The feedback row opens a chat. The targetId query parameter of its URI must be the
        // configured customer-service constant.
        assertEquals(KTConstant.KeFu, nextStarted().getData().getQueryParameter("targetId"));
    }

    @Test
    public void chatWithCustomerService() throws Exception {
        loggedIn("13812220009", "小问", "kf009");
        // The second argument is the stored password hash. This user is only a chat target here
        // and never logs in.
        UserRec kf = backend.seedUser("13812220010", "0123456789abcdef", "客服", "kf010");
        me().addCustomerService(kf.u_id, "客服小美", "");
        KFActivity list = click(meTab(), R.id.lxkf_img);
        Intent chat = clickRow(list, R.id.kf_list_view, "客服小美");
        // The agent row opens a private chat whose URI names the agent's user id.
        assertEquals(kf.u_id, chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void hideMeFromPhoneSearch() throws Exception {
        UserRec u = loggedIn("13812220011", "小隐", "way011");
        AddWayActivity way = click(accountSafe(), R.id.addme_way_layout);
        CheckBox phone = way.findViewById(R.id.phone_search_cb);
        // Waiting until the box shows as checked, the loaded setting, makes the click below switch
        // phone search off rather than on.
        waitUntil(phone::isChecked);
        phone.performClick();
        waitUntil(() -> "0".equals(me().field(u.u_id, "phone_search")));
        // The other search flag stays "1": toggling one option leaves the other unchanged.
        assertEquals("1", me().field(u.u_id, "hhNo_search"));
    }

    @Test
    public void changeAvatarWithCamera() throws Exception {
        UserRec u = loggedIn("13812220012", "小头", "head012");
        SharedPreferences saved = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE);
        // A remembered account without a photo, so the test can see the new avatar URL copied into
        // it later.
        saved.edit().putString("AccountList", "[{\"u_name\":\"13812220012\"}]").commit();
        // Granted in advance, so choosing the camera starts the capture intent directly.
        Shadows.shadowOf(KTApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdatPhotoActivity photo = click(meTab(), R.id.photo_img);
        photo.findViewById(R.id.photo_img).performClick();
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 in the chooser's list is taken as the camera option. A null view is enough
        // for the list's item listener.
        chooser.getListView().performItemClick(null, 0, 0);
        Intent camera = nextStarted();
        // A camera reply carrying the bitmap in the "data" extra, the shape a capture intent
        // returns when no output URI is given.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // Delivers the fake photo to the photo screen as the result of the camera intent. The next
        // started intent is then the crop screen.
        Shadows.shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, shot);
        Intent crop = nextStarted();
        PhotoAty cut = launch(crop);
        cut.findViewById(R.id.text_right).performClick();
        // The crop screen's own result intent is handed back to the photo screen as the crop
        // reply, which leads to the upload.
        Shadows.shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, Shadows.shadowOf(cut).getResultIntent());
        // A URL ending in .jpg in the stored field shows the upload finished.
        waitUntil(() -> me().field(u.u_id, "u_headimgurl").endsWith(".jpg"));
        waitUntil(() -> saved.getString("AccountList", "").contains(me().field(u.u_id, "u_headimgurl"))); // the remembered account's too
    }

    @Test
    public void approveQrLogin() throws Exception {
        UserRec u = loggedIn("13812220013", "小扫", "scan013");
        // The backend creates a pending QR login code. The scanned text below is the login prefix
        // constant followed by this code.
        String code = me().newQrCode();
        Shadows.shadowOf(KTApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        // Marks the QR camera as available so the scan screen can open. show must then return true
        // for the test to go on.
        QrCamera.setAvailable(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        waitUntil(() -> home.findViewById(R.id.ib_goToAddFriend) != null);
        // Contacts tab, then the add-friend button, then the scan row; each click launches the
        // next screen.
        click(click(home, R.id.ib_goToAddFriend), R.id.ll_saoYiSao);
        assertTrue(QrCamera.show(KTConstant.shouquan_login + code));
        ScanLoginActivity scan = launch(nextStarted());
        scan.findViewById(R.id.login).performClick();
        // Approval shows when the backend records this user's id against the code.
        waitUntil(() -> u.u_id.equals(me().qrCodeUser(code)));
    }

    @Test
    public void checkForUpdateInSettings() throws Exception {
        loggedIn("13812220014", "小新", "ver014");
        try {
            SettingActivity settings = click(meTab(), R.id.setting_layout);
            // The version update is configured only after this point, so the home screen's startup
            // check cannot be the one that raises the dialog awaited below.
            settle();   // home's own check has answered (no update yet)
            // Only the release notes and the download address are asserted; the other arguments
            // just complete the update record.
            backend.api(backend.UserApi.class).setVersionUpdate("2.0", "修复了若干问题", "", "http://www.appserver.example/app", "0");
            settings.findViewById(R.id.version_select_layout).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.taltafen.qredpacket.view.UpdateDialog);
            assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修复了若干问题"));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
            assertEquals("http://www.appserver.example/app", nextStarted().getDataString());
        } finally {
            // The update is shared backend state, so it is cleared even when an assertion fails,
            // keeping later tests free of an update dialog.
            backend.api(backend.UserApi.class).clearVersionUpdate();
        }
    }

    /** Connected to the IM as the cached user (a fresh process: no cached contacts), as the launcher does. */
    private static void connect() throws Exception {
        // The id and token come from the app's user cache, not from a UserRec.
        String me = com.taltafen.qredpacket.base.UserCahe.getInstance().getUser().getU_id();
        SealUserInfoManager.getInstance().openDB();
        RongIM.connect(com.taltafen.qredpacket.base.UserCahe.getInstance().getUser().getToken(),
                SealAppContext.getInstance().getConnectCallback());
        // Connected means the IM library reports the cached user as its current user; the wait
        // ends only then.
        waitUntil(() -> me.equals(RongIM.getInstance().getCurrentUserId()));
    }

    /** A private chat opened as the app does, with the user's state loaded. */
    private static ConversationActivity chat(UserRec other) throws Exception {
        connect();
        RongIM.getInstance().startConversation(KTApplication.getInstance(), Conversation.ConversationType.PRIVATE,
                other.u_id, other.u_name);
        // startConversation only starts an intent. The chat activity is built from that intent
        // with Robolectric, as the app would start it.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextStarted()).setup().get();
        // The extension bar's view appears once the chat screen has loaded.
        waitUntil(() -> chat.findViewById(R.id.rc_extension) != null);
        return chat;
    }

    /** A stranger's profile, opened with the title-bar button of the chat with them; loaded. */
    private static PersonalActivity profileFromChat(UserRec other) throws Exception {
        PersonalActivity p = click(chat(other), R.id.btn_right);
        // This label uses a half-width colon, unlike the Me tab's full-width one, so the expected
        // text is built to match.
        waitUntil(() -> text(p, R.id.tv_nickName).equals("昵称:" + other.u_name));
        settle();
        return p;
    }

    private static byte[] jpeg() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A new BufferedImage starts with every pixel zero, so this is a 48x48 black image encoded
        // as real JPEG bytes.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static FriendApi friends() {
        return backend.api(FriendApi.class);
    }

    @Test
    public void strangerProfileShowsIdAndCopiesIt() throws Exception {
        loggedIn("13812220015", "小看", "see015");
        UserRec other = backend.seedUser("13812220016", "0123456789abcdef", "路人乙", "lu016");
        PersonalActivity p = profileFromChat(other);
        assertEquals("ID号:lu016", text(p, R.id.tv_userName));
        // Tapping the ID label copies the bare ID, without its label prefix, to the clipboard.
        p.findViewById(R.id.tv_userName).performClick();
        ClipboardManager cb = (ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("lu016", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(SendFriendRequestActivity.class.getName(),
                click(p, R.id.chat_detail_add_friend).getClass().getName());
    }

    @Test
    public void reportStrangerFromProfile() throws Exception {
        loggedIn("13812220031", "小举", "rep031");
        UserRec other = backend.seedUser("13812220032", "0123456789abcdef", "路人丙", "lu032");
        JBActivity report = click(profileFromChat(other), R.id.report_layout);
        type(report, R.id.content_tv, "发广告");
        report.findViewById(R.id.send_tv).performClick();
        // Sending asks for confirmation; the report is submitted only when OK is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        waitUntil(() -> !me().reports().isEmpty());
        // The to_u_zh field of the first stored report holds the reported user's id.
        assertEquals(other.u_id, me().reports().get(0).get("to_u_zh"));
    }

    @Test
    public void blockStrangerThenUnblockFromMyBlacklist() throws Exception {
        UserRec u = loggedIn("13812220017", "小黑", "blk017");
        UserRec other = backend.seedUser("13812220018", "0123456789abcdef", "路人甲", "lu018");
        profileFromChat(other).findViewById(R.id.setblack_slip_btn).performClick();
        // view returns u's relation row toward other; its "black" field turns "1" once the switch
        // blocks.
        waitUntil(() -> "1".equals(friends().view(u.u_id, other.u_id).get("black")));

        PersonBlackListActivity black = click(accountSafe(), R.id.black_layout);
        ListView list = black.findViewById(R.id.black_listView);
        // Exactly one blocked entry is expected, so row 0 is the stranger.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.friend_ll).performClick();
        PersonalActivity p = launch(nextStarted());
        CompoundButton sw = p.findViewById(R.id.setblack_slip_btn);
        // The switch first has to show the loaded blocked state and the screen has to settle, so
        // the click turns blocking off rather than racing the initial load.
        waitUntil(sw::isChecked);
        settle();
        sw.performClick();
        waitUntil(() -> "0".equals(friends().view(u.u_id, other.u_id).get("black")));
    }

    @Test
    public void avatarOfProfileOpensFullSize() throws Exception {
        loggedIn("13812220019", "小图", "pic019");
        UserRec other = backend.seedUser("13812220020", "0123456789abcdef", "有头像", "av020");
        me().setAvatar(other.u_id, jpeg());
        PersonalActivity p = profileFromChat(other);
        p.findViewById(R.id.iv_friendPhoto).performClick();
        Intent view = nextStarted();
        // The avatarPath extra carries the user id, not a file path.
        assertEquals(other.u_id, view.getStringExtra("avatarPath"));
        BrowserViewPagerActivity big = launch(view);
        // The image is the first child of the viewer's content root. A BitmapDrawable there shows
        // the uploaded JPEG was decoded.
        ImageView image = (ImageView) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // A tap on the image closes the viewer.
        image.performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void myQrCardCarriesMyIdNumber() throws Exception {
        loggedIn("13812220021", "小码", "code021"); // no portrait uploaded: the default one is drawn
        TwoCodeActivity card = click(meTab(), R.id.two_code_layout);
        assertEquals("ID号:code021", text(card, R.id.hint_tv));
        ImageView qr = card.findViewById(R.id.two_code_img);
        // The code image is drawn asynchronously, so the test waits for a bitmap before reading
        // its pixels.
        waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        android.graphics.Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Pixels are copied out as ARGB ints, the form RGBLuminanceSource takes. HybridBinarizer
        // and QRCodeReader then decode the drawn code.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // Only the ending is fixed, so any prefix before the ID number passes. The content itself
        // serves as the failure message.
        assertTrue(content, content.endsWith("code021"));
    }

    @Test
    public void setIdNumberFromProfileEdit() throws Exception {
        // An empty ID number, so the profile editor offers the row for setting one.
        UserRec u = loggedIn("13812220022", "小号", "");
        MyEditActivity edit = click(meTab(), R.id.edit_layout);
        waitUntil(() -> text(edit, R.id.nick_name_tv).equals("小号"));
        SetHHNumberActivity hh = click(edit, R.id.hh_number_layout);
        type(hh, R.id.nick_name_edit, "hao022");
        hh.findViewById(R.id.right_tv).performClick();
        // The wait reads u.hhNo, so it passes only if the returned record shows the new number.
        waitUntil(() -> "hao022".equals(u.hhNo));
        // Saving the number starts the home screen.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void clearChatHistoryInSettings() throws Exception {
        UserRec me = loggedIn("13812220023", "小清", "clr023");
        UserRec friend = backend.seedUser("13812220024", "0123456789abcdef", "老友", "old024");
        friends().makeFriends(me.u_id, friend.u_id);
        connect();
        // A message between the friend and me is posted straight into ImCloud, without going
        // through any screen.
        ImCloud.get().post(friend.u_id, Conversation.ConversationType.PRIVATE, me.u_id, TextMessage.obtain("旧消息"));
        // Confirms the message is stored before clearing, so the empty check at the end means
        // something.
        assertEquals(1, ImCloud.get().getMessages(me.u_id, Conversation.ConversationType.PRIVATE, friend.u_id).size());
        SettingActivity settings = click(meTab(), R.id.setting_layout);
        settings.findViewById(R.id.clear_layout).performClick();
        // The confirmation is the IM library's popup, so its button id comes from that library's R
        // class.
        ShadowDialog.getLatestDialog().findViewById(io.rong.imkit.R.id.popup_dialog_button_ok).performClick();
        // Clearing must empty both the messages and my conversation list.
        waitUntil(() -> ImCloud.get().getMessages(me.u_id, Conversation.ConversationType.PRIVATE, friend.u_id).isEmpty()
                && ImCloud.get().getConversations(me.u_id).isEmpty());
    }

    /** The Me tab's own "clear history" row works once login has loaded all contacts. */
    @Test
    public void clearChatHistoryFromMeTabAfterLogin() throws Exception {
        UserRec me = backend.seedUser("13812220027", Md5.getMD516("pw0027"), "小除", "del027");
        UserRec friend = backend.seedUser("13812220028", "0123456789abcdef", "老除", "del028");
        friends().makeFriends(me.u_id, friend.u_id);
        // A real login through the form instead of loggedIn, so contacts load the way a login
        // loads them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edit_text, "13812220027");
        type(login, R.id.pwd_edit_text, "pw0027");
        login.findViewById(R.id.login).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        ImCloud.get().post(friend.u_id, Conversation.ConversationType.PRIVATE, me.u_id, TextMessage.obtain("旧消息"));
        HomeActivity home = meTab();
        // The click is repeated inside the wait. Each try succeeds only when a showing dialog
        // contains the library's OK button.
        waitUntil(() -> {
            home.findViewById(R.id.clear_layout).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(io.rong.imkit.R.id.popup_dialog_button_ok) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(io.rong.imkit.R.id.popup_dialog_button_ok).performClick();
        waitUntil(() -> ImCloud.get().getMessages(me.u_id, Conversation.ConversationType.PRIVATE, friend.u_id).isEmpty());
    }

    @Test
    public void realNameDoneElsewhereReachesTheOpenChat() throws Exception {
        UserRec me = loggedIn("13812220025", "王实", "real025");
        UserRec friend = backend.seedUser("13812220026", "0123456789abcdef", "阿友", "you026");
        friends().makeFriends(me.u_id, friend.u_id);
        ConversationActivity chat = chat(friend);
        // The first tap on the packet plugin starts the real-name screen, which is launched next.
        packetPlugin(chat);
        PersonAuthActivity auth = launch(nextStarted());
        type(auth, R.id.name_edit_text, "王实");
        type(auth, R.id.card_edit_text, "440304198506151237");
        auth.findViewById(R.id.send_code_tv).performClick();
        waitUntil(() -> backend.lastCode("13812220025", "5") != null);
        type(auth, R.id.code_edit_text, backend.lastCode("13812220025", "5"));
        auth.findViewById(R.id.ok_tv).performClick();
        // ConversationActivity.user is static, so its real-auth flag shows the result reached the
        // chat that is already open.
        waitUntil(() -> "1".equals(ConversationActivity.user.getRealAuth()));
        packetPlugin(chat);
        // After verification, the same plugin tap leads to setting a pay password instead.
        assertEquals(SetPayPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Opens the chat's "+" panel and taps the red-packet plugin. */
    private static void packetPlugin(ConversationActivity chat) {
        // The plugin grid exists only while the panel is open, so the toggle is clicked only when
        // the grid is absent.
        if (chat.findViewById(R.id.rc_plugin_grid) == null) {
            chat.findViewById(R.id.rc_plugin_toggle).performClick();
        }
        RongExtension bar = chat.findViewById(R.id.rc_extension);
        // The plugin's index in the module list is used as its grid position, so the two orders
        // must match.
        for (int i = 0; i < bar.getPluginModules().size(); i++) {
            if (bar.getPluginModules().get(i).obtainTitle(chat).equals("红包")) {
                ((GridView) chat.findViewById(R.id.rc_plugin_grid)).performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no red-packet plugin");
    }

    @Test
    public void customerServiceRowChatsWithTheFirstAgent() throws Exception {
        loggedIn("13812220027", "小客", "kf027");
        UserRec kf = backend.seedUser("13812220028", "0123456789abcdef", "客服", "kf028");
        me().addCustomerService(kf.u_id, "客服小丽", "");
        HomeActivity home = meTab();
        Intent[] chat = new Intent[1];
        waitUntil(() -> {   // until the list has loaded, the row asks to wait
            home.findViewById(R.id.haihai_layout).performClick();
            // getNextStartedActivity removes the intent it returns, so the result is kept in
            // chat[0]. A non-null result ends the wait.
            return (chat[0] = Shadows.shadowOf(KTApplication.getInstance()).getNextStartedActivity()) != null;
        });
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();   // the rows' tap guard re-arms
        assertEquals(kf.u_id, chat[0].getData().getQueryParameter("targetId"));
    }

    @Test
    public void shopRowNeedsTheShopApp() throws Exception {
        loggedIn("13812220029", "小购", "buy029");
        HomeActivity home = meTab();
        home.findViewById(R.id.taobao_layout).performClick();
        // Without the package installed, the row shows a toast and starts nothing.
        assertEquals("拼多多应用未安装", ShadowToast.getTextOfLatestToast());
        android.content.pm.PackageInfo shop = new android.content.pm.PackageInfo();
        shop.packageName = "com.xunmeng.pinduoduo";
        // Installing the package in the shadow PackageManager lets the row's installed check pass
        // on the second tap.
        Shadows.shadowOf(home.getPackageManager()).installPackage(shop);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();   // the rows' tap guard re-arms
        home.findViewById(R.id.taobao_layout).performClick();
        // The second tap opens the shop app through its URI scheme.
        assertEquals("pinduoduo://com.xunmeng.pinduoduo", nextStarted().getDataString());
    }
}
