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

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.MeApi;
import backend.UserRec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Me tab: profile, nickname/signature, settings (logout), account security, help, customer service. */
public class MeTest extends AppTestBase {

    private static MeApi me() {
        return backend.api(MeApi.class);
    }

    /** The home screen with the Me tab shown and the profile loaded. */
    private static HomeActivity meTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.actionbar_me_layout).performClick();
        waitUntil(() -> home.findViewById(R.id.nick_name_tv) != null
                && text(home, R.id.nick_name_tv).startsWith("昵称："));
        return home;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static <T extends Activity> T click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return launch(nextStarted());
    }

    /** Settings → account & security. */
    private static AccountSafeActivity accountSafe() throws Exception {
        return click(click(meTab(), R.id.setting_layout), R.id.account_safe_layout);
    }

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
        int[] row = {-1};
        waitUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), text)) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        return nextStarted();
    }

    @Test
    public void meTabShowsProfile() throws Exception {
        loggedIn("13812220001", "小明", "ming001");
        HomeActivity home = meTab();
        assertEquals("昵称：小明", text(home, R.id.nick_name_tv));
        assertEquals("ID号：ming001", text(home, R.id.number_tv));
    }

    @Test
    public void editNickname() throws Exception {
        UserRec u = loggedIn("13812220002", "旧名", "nick002");
        UpdateNickNameActivity edit = click(meTab(), R.id.nick_name_tv);
        assertEquals("旧名", text(edit, R.id.nick_name_edit));
        type(edit, R.id.nick_name_edit, "新名字");
        edit.findViewById(R.id.right_tv).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("新名字", me().field(u.u_id, "u_name"));
    }

    @Test
    public void editSignature() throws Exception {
        UserRec u = loggedIn("13812220003", "小签", "sign003");
        UpdateSignActivity edit = click(meTab(), R.id.sign_tv);
        type(edit, R.id.sign_name_edit, "天天开心");
        edit.findViewById(R.id.right_tv).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("天天开心", me().field(u.u_id, "signature"));
    }

    @Test
    public void logoutFromSettings() throws Exception {
        UserRec u = loggedIn("13812220004", "小退", "exit004");
        SettingActivity settings = click(meTab(), R.id.setting_layout);
        settings.findViewById(R.id.exit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", u.token);
    }

    @Test
    public void changeLoginPassword() throws Exception {
        UserRec u = loggedIn(backend.seedUser("13812220005", Md5.getMD516("111111"), "小密", "pwd005"), "小密", "pwd005");
        UpdatLoginPwdActivity pwd = click(accountSafe(), R.id.update_pwd_layout);
        type(pwd, R.id.pwd_edit_text, "111111");
        type(pwd, R.id.pwd_edit_text1, "222222");
        type(pwd, R.id.pwd_edit_text2, "222222");
        pwd.findViewById(R.id.save_tv).performClick();
        waitUntil(() -> Md5.getMD516("222222").equalsIgnoreCase(me().field(u.u_id, "pwd")));
    }

    @Test
    public void changePhone() throws Exception {
        UserRec u = loggedIn("13812220006", "小换", "phone006");
        ChangePhoneActivity change = click(accountSafe(), R.id.update_phone_layout);
        waitUntil(() -> text(change, R.id.phone_tv).contains("13812220006"));
        OldPhoneVerActivity old = click(change, R.id.change_tv);
        waitUntil(() -> text(old, R.id.phone_tv).equals("13812220006"));
        old.findViewById(R.id.send_code_tv).performClick();
        waitUntil(() -> backend.lastCode("13812220006", "7") != null);
        type(old, R.id.code_edit, backend.lastCode("13812220006", "7"));
        ChangePhoneOneActivity one = click(old, R.id.text_right1);
        type(one, R.id.phone_edit, "13912220006");
        one.findViewById(R.id.send_code_tv).performClick();
        waitUntil(() -> backend.lastCode("13912220006", "6") != null);
        type(one, R.id.code_edit, backend.lastCode("13912220006", "6"));
        one.findViewById(R.id.sure_tv).performClick();
        waitUntil(() -> "13912220006".equals(me().field(u.u_id, "u_sj")));
    }

    @Test
    public void deleteAccount() throws Exception {
        UserRec u = loggedIn("13812220007", "小删", "del007");
        ZXAccountActivity zx = click(accountSafe(), R.id.zx_account_layout);
        waitUntil(() -> text(zx, R.id.phone_tv).contains("13812220007"));
        zx.findViewById(R.id.send_code_tv).performClick();
        Dialog pic = ShadowDialog.getLatestDialog();
        Field code = PicCodeDialog.class.getDeclaredField("code");
        code.setAccessible(true);
        ((EditText) pic.findViewById(R.id.dialog_edit_text)).setText((String) code.get(pic));
        pic.findViewById(R.id.dialog_ok_tv).performClick();
        waitUntil(() -> backend.lastCode("13812220007", "8") != null);
        type(zx, R.id.code_edit_text, backend.lastCode("13812220007", "8"));
        zx.findViewById(R.id.upload_tv).performClick();
        waitUntil(() -> me().field(u.u_id, "u_sj") == null);
    }

    @Test
    public void readHelpQuestion() throws Exception {
        loggedIn("13812220008", "小帮", "help008");
        me().addHelpDoc("0207", "如何发红包", "<p>点聊天里的加号</p>");
        HelpAndFkActivity help = click(meTab(), R.id.kf_layout);
        QuestionInfoActivity info = launch(clickRow(help, R.id.question_list_view, "如何发红包"));
        assertEquals("如何发红包", text(info, R.id.title_tv));
    }

    @Test
    public void chatWithCustomerService() throws Exception {
        loggedIn("13812220009", "小问", "kf009");
        UserRec kf = backend.seedUser("13812220010", "0123456789abcdef", "客服", "kf010");
        me().addCustomerService(kf.u_id, "客服小美", "");
        KFActivity list = click(meTab(), R.id.lxkf_img);
        Intent chat = clickRow(list, R.id.kf_list_view, "客服小美");
        assertEquals(kf.u_id, chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void hideMeFromPhoneSearch() throws Exception {
        UserRec u = loggedIn("13812220011", "小隐", "way011");
        AddWayActivity way = click(accountSafe(), R.id.addme_way_layout);
        CheckBox phone = way.findViewById(R.id.phone_search_cb);
        waitUntil(phone::isChecked);
        phone.performClick();
        waitUntil(() -> "0".equals(me().field(u.u_id, "phone_search")));
        assertEquals("1", me().field(u.u_id, "hhNo_search"));
    }

    @Test
    public void changeAvatarWithCamera() throws Exception {
        UserRec u = loggedIn("13812220012", "小头", "head012");
        Shadows.shadowOf(KTApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdatPhotoActivity photo = click(meTab(), R.id.photo_img);
        photo.findViewById(R.id.photo_img).performClick();
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        Intent camera = nextStarted();
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, shot);
        Intent crop = nextStarted();
        Shadows.shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", crop.getStringExtra("path")));
        waitUntil(() -> me().field(u.u_id, "u_headimgurl").contains("/img/"));
    }

    @Test
    public void approveQrLogin() throws Exception {
        UserRec u = loggedIn("13812220013", "小扫", "scan013");
        String code = me().newQrCode();
        Shadows.shadowOf(KTApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        QrCamera.setAvailable(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        waitUntil(() -> home.findViewById(R.id.ib_goToAddFriend) != null);
        click(click(home, R.id.ib_goToAddFriend), R.id.ll_saoYiSao);
        assertTrue(QrCamera.show(KTConstant.shouquan_login + code));
        ScanLoginActivity scan = launch(nextStarted());
        scan.findViewById(R.id.login).performClick();
        waitUntil(() -> u.u_id.equals(me().qrCodeUser(code)));
    }

    @Test
    public void checkForUpdateInSettings() throws Exception {
        loggedIn("13812220014", "小新", "ver014");
        backend.api(backend.UserApi.class).setVersionUpdate("修复了若干问题", "", "http://www.appserver.example/app", "0");
        Shadows.shadowOf(KTApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shadows.shadowOf(KTApplication.getInstance().getPackageManager()).setCanRequestPackageInstalls(true);
        try {
            SettingActivity settings = click(meTab(), R.id.setting_layout);
            settings.findViewById(R.id.version_select_layout).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.taltafen.qredpacket.view.UpdateDialog);
            assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修复了若干问题"));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
            assertEquals("http://www.appserver.example/app", nextStarted().getDataString());
        } finally {
            backend.api(backend.UserApi.class).clearVersionUpdate();
        }
    }
}
