// Stand-in for the absent IM SDK (io.rong.*): the kit's row for a message type no provider is registered for.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = MessageContent.class, showPortrait = false, centerInHorizontal = true)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        text.setTextSize(12);
        text.setTextColor(0xFF888888);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        ((TextView) v).setText("[当前版本暂不支持查看此消息] " + message.getMessage().getObjectName());
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return new SpannableString("[当前版本暂不支持查看此消息]");
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
