/*
 * Prints, for someone watching the run, the texts that each screen shows while the app goes from
 * its launcher to the home screen under Robolectric. start seeds a demo user on the backend and
 * builds MainActivity, accepts the policy dialog, and moves the guide to its last page and taps
 * it. It then logs in on the next started screen and launches home. show and texts walk each
 * screen's view tree depth first and print every visible text under a title line, using the hint
 * when the text is empty.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.Md5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app from its launcher on Robolectric against the backend stand-in,
 * through the first-run guide and policy, the login screen with a demo account, to the home screen,
 * printing what each screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The seeded password is the Md5.getMD516 digest of the plain "123456" typed on the login
        // screen.
        backend.seedUser("13800000000", Md5.getMD516("123456"), "演示用户", "demo001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        show("MainActivity + policy dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        android.support.v4.view.ViewPager guide = main.findViewById(R.id.main_viewpager);
        guide.setCurrentItem(2);
        waitUntil(() -> guide.getChildCount() > 0);
        // The guide's last child is taken as its last page, and tapping it leads to the login
        // screen.
        guide.getChildAt(guide.getChildCount() - 1).performClick();

        Activity login = launch(nextStarted());
        show("LoginActivity", login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.phone_edit_text)).setText("13800000000");
        ((EditText) login.findViewById(R.id.pwd_edit_text)).setText("123456");
        login.findViewById(R.id.login).performClick();
        Activity home = launch(nextStarted());
        waitUntil(() -> true);
        show(home.getClass().getSimpleName(), home.getWindow().getDecorView());
    }

    private static void show(String title, View root) {
        StringBuilder out = new StringBuilder("== " + title + " ==\n");
        texts(root, out);
        System.out.println(out);
    }

    private static void texts(View v, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are never visited.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            // An empty text falls back to the hint, so empty input fields still print their
            // prompt.
            CharSequence t = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.append("  ").append(t).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
