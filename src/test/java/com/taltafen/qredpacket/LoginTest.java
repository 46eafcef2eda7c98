/*
 * Exercises sign-in from LoginActivity against seeded backend users: password and SMS-code login,
 * the new-device check, remembered accounts, agreement pages, registration, password reset, the
 * first-run profile, the update prompt and reloading the cached user after a restart. user()
 * stores the password through the app's Md5.getMD516, so the plain text typed into the form
 * matches. Screens advance through nextStarted and launch, and click idles the main looper after
 * every tap so the next tap is not swallowed. backend.lastCode(phone, type) reads sent SMS codes
 * with a type string per flow: "1" for registering, "2" for code login and device checks, "3" for
 * password reset.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.view.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.UserApi;
import backend.UserRec;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset the password and the first-run profile, from the login screen MainActivity opens. */
public class LoginTest extends AppTestBase {

    private static UserRec user(String phone, String pwd, String name, String hhNo) throws Exception {
        // The backend holds the hashed form; tests type the plain password.
        return backend.seedUser(phone, Md5.getMD516(pwd), name, hhNo);
    }

    private static LoginActivity loginScreen() {
        // A new login screen on every call; earlier ones are left running.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap; then the main looper runs, which also re-arms ButterKnife's one-click-at-a-time guard. */
    private static void click(Activity a, int id) {
        // Every helper call fires the view's click listener exactly as a real tap would.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(String text) throws Exception {
        // Only the latest toast is compared, so a later toast replacing it before the poll would
        // make the wait time out.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void startedIs(Class<?> screen) throws Exception {
        // Consumes the next started intent, so calls must follow the order the screens were
        // started in.
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    /** A fresh login screen, filled in and "登录" tapped. */
    private static LoginActivity loginWith(String phone, String pwd) throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.phone_edit_text, phone);
        type(login, R.id.pwd_edit_text, pwd);
        click(login, R.id.login);
        return login;
    }

    @Test
    public void passwordLoginWrongThenRight() throws Exception {
        UserRec u = user("13900000001", "secret1", "阿一", "yi0001");
        // A wrong password leaves the app on the login screen and only shows the error toast.
        loginWith("13900000001", "wrong");
        toast("密码错误");

        loginWith("13900000001", "secret1");
        startedIs(HomeActivity.class);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        // A successful login caches the backend's token for the user and connects the IM as that
        // user.
        assertEquals(u.token, UserCahe.getInstance().getUser().getToken());
        assertEquals(u.u_id, RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void smsCodeLoginCodeWorksOnce() throws Exception {
        UserRec u = user("13900000002", "secret2", "阿二", "er0002");
        LoginActivity login = loginScreen();
        // login_type_tv switches to code login, which shows code_layout.
        click(login, R.id.login_type_tv);
        assertEquals(View.VISIBLE, login.findViewById(R.id.code_layout).getVisibility());
        type(login, R.id.phone_edit_text, "13900000002");
        click(login, R.id.send_code_tv);
        // The code is requested asynchronously, so the test polls for the type-"2" code.
        waitUntil(() -> backend.lastCode("13900000002", "2") != null);
        String code = backend.lastCode("13900000002", "2");
        type(login, R.id.code_edit_text, code);
        click(login, R.id.login);
        startedIs(HomeActivity.class);
        assertEquals(u.u_id, RongIMClient.getInstance().getCurrentUserId());

        // A new screen with the same code must be refused, proving a code works only once.
        LoginActivity again = loginScreen();
        click(again, R.id.login_type_tv);
        type(again, R.id.phone_edit_text, "13900000002");
        type(again, R.id.code_edit_text, code);
        // With a used code the login request fails, and the only visible effect is the error toast
        // checked below.
        click(again, R.id.login);
        toast("验证码错误");
    }

    @Test
    public void newDeviceVerifiedBySmsCode() throws Exception {
        UserRec u = user("13900000003", "secret3", "阿三", "san0003");
        // The first login records ANDROID_ID; changing it below makes the same account look like
        // it is on another device.
        Settings.Secure.putString(KTApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a");
        loginWith("13900000003", "secret3");
        startedIs(HomeActivity.class);

        Settings.Secure.putString(KTApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-b");
        // The second login with the right password is held back and routed to AuthorCodeActivity
        // with a toast.
        LoginActivity login = loginWith("13900000003", "secret3");
        Intent verify = nextStarted();
        assertEquals(AuthorCodeActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("该账号与上次登录设备不一致", ShadowToast.getTextOfLatestToast());

        AuthorCodeActivity author = launch(verify);
        // Device verification uses a type-"2" code, the same type as code login.
        type(author, R.id.code_edit_tv, backend.lastCode("13900000003", "2"));
        click(author, R.id.save_tv);
        // Result code 10 is what the login screen waits for; Robolectric does not pass results
        // back, so the next line delivers it by hand.
        assertEquals(10, shadowOf(author).getResultCode());
        shadowOf(login).receiveResult(verify, 10, shadowOf(author).getResultIntent());
        startedIs(HomeActivity.class);
        assertEquals(u.u_id, RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void rememberedAccountFillsTheForm() throws Exception {
        user("13900000004", "secret4", "阿四", "si0004");
        LoginActivity first = loginScreen();
        // Tapped before the first login on this fresh screen.
        click(first, R.id.xieyi_layout);
        type(first, R.id.phone_edit_text, "13900000004");
        type(first, R.id.pwd_edit_text, "secret4");
        click(first, R.id.login);
        startedIs(HomeActivity.class);

        LoginActivity login = loginScreen();
        // Clearing first makes typing the prefix a real change, so the watcher filters saved
        // accounts by it and shows the list.
        type(login, R.id.phone_edit_text, "");
        type(login, R.id.phone_edit_text, "139");
        android.widget.ListView list = login.findViewById(R.id.account_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 0 is the only account saved by the login above.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("13900000004", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // Picking a saved account fills in its password as well as its number.
        row.findViewById(R.id.account_layout).performClick();
        assertEquals("secret4", ((EditText) login.findViewById(R.id.pwd_edit_text)).getText().toString());
        click(login, R.id.login);
        startedIs(HomeActivity.class);
    }

    @Test
    public void agreementAndPrivacyPages() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.xieyi_tv1);
        KTXieYiInfoActivity terms = launch(nextStarted());
        assertEquals("注册协议", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        // The web view must have loaded the terms constant from KTConstant.
        assertEquals(KTConstant.xieyi_url, shadowOf((android.webkit.WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The login screen stays usable after the terms page was started from it.
        click(login, R.id.xieyi_tv2);
        KTXieYiInfoActivity privacy = launch(nextStarted());
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(KTConstant.ys_url, shadowOf((android.webkit.WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        // The controller is kept so the login screen can be paused and resumed after registering.
        ActivityController<LoginActivity> loginCtl = Robolectric.buildActivity(LoginActivity.class).setup();
        click(loginCtl.get(), R.id.apply_tv);
        ApplyActivity apply = launch(nextStarted());
        type(apply, R.id.phone_edit_text, "13900000005");
        click(apply, R.id.send_code_tv);
        // Registration codes use type "1".
        waitUntil(() -> backend.lastCode("13900000005", "1") != null);
        type(apply, R.id.code_edit_text, backend.lastCode("13900000005", "1"));
        type(apply, R.id.pwd_edit_text, "secret5");
        click(apply, R.id.apply_tv);
        // The register screen finishes itself on success, so its finishing is awaited.
        waitUntil(apply::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // Resuming the login screen makes it fill in the phone number that registration saved.
        loginCtl.pause().resume();
        LoginActivity login = loginCtl.get();
        assertEquals("13900000005", ((EditText) login.findViewById(R.id.phone_edit_text)).getText().toString());
        type(login, R.id.pwd_edit_text, "secret5");
        click(login, R.id.login);
        // A new account without a profile goes to CompleteInfoActivity instead of home.
        startedIs(CompleteInfoActivity.class);
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        user("13900000006", "old6", "阿六", "liu0006");
        LoginActivity login = loginScreen();
        click(login, R.id.forget_tv);
        ForGetPwdActivity forget = launch(nextStarted());
        type(forget, R.id.phone_edit_text, "13900000006");
        click(forget, R.id.send_code_tv);
        // Password-reset codes use type "3".
        waitUntil(() -> backend.lastCode("13900000006", "3") != null);
        type(forget, R.id.code_edit_text, backend.lastCode("13900000006", "3"));
        type(forget, R.id.pwd_edit_text, "new6");
        type(forget, R.id.pwd_edit_text_again, "new6");
        click(forget, R.id.apply_tv);
        waitUntil(forget::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password proves the reset reached the backend.
        loginWith("13900000006", "new6");
        startedIs(HomeActivity.class);
    }

    @Test
    public void firstLoginCompletesProfileAndIdNumber() throws Exception {
        // An empty name and number make login route to CompleteInfoActivity.
        UserRec u = user("13900000007", "secret7", "", "");
        loginWith("13900000007", "secret7");
        CompleteInfoActivity complete = launch(nextStarted());

        // Granting both permissions first keeps the photo picker from stopping at a permission
        // request.
        shadowOf(KTApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(complete, R.id.photo_img);
        // Item 0 of the picker dialog starts the camera, the intent consumed next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = nextStarted();
        // The camera reply is a 40x40 bitmap in the data extra.
        shadowOf(complete).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        Intent crop = nextStarted();
        // The crop reply echoes the path the app gave the crop screen.
        shadowOf(complete).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", crop.getStringExtra("path")));
        // photoUrl is filled once the cropped photo has been uploaded.
        waitUntil(() -> !complete.photoUrl.isEmpty());

        ((TextView) complete.findViewById(R.id.nick_name_tv)).setText("小七");
        click(complete, R.id.text_right);
        SetHHNumberActivity hh = launch(nextStarted());
        // u is the backend's own record, so the saved name and photo show up on it directly.
        assertEquals("小七", u.u_name);
        assertEquals(complete.photoUrl, u.u_headimgurl);

        EditText number = hh.findViewById(R.id.nick_name_edit);
        number.setText("qi0007");
        // The done action triggers the number check, whose verdict appears in hint_tv.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> "此撩魅号有效".equals(((TextView) hh.findViewById(R.id.hint_tv)).getText().toString()));
        click(hh, R.id.right_tv);
        startedIs(HomeActivity.class);
        // Saving a valid number stores it on the backend record and goes on to home.
        assertEquals("qi0007", u.hhNo);
    }

    @Test
    public void homeOffersAnUpdateOnlyWhenThereIsOne() throws Exception {
        user("13900000008", "secret8", "阿八", "ba0008");
        loginWith("13900000008", "secret8");
        // With no update record on the backend, home shows no update dialog.
        launch(nextStarted());
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        backend.api(UserApi.class).setVersionUpdate("1.0", "同版本", "http://localhost/app.apk", "", "0");
        // A new HomeActivity is built after each backend change, since the update check runs when
        // home is set up.
        Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // A record with version 1.0 shows nothing but 1.1 does, so home compares versions instead
        // of reacting to any record.
        backend.api(UserApi.class).setVersionUpdate("1.1", "修复若干问题", "http://localhost/app.apk", "", "0");
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cachedUserSurvivesARestart() throws Exception {
        UserRec u = user("13900000009", "secret9", "阿九", "jiu0009");
        loginWith("13900000009", "secret9");
        startedIs(HomeActivity.class);

        // Clearing the singleton by reflection forces UserCahe to reload from storage, as after a
        // process restart.
        java.lang.reflect.Field cache = UserCahe.class.getDeclaredField("sInstance");
        cache.setAccessible(true);
        cache.set(null, null);
        // The first-run and "ys" preferences are preset to what a returning user has, so
        // MainActivity goes on to the home screen.
        KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE).edit()
                .putString(KTConstant.JJDAi_FIRST, KTApplication.getInstance().getVersionName()).putString("ys", "1").commit();
        shadowOf(KTApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        startedIs(HomeActivity.class);
        // The reloaded cache must hold the same user id and token as before the restart.
        assertEquals(u.u_id, UserCahe.getInstance().getUser().getU_id());
        assertEquals(u.token, UserCahe.getInstance().getUser().getToken());
    }
}
