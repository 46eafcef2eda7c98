/*
 * Shows a share message as an image that opens a page when tapped. newView inflates the row,
 * stores the context in a field and puts a ViewHolder with the image view in the view's tag.
 * bindView clears the image and its click handler, then parses the JSON extra into
 * ShareMessageData. When parsing succeeds, it loads the game image and attaches a handler. That
 * handler starts WGYZHomeItemActivity through the stored context, passing a fragment type and the
 * game URL. Summaries use the plain content, cut to 100 characters.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.rongcloud.im.message.ShareMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.ShareMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;
import com.taltafen.qredpacket.WGYZHomeItemActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Binds this provider to ShareMessage and shows the read state; the other display options keep
 * their defaults.
 */
@ProviderTag(
        messageContent = ShareMessage.class,
        showReadState = true
)
public class ShareMessageProvider extends IContainerItemProvider.MessageProvider<ShareMessage> {
    private static final String TAG = "SingleTranferMessageProvider";
    /**
     * Set by newView and later used by the click handler built in bindView, so newView must run
     * before any tap.
     */
    Context context;

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_share_message, null);
        this.context = context;
        ViewHolder holder = new ViewHolder();
        holder.jmui_msg_share = (ImageView) view.findViewById(R.id.jmui_msg_share);
        // bindView casts this tag back to ViewHolder, so views passed to it must come from
        // newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(ShareMessage data) {
        // A null message gives a null summary, while null content gives an empty one.
        if (data == null) {
            return null;
        }
        String content = data.getContent();
        if (content != null) {
            // Content over 100 characters keeps only its first 100, so 130 characters become
            // characters 0 to 99.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }
        return new SpannableString("");
    }

    @Override
    public Spannable getContentSummary(Context context, ShareMessage data) {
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
    public void onItemClick(View view, int position, ShareMessage content, UIMessage message) {
    }

    @Override
    public void bindView(View v, int position, ShareMessage content, UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();
        // Reused views may still carry an earlier share's image and handler, so both are cleared
        // before any early return.
        holder.jmui_msg_share.setImageDrawable(null);
        holder.jmui_msg_share.setOnClickListener(null);
        // With no extra there is nothing to show, so the image and the click handler stay
        // cleared.
        if (content == null || TextUtils.isEmpty(content.getExtra())) {
            return;
        }
        ShareMessageData data = null;
        // The inner catch handles the parser's HttpException and the outer catch handles any other
        // exception. The finally block runs in both cases and acts only when data was produced.
        try {
            try {
                data = JsonMananger.jsonToBean(content.getExtra(), ShareMessageData.class);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // data stays null when the extra could not be parsed
            if (data != null) {
                ShowImageUtils.showImageViewNormal(context, holder.jmui_msg_share, data.getGameImg());
                // A final copy lets the anonymous listener capture the parsed data for use at tap
                // time.
                final ShareMessageData finalBean =data;
                holder.jmui_msg_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        // Starts the activity with the context stored by newView rather than the
                        // tapped view's own context.
                        intent.setClass(context,WGYZHomeItemActivity.class);
                        intent.putExtra("FRAGMENT_TYPE",2);
                        intent.putExtra("url",finalBean.getGameUrl());
                        context.startActivity(intent);
                    }
                });
            }

        }


    }

    interface ClickTranferListener {
        void doresult(GetOrderDetailBean detailbean);
    }

    private static class ViewHolder {
        boolean longClick;

        ImageView jmui_msg_share;
    }
}
