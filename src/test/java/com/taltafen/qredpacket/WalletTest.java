/*
 * Robolectric tests that drive the wallet and payment-security screens end to end, each one
 * seeding a user on the local backend through WalletApi and related groups, walking the app by
 * taps, then checking toasts, view text, activity results and balances read back from the backend.
 * Data flows one way: member writes server state, meTab and walletPage boot the UI and wait for
 * that state to reach the views, open/click/next follow every started intent, and giveBack hands a
 * finished screen's result to its starter. Static state such as UserCahe and ButterKnife's
 * debounce flag outlives a single screen, so helpers reset what they rely on before using it.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.face.ErrorInfo;
import com.codersun.fingerprintcompat.FingerManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Plugins.ZhuanZhangPlugin;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.camera.QrCamera;
import com.taltafen.qredpacket.fragment.MeFragment;
import com.taltafen.qredpacket.util.Md5;
import com.wangnan.library.GestureLockView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import backend.FriendApi;
import backend.UserRec;
import backend.WalletApi;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wallet and payment security, each job from the Me tab or the chat, against the backend stand-in. */
public class WalletTest extends AppTestBase {

    /**
     * Raw pay password that every member gets; screens receive it typed as plain digits, while the
     * backend is given only its Md5.getMD516 digest.
     */
    private static final String PAY = "123456";

    /**
     * WalletApi group of the shared backend, used to seed accounts and to read balances and orders
     * directly instead of through the UI.
     */
    private static WalletApi wallet() {
        return backend.api(WalletApi.class);
    }

    /** A logged-in, real-name verified user with pay password PAY, a bound card and the given balance. */
    private static UserRec member(String phone, String name, String balance) throws Exception {
        // The hh number is built from the phone's last four digits: "13800007001".substring(7) is
        // "7001", giving "hh7001", which meTab later waits to see on the Me tab.
        UserRec u = loggedIn(phone, name, "hh" + phone.substring(7));
        // Copies the phone into the locally cached user and stores it back with setUser, so
        // UserCahe and the backend hold the same number.
        com.taltafen.qredpacket.Mode.User cached = UserCahe.getInstance().getUser();
        cached.setU_sj(phone);
        UserCahe.getInstance().setUser(cached);
        // Real-name verification with one fixed ID number shared by every member.
        wallet().verify(u.u_id, name, "11010519491231002X");
        wallet().setPayPwd(u.u_id, Md5.getMD516(PAY));
        // The card number ends with the phone's last two digits ("01" for 13800007001), so members
        // with different endings get different cards.
        wallet().bindCard(u.u_id, "6222020200112233" + phone.substring(9), "中国工商银行", phone);
        // A balance of "0" skips the deposit; any other value, such as "88.50", is deposited in
        // one step and later shows as that exact amount.
        if (!balance.equals("0")) {
            wallet().deposit(u.u_id, balance);
        }
        return u;
    }

    /** The launcher, then the Me tab once it shows the user. */
    private static HomeActivity meTab(UserRec u) throws Exception {
        // The launcher runs first; next() picks up the HomeActivity it starts and launch builds
        // it.
        Robolectric.buildActivity(MainActivity.class).setup();
        HomeActivity home = launch(next());
        click(home.findViewById(R.id.actionbar_me_layout));
        // Both conditions are needed: the MeFragment being visible only means the tab switched,
        // while the hh text in number_tv shows the user load has reached the view.
        waitUntil(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MeFragment && f.isVisible())
                && ((TextView) home.findViewById(R.id.number_tv)).getText().toString().contains("hh"));
        // Gives the main looper half a second more for work posted after the user load.
        idle(500);
        return home;
    }

    /** Clicks a view and builds the activity that click starts. */
    private static <T extends Activity> T open(Activity from, int id) throws Exception {
        // The activity type T is inferred from the caller's variable, so a tap that starts a
        // different screen fails there with a ClassCastException.
        click(from.findViewById(id));
        return launch(next());
    }

    /** Me tab -> 我的钱包, with the user and default card loaded. */
    private static AccountActivity walletPage(UserRec u) throws Exception {
        // account_layout reaches AccountActivity only for verified users;
        // realNameVerifiedFromTheMeTab shows the same tap opening PersonAuthActivity for an
        // unverified one.
        AccountActivity a = open(meTab(u), R.id.account_layout);
        waitUntil(() -> a.user != null && a.defaultCard != null);
        settle();   // its own user load (which arms the switches) has answered too
        return a;
    }

    /** A tap; ButterKnife's click debounce is re-armed first (its re-arm is lost between tests and screens). */
    private static void click(View v) throws Exception {
        // The enabled flag is static, hence null as the target; left false, the tap would be
        // swallowed as a repeat within the debounce window.
        java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
        v.performClick();
    }

    /** The next activity started, past permission requests; an implicit intent resolved as the system would. */
    private static Intent next() throws Exception {
        Intent i = nextStarted();
        // An intent without a component is implicit; it is resolved through the package manager
        // or, when nothing resolves, skipped for the next one started.
        while (i.getComponent() == null) {
            android.content.pm.ResolveInfo r = KTApplication.getInstance().getPackageManager().resolveActivity(i, 0);
            if (r != null) {
                // Making the intent explicit lets launch build the resolved activity class.
                return i.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
            i = nextStarted();
        }
        return i;
    }

    /**
     * Moves the paused main looper's clock forward by ms, running every task that becomes due in
     * that span.
     */
    private static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitToast(String text) throws Exception {
        // Only the latest toast is compared, so a toast replaced by a later one before the check
        // is never matched.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the six-cell box (pay password / SMS code) of the latest dialog. */
    private static void typeInDialog(int boxId, String text) throws Exception {
        // Waits until the newest dialog is showing and already contains the box, since the dialog
        // may appear after the tap that opens it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(boxId) != null);
        // The box is a composite view; edit() finds the EditText inside it that actually takes the
        // text.
        edit(ShadowDialog.getLatestDialog().findViewById(boxId)).setText(text);
    }

    private static EditText edit(View v) {
        // Depth-first search returning the first EditText met, or null when the subtree has none;
        // a plain View ends the loop at once because the ViewGroup check fails.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /**
     * EditText is a TextView, so this one cast covers both input fields and labels.
     */
    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** All text a view shows. */
    private static String text(View v) {
        // Each TextView contributes its text plus a newline, then children follow depth-first, so
        // a row of labels "A" and "B" yields "A\nB\n" and contains() can match any label.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void waitListShows(Activity a, String text) throws Exception {
        // Every record screen tested here lists its rows under record_list_view, so one helper
        // serves all of them.
        waitUntil(() -> text(a.findViewById(R.id.record_list_view)).contains(text));
    }

    /** Draws a pattern through the numbered points (1-9, row by row) of the gesture lock. */
    private static void draw(GestureLockView v, int... points) {
        // Each cell is a third of the shorter side; point n sits at column (n-1)%3 and row
        // (n-1)/3, centred, so point 6 is at (2.5 cell, 1.5 cell).
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        // All events share one timestamp, so the gesture arrives as a single instantaneous stroke.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = cell * ((points[i] - 1) % 3 + 0.5f);
            float y = cell * ((points[i] - 1) / 3 + 0.5f);
            // The first point is ACTION_DOWN and the rest ACTION_MOVE; the ACTION_UP after the
            // last point ends the stroke where it finished.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == points.length - 1) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The result an activity finished with, handed back to the one that started it. */
    private static void giveBack(Activity from, Activity to, int requestCode) {
        // Waits until the screen has called finish, after which its result code and result intent
        // are final.
        waitUntilQuiet(from);
        // Robolectric matches this intent against the ones the starter issued for a result, here
        // by the finished activity's class, and calls its onActivityResult with the finished
        // screen's code and data.
        Shadows.shadowOf(to).receiveResult(new Intent(to, from.getClass()),
                Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
    }

    private static void waitUntilQuiet(Activity a) {
        try {
            // The checked exception is wrapped in AssertionError because giveBack declares no
            // throws.
            waitUntil(a::isFinishing);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void walletShowsBalanceAndOpensCardList() throws Exception {
        UserRec u = member("13800007001", "钱多多", "88.50");
        AccountActivity a = walletPage(u);
        // The 88.50 deposited by member must appear unchanged as the balance.
        assertEquals("88.50", ((TextView) a.findViewById(R.id.amount_tv)).getText().toString());
        CardListActivity cards = open(a, R.id.my_card_layout);
        // The bank name member bound must show up in the card list.
        waitUntil(() -> text(cards.findViewById(R.id.card_list_view)).contains("中国工商银行"));
    }

    @Test
    public void addCardWithBankSmsCode() throws Exception {
        UserRec u = member("13800007002", "卡丁", "0");
        CardListActivity cards = open(walletPage(u), R.id.my_card_layout);
        // A size of 1 is the card member bound; the add flow must raise the list past it.
        waitUntil(() -> cards.user != null && cards.cards.size() == 1);
        AddCardActivity add = open(cards, R.id.add_card_tv);
        set(add, R.id.card_edit_text, "6228480402564890018");
        set(add, R.id.phone_edit_text, "13900007002");
        // The bank picker is opened only once the bank list has loaded, so it has items to choose
        // from.
        waitUntil(() -> !add.banks.isEmpty());
        click(add.findViewById(R.id.bank_layout));
        // Picks the third bank in the list; the final check expects that bank's name in the card
        // list.
        Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(add.findViewById(R.id.next_tv));
        PicCodeActivity sms = launch(next());
        click(sms.findViewById(R.id.send_code_tv));
        Dialog captcha = ShadowDialog.getLatestDialog();
        // The picture-code dialog keeps the code it draws in a private field code; reading it by
        // reflection lets the test type the right value.
        java.lang.reflect.Field shown = captcha.getClass().getDeclaredField("code");
        shown.setAccessible(true);
        ((EditText) captcha.findViewById(R.id.dialog_edit_text)).setText((String) shown.get(captcha));
        click(captcha.findViewById(R.id.dialog_ok_tv));
        // A countdown in seconds on the send button shows the SMS request was accepted.
        waitUntil(() -> text(sms.findViewById(R.id.send_code_tv)).contains("秒"));
        set(sms, R.id.code_edit_text, backend.lastCode("13900007002", "bindcard"));
        click(sms.findViewById(R.id.upload_tv));
        waitToast("添加成功");
        // Results go back in two steps, from the SMS screen to the add screen and from there to
        // the card list, which then shows the new card.
        giveBack(sms, add, 7878);
        giveBack(add, cards, 7878);
        waitUntil(() -> text(cards.findViewById(R.id.card_list_view)).contains("中国农业银行"));
    }

    @Test
    public void rechargeStaysUnpaidUntilTheBankPays() throws Exception {
        UserRec u = member("13800007003", "充充", "0");
        AccountActivity a = walletPage(u);
        CZWayActivity way = open(a, R.id.cz_layout);
        ListView ways = way.findViewById(R.id.way_list_view);
        ways.performItemClick(ways.getChildAt(0), 0, 0);
        CZActivity1 cz = launch(next());
        set(cz, R.id.amount_tv, "100");
        click(cz.findViewById(R.id.cz_tv));
        // The code dialog only follows once the backend has created the order, so the test waits
        // for it.
        waitUntil(() -> wallet().lastRechargeOrder(u.u_id) != null);
        typeInDialog(R.id.recharge_code_et, backend.lastCode("13800007003", "recharge"));
        waitToast("银行扣款未完成，订单未支付");
        // Confirming the code is not enough: without the bank's payment the balance stays at 0.00.
        assertEquals("0.00", wallet().balance(u.u_id));
        WalletRecordActivity record = open(cz, R.id.text_right);   // 充值记录
        waitListShows(record, "未支付");
        // The unpaid order still lists its amount as +100.00.
        assertTrue(text(record.findViewById(R.id.record_list_view)).contains("+100.00"));

        wallet().markPaid(wallet().lastRechargeOrder(u.u_id));   // the bank pays
        // A fresh wallet page reloads the balance, now 0 + 100 = 100.00.
        assertEquals("100.00", ((TextView) walletPage(u).findViewById(R.id.amount_tv)).getText().toString());
    }

    @Test
    public void limitsPageShowsBankLimits() throws Exception {
        UserRec u = member("13800007004", "限额", "0");
        CZWayActivity way = open(walletPage(u), R.id.cz_layout);
        ListView ways = way.findViewById(R.id.way_list_view);
        // The second payment way leads to the page that can open the limits page.
        ways.performItemClick(ways.getChildAt(1), 1, 1);
        CZActivity1 cz = launch(next());
        XEInfoActivity xe = open(cz, R.id.xe_tv);
        ShadowWebView web = Shadows.shadowOf((android.webkit.WebView) xe.findViewById(R.id.content_tv));
        // The limits arrive as HTML through loadDataWithBaseURL, so the check reads that call's
        // data.
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("招商银行"));
    }

    @Test
    public void withdrawAboveBalanceRefusedThenWithdrawnAndRecorded() throws Exception {
        UserRec u = member("13800007005", "提提", "100");
        TXActivity tx = open(walletPage(u), R.id.tx_layout);
        // Waits for the rule text naming the fee, showing the withdrawal rules have loaded.
        waitUntil(() -> tx.user != null && text(tx.findViewById(R.id.rule1)).contains("手续费"));
        set(tx, R.id.account_edit_text, "500");
        click(tx.findViewById(R.id.upload_tv));
        // 500 is more than the 100 deposited, so the request is refused before any password
        // prompt.
        waitToast("余额不足");

        set(tx, R.id.account_edit_text, "50");
        // Everything except digits and dots is stripped from js_tv, so the label around the fee is
        // ignored and only the value 1.0 for 50 is compared.
        assertEquals(1.0, Double.parseDouble(((TextView) tx.findViewById(R.id.js_tv)).getText().toString().replaceAll("[^0-9.]", "")), 0.001);
        click(tx.findViewById(R.id.upload_tv));
        typeInDialog(R.id.dialog_ppet, PAY);
        waitToast("提现申请提交成功");
        // The balance drops by exactly the 50 requested, from 100 to 50.00.
        assertEquals("50.00", wallet().balance(u.u_id));

        // The right-hand header text must stand out from the bar colour with a contrast ratio
        // above 3.
        int bar = ((android.graphics.drawable.ColorDrawable) tx.findViewById(R.id.layout_head).getBackground()).getColor();
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(
                ((TextView) tx.findViewById(R.id.text_right)).getCurrentTextColor(), bar) > 3);
        click(tx.findViewById(R.id.text_right));
        TXRecordActivity records = launch(next());
        waitListShows(records, "50.00");
    }

    @Test
    public void transferFromChatCreditsTheFriendAndIsRecorded() throws Exception {
        // The payee is created first and the payer last, as in scannedReceiveCodeIsPaid, since
        // member signs its user in and the app must run as the payer.
        UserRec friend = member("13800007007", "收收", "0");
        UserRec me = member("13800007006", "转转", "100");
        // The chat screen waits for mIsFriend, so the two must be friends on the backend.
        backend.api(FriendApi.class).makeFriends(me.u_id, friend.u_id);
        HomeActivity home = meTab(me);
        // The private chat is started only once the IM connection is up.
        waitUntil(() -> io.rong.imlib.RongIMClient.getInstance().getCurrentConnectionStatus()
                == io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        RongIM.getInstance().startPrivateChat(home, friend.u_id, "收收");
        Activity chat = launch(next());
        // user and mIsFriend are static fields on the chat activity, set when its user and friend
        // checks answer.
        waitUntil(() -> cn.rongcloud.im.ui.activity.ConversationActivity.user != null
                && cn.rongcloud.im.ui.activity.ConversationActivity.mIsFriend);
        click(chat.findViewById(R.id.rc_plugin_toggle));
        GridView plugins = chat.findViewById(R.id.rc_plugin_grid);
        // The transfer plugin is found by type, not by position, so other plugins in the grid
        // don't shift it.
        for (int i = 0; i < plugins.getAdapter().getCount(); i++) {
            if (plugins.getAdapter().getItem(i) instanceof ZhuanZhangPlugin) {
                plugins.performItemClick(null, i, i);
            }
        }
        SingleTranferActivity zz = launch(next());
        waitUntil(() -> zz.user != null && zz.friend != null);
        // from here the IM is the payee's phone: its push receiver plays the transfer sound
        RongIM.connect(friend.token, null);
        // One-element array so the listener lambda can record the player it sees.
        Object[] sound = {null};
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);
        set(zz, R.id.account_edit_tv, "500");
        click(zz.findViewById(R.id.zz_tv));
        // 500 is more than the 100 balance, so the transfer is refused.
        waitToast("余额不足");
        Thread.sleep(1100); // the screen takes one tap a second

        set(zz, R.id.account_edit_tv, "30");
        click(zz.findViewById(R.id.zz_tv));
        typeInDialog(R.id.dialog_ppet, PAY);
        waitToast("转账成功");
        // 100 - 30 leaves 70.00 for the payer, and the payee goes from 0 to 30.00.
        assertEquals("70.00", wallet().balance(me.u_id));
        assertEquals("30.00", wallet().balance(friend.u_id));
        // 8989 is the code the transfer screen finishes with after success.
        assertEquals(8989, Shadows.shadowOf(zz).getResultCode());
        // A created media player shows the payee's push receiver played the transfer sound.
        waitUntil(() -> sound[0] != null);

        click(zz.findViewById(R.id.text_right));
        TranferRecordActivity records = launch(next());
        waitListShows(records, "30.00");
    }

    @Test
    public void scannedReceiveCodeIsPaid() throws Exception {
        UserRec payee = member("13800007011", "收款人", "0");
        UserRec me = member("13800007010", "付款人", "100");
        // The camera permission is granted up front so the scan screen opens without a request.
        Shadows.shadowOf(KTApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        AddContactsActivity add = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
        QrCamera.setAvailable(true);
        open(add, R.id.ll_saoYiSao);
        // The scanned text is the receive-money address with money, note and username (the payee's
        // id) as query parameters.
        assertTrue(QrCamera.show(KTConstant.backmoney + "?money=20&note=饭钱&username=" + payee.u_id));
        TranferByBackActivity pay = launch(next());
        waitUntil(() -> pay.user != null && pay.userInfo != null);
        // The amount is filled in from money=20 in the code.
        assertEquals("20", ((TextView) pay.findViewById(R.id.account_edit_tv)).getText().toString());
        click(pay.findViewById(R.id.zz_tv));
        typeInDialog(R.id.dialog_ppet, PAY);
        waitToast("转账成功");
        // 100 - 20 leaves 80.00; the payee gains 20.00.
        assertEquals("80.00", wallet().balance(me.u_id));
        assertEquals("20.00", wallet().balance(payee.u_id));
    }

    @Test
    public void scannedCodeWaitsWhileThePayerSetsAPayPassword() throws Exception {
        UserRec payee = member("13800007016", "收款人二", "0");
        // The payer is verified but, unlike member, gets no pay password, so paying leads to
        // SetPayPwdActivity.
        UserRec me = loggedIn("13800007017", "新付款人", "hh7017");
        wallet().verify(me.u_id, "新付款人", "11010519491231002X");
        Shadows.shadowOf(KTApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        QrCamera.setAvailable(true);
        open(Robolectric.buildActivity(AddContactsActivity.class).setup().get(), R.id.ll_saoYiSao);
        assertTrue(QrCamera.show(KTConstant.backmoney + "?money=5&note=&username=" + payee.u_id));
        // Built through a controller so the screen can be paused like an activity covered by
        // another.
        ActivityController<TranferByBackActivity> screen = Robolectric.buildActivity(TranferByBackActivity.class, next()).setup();
        TranferByBackActivity pay = screen.get();
        waitUntil(() -> pay.user != null && pay.userInfo != null);
        click(pay.findViewById(R.id.zz_tv));
        assertEquals(SetPayPwdActivity.class.getName(), next().getComponent().getClassName());
        screen.pause();   // covered by the password screen, whose result it waits for
        assertFalse(pay.isFinishing());
    }

    @Test
    public void receiveCodeCarriesTheAmountSet() throws Exception {
        UserRec u = member("13800007012", "收钱", "0");
        BackMoneyActivity back = open(meTab(u), R.id.back_money_layout);
        SetMoneyActivity set = open(back, R.id.set_tv);
        set(set, R.id.account_edit_text, "66");
        click(set.findViewById(R.id.ok_tv));
        // The chosen amount is returned with code 9654, and the receive screen redraws its QR code
        // from it.
        giveBack(set, back, 9654);
        // The drawn bitmap is read pixel by pixel and decoded with ZXing so the check covers the
        // encoded text, not just the label.
        Bitmap qr = ((BitmapDrawable) ((ImageView) back.findViewById(R.id.two_code_img)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // The code must carry money=66, an empty note and the user's id as username.
        assertEquals(KTConstant.backmoney + "?money=66&note=&username=" + u.u_id, code);
    }

    @Test
    public void billListsTheRecharge() throws Exception {
        UserRec u = member("13800007013", "账单", "45");
        CapitalActivity bill = open(walletPage(u), R.id.my_zd_layout);
        // The 45 deposited by member appears in the bill as +45.00.
        waitListShows(bill, "+45.00");
    }

    @Test
    public void payPasswordSetWithSmsCode() throws Exception {
        UserRec u = member("13800007014", "设密", "0");
        SetPayPwdActivity s = open(walletPage(u), R.id.froget_pay_pwd_layout);
        click(s.findViewById(R.id.author_layout));
        // Type "4" is the pay-password SMS; waiting for it shows the code was sent.
        waitUntil(() -> backend.lastCode("13800007014", "4") != null);
        set(s, R.id.code_edit_tv, backend.lastCode("13800007014", "4"));
        set(s, R.id.pwd_edit_tv, "654321");
        set(s, R.id.pwd_edit_tv1, "654321");
        click(s.findViewById(R.id.save_tv));
        waitToast("支付密码设置成功");
        // 3333 is the code the password screen finishes with after saving.
        assertEquals(3333, Shadows.shadowOf(s).getResultCode());
    }

    /** Me tab -> 账号与安全 -> 生物识别, with the user's switches loaded from the server. */
    private static DiscernActivity discern(UserRec u) throws Exception {
        // Two taps in a row: the account-safe page, then its biometrics entry.
        DiscernActivity d = open(open(meTab(u), R.id.account_safe_layout), R.id.discern_layout);
        waitUntil(() -> d.user != null);
        return d;
    }

    @Test
    public void biometricsPageSwitchesFingerprintAndStopsAtTheFaceLicence() throws Exception {
        // The fingerprint device state is forced to supported here and restored in finally, so no
        // other test sees it.
        FingerManager.setDeviceState(FingerManager.SupportResult.SUPPORT);
        try {
            UserRec u = member("13800007023", "生物", "0");
            DiscernActivity d = discern(u);
            // Face engine activation is refused in this environment; the toast formats that error
            // code into active_failed.
            waitToast(d.getString(R.string.active_failed, ErrorInfo.MERR_ASF_ACTIVATION_REFUSED));
            assertEquals(View.VISIBLE, d.findViewById(R.id.zw_layout).getVisibility());
            ((CompoundButton) d.findViewById(R.id.set_zw_btn)).setChecked(true);
            waitToast("指纹识别开启");
            ((CompoundButton) d.findViewById(R.id.set_sl_btn)).setChecked(true);
            assertTrue(launch(next()).isFinishing());   // 录入人脸: the engine was never activated

            // A second visit reloads the switches from the server: fingerprint stays on, face
            // stays off.
            DiscernActivity again = discern(u);
            assertTrue(((CompoundButton) again.findViewById(R.id.set_zw_btn)).isChecked());
            assertFalse(((CompoundButton) again.findViewById(R.id.set_sl_btn)).isChecked());
        } finally {
            FingerManager.setDeviceState(FingerManager.SupportResult.DEVICE_UNSUPPORTED);
        }
    }

    @Test
    public void balanceLockIsDrawnTwiceAndTurnsOn() throws Exception {
        UserRec u = member("13800007017", "锁锁", "0");
        AccountActivity a = walletPage(u);
        ((CompoundButton) a.findViewById(R.id.set_lock_btn)).setChecked(true);
        BalanceLockActivity lock = launch(next());
        GestureLockView glv = lock.findViewById(R.id.glv);
        // Drawing the same pattern twice confirms it; 1-2-3-6-9 runs along the top row and down
        // the right column.
        draw(glv, 1, 2, 3, 6, 9);
        draw(glv, 1, 2, 3, 6, 9);
        waitToast("余额锁开启成功");
        // 9393 is the code the lock screen finishes with once the lock is on.
        assertEquals(9393, Shadows.shadowOf(lock).getResultCode());
    }

    @Test
    public void forgottenBalanceLockIsResetBySms() throws Exception {
        UserRec u = member("13800007018", "忘锁", "0");
        AccountActivity a = walletPage(u);
        ((CompoundButton) a.findViewById(R.id.set_lock_btn)).setChecked(true);
        BalanceLockActivity lock = launch(next());
        GestureLockView glv = lock.findViewById(R.id.glv);
        // 7-5-3-6 runs up the diagonal, then to the middle of the right column.
        draw(glv, 7, 5, 3, 6);
        draw(glv, 7, 5, 3, 6);
        waitToast("余额锁开启成功");

        AccountActivity again = walletPage(u);
        // The switch must show the server's lock before it is unchecked, or the load could check
        // it again afterwards.
        waitUntil(() -> ((CompoundButton) again.findViewById(R.id.set_lock_btn)).isChecked());
        settle();
        ((CompoundButton) again.findViewById(R.id.set_lock_btn)).setChecked(false);
        // Turning the lock off asks for the pattern; the test takes the forgotten-pattern link
        // instead.
        BalanceLockActivity verify = launch(next());
        ForgetBalanceLockActivity forget = open(verify, R.id.forget_tv);
        click(forget.findViewById(R.id.send_code_tv));
        // Type "9" is the balance-lock reset SMS.
        waitUntil(() -> backend.lastCode("13800007018", "9") != null);
        set(forget, R.id.code_edit_text, backend.lastCode("13800007018", "9"));
        click(forget.findViewById(R.id.save_tv));
        waitToast("余额锁密码重置成功");
        AccountActivity after = walletPage(u);
        // The reset empties the lock code on the server, and the reloaded switch reads off.
        waitUntil(() -> after.user != null && after.user.getLockcode().isEmpty());
        assertFalse(((CompoundButton) after.findViewById(R.id.set_lock_btn)).isChecked());
    }

    @Test
    public void realNameVerifiedFromTheMeTab() throws Exception {
        // Only signed in, not verified, so account_layout opens PersonAuthActivity.
        UserRec u = loggedIn("13800007019", "张三", "hh7019");
        PersonAuthActivity auth = open(meTab(u), R.id.account_layout);
        set(auth, R.id.name_edit_text, "张三");
        set(auth, R.id.card_edit_text, "440304198506151237");
        click(auth.findViewById(R.id.send_code_tv));
        // Type "5" is the real-name SMS.
        waitUntil(() -> backend.lastCode("13800007019", "5") != null);
        set(auth, R.id.code_edit_text, backend.lastCode("13800007019", "5"));
        click(auth.findViewById(R.id.ok_tv));
        waitToast("实名认证成功");
        // After verification the same tap leads to AccountActivity.
        assertEquals(AccountActivity.class.getName(),
                nextAfter(meTab(u), R.id.account_layout).getComponent().getClassName());
    }

    /**
     * Unlike open, only reads the started intent and builds no activity.
     */
    private static Intent nextAfter(Activity a, int id) throws Exception {
        click(a.findViewById(id));
        return next();
    }

    @Test
    public void verifiedNameShownReadOnly() throws Exception {
        UserRec u = member("13800007020", "李四", "0");
        // For a verified user author_layout opens the read-only screen showing the verified name.
        PersonAuthAlawayActivity shown = open(meTab(u), R.id.author_layout);
        assertEquals("李四", ((TextView) shown.findViewById(R.id.name_edit_text)).getText().toString());
    }

    @Test
    public void switchToASavedAccount() throws Exception {
        // Seeded with the digest of "654321", the password saved for this account in the account
        // list.
        UserRec other = backend.seedUser("13800007022", Md5.getMD516("654321"), "另一个", "hh7022");
        UserRec u = member("13800007021", "当前", "0");
        // The saved account list holds the signed-in account and the other one.
        KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE).edit()
                .putString("AccountList", "[{\"u_name\":\"13800007021\",\"pwd\":\"1\"},"
                        + "{\"u_name\":\"13800007022\",\"pwd\":\"654321\",\"nickname\":\"另一个\"}]").commit();
        AccountManageActivity m = open(meTab(u), R.id.account_manage_layout);
        GridView list = m.findViewById(R.id.account_list_view);
        assertEquals(2, list.getAdapter().getCount()); // the signed-in account is left out; last is the add tile
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Confirms the switch in the dialog that the tap opens.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv));
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        // After switching, loginid in the config preferences holds the other account's id.
        assertEquals(other.u_id, KTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("loginid", ""));
    }
}
