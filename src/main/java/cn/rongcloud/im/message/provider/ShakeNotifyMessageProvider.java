/*
 * Shows a shake notification in the chat as one centred line of text and supplies its summary for
 * the conversation list. newView inflates the shared shake layout, stores the context and puts a
 * ViewHolder in the view's tag for bindView. bindView parses the message's JSON extra into
 * ShakeNotifyMessageData and picks the sentence from the target type. It then compares the sender
 * and the recipient with the cached current user. Summaries use the plain content, cut to 100
 * characters.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.message.ShakeNotifyMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.ShakeNotifyMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Binds this provider to ShakeNotifyMessage with read state, progress, portrait and the summary
 * name prefix turned off, and centres the item horizontally.
 */
@ProviderTag(
        messageContent = ShakeNotifyMessage.class,
        showReadState = false,
        showProgress = false,
        showPortrait = false,
        showSummaryWithName = false,
        centerInHorizontal = true
)
public class ShakeNotifyMessageProvider extends IContainerItemProvider.MessageProvider<ShakeNotifyMessage> {
    private static final String TAG = "ShakeNotifyMessageProvider";
    /**
     * Overwritten by every newView call, so it holds the context of the most recent inflation.
     */
    Context context;

    @Override
    public View newView(Context context, ViewGroup group) {
        // Uses the same layout and text view id as the shake message row, so both message types
        // look alike.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_group_shake_message, null);
        this.context = context;
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view.findViewById(R.id.jmui_group_zheng_content);
        // Lets clickable spans inside the text react to touch.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // bindView casts this tag back to ViewHolder, so views given to bindView must come from
        // newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(ShakeNotifyMessage data) {
        // A null message gives a null summary, while a message with null content gives an empty
        // one.
        if (data == null) {
            return null;
        }
        String content = data.getContent();
        if (content != null) {
            // Content over 100 characters is cut, so 120 characters become the first 100.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }
        return new SpannableString("");
    }

    @Override
    public Spannable getContentSummary(Context context, ShakeNotifyMessage data) {
        if (data == null) {
            return null;
        }
        String content = data.getContent();
        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int position, ShakeNotifyMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClickAction(View view, int position, final UIMessage message) {

    }

    @Override
    public void bindView(View v, int position, ShakeNotifyMessage content, UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();

        if (content == null) {
            return;
        }
        // Cleared before parsing so that a reused view shows nothing when the extra is empty or
        // cannot be parsed.
        holder.contentTextView.setText("");
        if (!TextUtils.isEmpty(content.getExtra())) {
            ShakeNotifyMessageData data = null;
            // The inner catch handles the parser's HttpException and the outer catch handles any
            // other exception. The finally block runs in both cases, so the sentence is chosen
            // only from data that was produced.
            try {
                try {
                    data = JsonMananger.jsonToBean(content.getExtra(), ShakeNotifyMessageData.class);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // data stays null when the extra could not be parsed
                if (data != null) {
                    // Any target type other than "single" falls into the group branch below.
                    if (data.getTarget_type().equals("single")) {
                        // In the single case, the current user as sender gets the sentence naming
                        // the recipient, and anyone else gets the one naming the sender.
                        if (data.getSender().equals(UserCahe.getInstance().getUser().getU_id())) {
                            holder.contentTextView.setText("您被" + data.getRecipientName() + "震上线");
                        } else {
                            holder.contentTextView.setText("您将" + data.getSenderName() + "震上线");
                        }
                    } else {
                        // In the group case, text is set only when the current user is the sender
                        // or the recipient. For any other member, the text stays empty.
                        if (data.getSender().equals(UserCahe.getInstance().getUser().getU_id())) {
                            holder.contentTextView.setText("您被群主震上线");
                        } else if (UserCahe.getInstance().getUser().getU_id().equals(data.getRecipient())) {
                            holder.contentTextView.setText(data.getSenderName() + "被您震上线");
                        }
                    }
                }
            }
        }
        // The listener does nothing, but setting it makes the text view clickable.
        holder.contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Returns the app's version name from the package manager, or an empty string if the lookup
     * throws.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = KTApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(KTApplication.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    interface ClickTranferListener {
        void doresult(GetOrderDetailBean detailbean);
    }

    private static class ViewHolder {

        TextView contentTextView;
    }
}
