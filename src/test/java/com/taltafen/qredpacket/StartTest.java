/*
 * Checks where the launcher MainActivity goes next by reading the class of the next started
 * activity after setup. A fresh run shows a policy dialog over a three-page guide whose last page
 * leads to login. With a user cached by loggedIn, the session is checked on the server. An
 * accepted session goes to home, and a refused one clears the cache and goes to login. A server
 * that cannot be reached, or that answers with another status, still lets the splash go on to
 * home.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import backend.UserRec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The launcher: splash, guide and policy on a first run, then login; a cached session goes on or is logged out. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsGuideAndPolicyThenLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog policy = ShadowDialog.getLatestDialog();
        ViewPager guide = main.findViewById(R.id.main_viewpager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide has three pages, so item 2 is the last one.
        assertEquals(3, guide.getAdapter().getCount());

        policy.findViewById(R.id.dialog_ok_tv).performClick();
        assertFalse(policy.isShowing());

        guide.setCurrentItem(2);
        waitUntil(() -> guide.getChildCount() > 0 && guide.getCurrentItem() == 2);
        // Waiting on getCurrentItem makes sure the pager has moved; its last child is then taken
        // as the last page.
        View last = guide.getChildAt(guide.getChildCount() - 1);
        last.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void acceptedSessionGoesPastLogin() throws Exception {
        loggedIn("13800000001", "小明", "ming001");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusedSessionLogsOutToLogin() throws Exception {
        UserRec u = loggedIn("13800000002", "小红", "hong001");
        User stale = UserCahe.getInstance().getUser();
        // Changing the cached token makes the server refuse the session, which logs out: the next
        // screen is login and the cache is empty.
        stale.setToken(u.token + "-old");
        UserCahe.getInstance().setUser(stale);

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(UserCahe.getInstance().getUser());
    }

    @Test
    public void unreachableOrFailingServerStillLeavesTheSplash() throws Exception {
        loggedIn("13800000003", "小刚", "gang001");
        // Binding port 0 picks a free port, and try-with-resources closes it again, which leaves a
        // port that nobody listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            Url.host = "http://localhost:" + closed.getLocalPort() + "/";
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a server that answers the session check with another status than 1 or 99
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every path gets the same JSON with status "0", which is neither the accepted nor the
        // refused answer.
        failing.createContext("/", ex -> {
            byte[] reply = "{\"status\":\"0\",\"msg\":\"服务器维护\",\"data\":\"\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        failing.start();
        Url.host = "http://localhost:" + failing.getAddress().getPort() + "/";
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            // The server is stopped in finally, so its thread does not outlive the test.
            failing.stop(0);
        }
    }
}
