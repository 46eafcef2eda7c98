// Stand-in for the absent IM SDK (io.rong.*): the kit's provider for TextMessage: a bubble with the text.
package io.rong.imkit.widget.provider;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(16);
        text.setTextColor(0xFF222222);
        text.setMaxWidth((int) (240 * context.getResources().getDisplayMetrics().density));
        return text;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        v.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.jmui_msg_send_bg : R.drawable.jmui_msg_receive_bg);
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }

    /** Long press copies the text. */
    @Override
    public void onItemLongClickAction(View view, int position, UIMessage message) {
        // Copies at once, with no menu, unlike the SDK's text provider, which shows an options
        // dialog (copy, delete and similar) on long press.
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", ((TextMessage) message.getContent()).getContent()));
        Toast.makeText(view.getContext(), "已复制", Toast.LENGTH_SHORT).show();
    }
}
