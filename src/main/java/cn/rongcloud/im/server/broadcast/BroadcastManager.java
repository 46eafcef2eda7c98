/*
 * Keeps one process-wide wrapper around LocalBroadcastManager that remembers one receiver per
 * action. addAction registers a receiver and unregisters a different receiver that held the same
 * action. destroy unregisters and forgets the receiver for an action. The sendBroadcast variants
 * post intents with no extra or with one string extra.
 */
package cn.rongcloud.im.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内广播：每个 action 记一个接收者，destroy 时注销
 */
public class BroadcastManager {

    private static BroadcastManager instance;
    private final LocalBroadcastManager manager;
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    private BroadcastManager(Context context) {
        // Uses the application context, so the singleton never holds an Activity.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public void addAction(String action, BroadcastReceiver receiver) {
        // put returns the receiver that held the action before; it is unregistered only if it
        // differs from the new one.
        BroadcastReceiver previous = receivers.put(action, receiver);
        if (previous != null && previous != receiver) {
            manager.unregisterReceiver(previous);
        }
        manager.registerReceiver(receiver, new IntentFilter(action));
    }

    public void sendBroadcast(String action) {
        manager.sendBroadcast(new Intent(action));
    }

    /** With one text value, read by the receiver as the "String" extra. */
    public void sendBroadcast(String action, String value) {
        manager.sendBroadcast(new Intent(action).putExtra("String", value));
    }

    /** With one text value under the extra name the receiver reads. */
    public void sendBroadcast(String action, String name, String value) {
        manager.sendBroadcast(new Intent(action).putExtra(name, value));
    }

    public void destroy(String action) {
        // An unknown action is a no-op; LocalBroadcastManager.unregisterReceiver drops the
        // receiver from every action it was registered for, not only this one.
        BroadcastReceiver receiver = receivers.remove(action);
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
    }
}
