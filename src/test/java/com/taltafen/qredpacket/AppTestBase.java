package com.taltafen.qredpacket;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;

import butterknife.internal.DebouncingOnClickListener;
import cn.rongcloud.im.SealUserInfoManager;
import io.rong.imlib.cloud.ImCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.UserRec;

import static org.junit.Assert.assertTrue;

/** Starts a fresh backend stand-in for each test and runs the app's main looper while its requests answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Each test starts from empty servers and an empty contacts cache.
        if (backend != null) backend.stop();
        ImCloud.get().reset();
        SealUserInfoManager.getInstance().closeDB();
        backend = new Backend();
        backend.start();
        UserCahe.getInstance().setUser(null);
        Shadows.shadowOf(KTApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the user has let the app install updates (it asks on each version check otherwise)
        Shadows.shadowOf(KTApplication.getInstance().getPackageManager()).setCanRequestPackageInstalls(true);
        // the device plays any sound file (the shadow player needs its length)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
        // ButterKnife re-arms its click guard on the main looper, which the previous test's end dropped.
        java.lang.reflect.Field guard = DebouncingOnClickListener.class.getDeclaredField("enabled");
        guard.setAccessible(true);
        guard.setBoolean(null, true);
    }

    /** Lets the app's last requests answer, so that their callbacks don't reach the next test. */
    @After
    public void drainRequests() throws Exception {
        settle();
    }

    /** Runs the main looper until the app's requests have all answered (a screen's loads are done). */
    protected static void settle() throws Exception {
        for (int quiet = 0, i = 0; quiet < 3 && i < 100; i++) {
            quiet = backend.inFlight.get() == 0 ? quiet + 1 : 0;
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; the app's HTTP calls answer on other threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity the app starts, and returns its intent. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = Shadows.shadowOf(KTApplication.getInstance()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds the activity an intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A user the backend knows, cached on the device as after a login (the guide and policy already seen). */
    protected static UserRec loggedIn(String phone, String name, String hhNo) {
        return loggedIn(backend.seedUser(phone, "0123456789abcdef", name, hhNo), name, hhNo);
    }

    protected static UserRec loggedIn(UserRec u, String name, String hhNo) {
        com.taltafen.qredpacket.Mode.User user = new com.taltafen.qredpacket.Mode.User();
        user.setU_id(u.u_id);
        user.setToken(u.token);
        user.setU_name(name);
        user.setHhNo(hhNo);
        UserCahe.getInstance().setUser(user);
        KTApplication app = KTApplication.getInstance();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("loginnickname", name).putString("loginid", u.u_id).commit();
        app.getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE).edit()
                .putString(KTConstant.JJDAi_FIRST, app.getVersionName()).putString("ys", "1").commit();
        return u;
    }
}
