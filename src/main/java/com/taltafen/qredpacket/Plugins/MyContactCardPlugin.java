/*
 * Adds a contact-card button to the chat extension bar. Each tap reads the conversation type and
 * target id from the extension, caches them in fields, opens ForwardMsgActivity set up for that
 * conversation, and then collapses the extension bar. A private chat passes the target as userId
 * with an empty groupId, and a group chat does the reverse. Any other conversation type does
 * nothing and leaves the bar open.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.ForwardMsgActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * @name 扩展栏联系人名片
 */

public class MyContactCardPlugin implements IPluginModule {

    private static final int REQUEST_CONTACT = 55;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private Context context;
    public static final String IS_FROM_CARD = "isFromCard";

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context,R.drawable.rc_contact_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "名片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Takes the hosting activity rather than the fragment's context, and keeps it in a field
        // for the life of this plugin.
        context = currentFragment.getActivity();
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            Intent intent_pri = new Intent(context, ForwardMsgActivity.class);
            intent_pri.setFlags(1);
            // All three extras are always sent, with the unused id as an empty string, so neither
            // id extra is ever missing.
            intent_pri.putExtra("isSingle", true);
            intent_pri.putExtra("userId", targetId);
            intent_pri.putExtra("groupId", "");
            context.startActivity(intent_pri);
            // Collapsing happens only on the two handled branches, after the activity has been
            // started.
            extension.collapseExtension();
        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            Intent intent_group = new Intent(context, ForwardMsgActivity.class);
            intent_group.setFlags(1);
            intent_group.putExtra("isSingle", false);
            intent_group.putExtra("userId", "");
            intent_group.putExtra("groupId", targetId);
            context.startActivity(intent_group);
            extension.collapseExtension();
        }
    }

    /**
     * Empty because the card screen is opened with startActivity, so no result comes back here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
