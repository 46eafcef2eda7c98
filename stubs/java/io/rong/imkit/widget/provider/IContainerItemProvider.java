// Stand-in for the absent IM SDK (io.rong.*): how the kit draws one message type in the chat list and summarises it in the conversation list.
package io.rong.imkit.widget.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    /**
     * Registered with RongIM.registerMessageTemplate; its {@code @ProviderTag} names the message
     * type. newView's view (with its own tag) goes inside the kit's row; bindView gets that view back.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View v, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        /** The conversation-list summary; by default the one-argument summary. */
        public Spannable getContentSummary(Context context, T data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        /** Long press: by default offers to delete the message. */
        public void onItemLongClickAction(View view, int position, final UIMessage message) {
            new AlertDialog.Builder(view.getContext())
                    .setItems(new String[]{"删除消息"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RongIMClient.getInstance().deleteMessages(message.getMessage(), null);
                        }
                    })
                    .show();
        }
    }
}
