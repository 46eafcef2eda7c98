/*
 * Shows a shake message in the chat as one centred line of text and supplies its summary for the
 * conversation list. newView inflates the row, stores the context in a field and puts a ViewHolder
 * in the view's tag. bindView reads that holder back, clears the text and parses the message's
 * JSON extra into ShakeMessageData. It then picks one of four sentences by checking whether the
 * target type is "single" and whether the sender is the cached current user. Summaries come from
 * the message's plain content, cut to 100 characters.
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

import cn.rongcloud.im.message.ShakeMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.ShakeMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Binds this provider to ShakeMessage and turns off read state, progress, portrait and the
 * sender-name prefix in summaries, so the item shows as a bare centred line.
 */
@ProviderTag(
        messageContent = ShakeMessage.class,
        showReadState = false,
        showProgress = false,
        showPortrait = false,
        showSummaryWithName = false,
        centerInHorizontal = true
)
public class ShakeMessageProvider extends IContainerItemProvider.MessageProvider<ShakeMessage> {
    private static final String TAG = "ShakeMessageProvider";
    /**
     * Overwritten by every newView call, so it holds the context of the most recent inflation.
     */
    Context context;

    @Override
    public View newView(Context context, ViewGroup group) {
        // A null parent means the inflated row is not attached to any container here.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_group_shake_message, null);
        this.context = context;
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view.findViewById(R.id.jmui_group_zheng_content);
        // Lets clickable spans inside the text react to touch.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // bindView casts this tag back to ViewHolder, so every view passed to bindView must have
        // been created by newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(ShakeMessage data) {
        // A null message gives a null summary, while a message with null content gives an empty
        // one.
        if (data == null) {
            return null;
        }
        String content = data.getContent();
        if (content != null) {
            // Longer content keeps only its first 100 characters, so a 150-character text becomes
            // characters 0 to 99.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }
        return new SpannableString("");
    }

    @Override
    public Spannable getContentSummary(Context context, ShakeMessage data) {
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
    public void onItemClick(View view, int position, ShakeMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClickAction(View view, int position, final UIMessage message) {

    }

    @Override
    public void bindView(View v, int position, ShakeMessage content, UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();
        // Views are reused, so the old text is cleared first; if the extra is empty or fails to
        // parse, the row stays blank instead of showing an earlier message.
        holder.contentTextView.setText("");

        // The shake text is written only when the message has a non-empty extra that parses.
        if (content != null && !TextUtils.isEmpty(content.getExtra())) {
            ShakeMessageData data = null;
            // The inner catch handles the parser's HttpException and the outer catch handles any
            // other exception. The finally block runs in both cases, so the text is chosen only
            // from whatever data was produced.
            try {
                try {
                    data = JsonMananger.jsonToBean(content.getExtra(), ShakeMessageData.class);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // data stays null when the extra could not be parsed
                if (data != null) {
                    // Any target type other than "single" is treated as the group case.
                    if (data.getTarget_type().equals("single")) {
                        // When the sender id matches the cached current user's id, the sentence
                        // names the recipient. Otherwise it names the sender and addresses the
                        // reader.
                        if (data.getSender().equals(UserCahe.getInstance().getUser().getU_id())) {
                            holder.contentTextView.setText("您正在震" + data.getRecipientName() + "上线");
                        } else {
                            holder.contentTextView.setText(data.getSenderName() + "正在震您上线");
                        }
                    } else {
                        if (data.getSender().equals(UserCahe.getInstance().getUser().getU_id())) {
                            holder.contentTextView.setText("您正在震所有群友上线");
                        } else {
                            holder.contentTextView.setText(data.getSenderName() + "正在震所有群友上线");
                        }
                    }
                }

            }
        }

        // The listener does nothing, but setting it makes the text view clickable, so taps land on
        // the text view.
        holder.contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Reads the app's version name from the package manager and returns an empty string if the
     * lookup throws.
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
