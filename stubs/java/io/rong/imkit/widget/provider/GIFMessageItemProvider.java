// Stand-in for the absent IM SDK (io.rong.*): the kit's provider for GIFMessage: the animation, loaded with Glide.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.GIFMessage;

@ProviderTag(messageContent = GIFMessage.class)
public class GIFMessageItemProvider extends IContainerItemProvider.MessageProvider<GIFMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return ImageMessageItemProvider.newImageView(context, 100, ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void bindView(View v, int position, GIFMessage content, UIMessage message) {
        Uri uri = content.getRemoteUri() != null ? content.getRemoteUri() : content.getLocalUri();
        Glide.with(v.getContext()).load(uri).into((ImageView) v);
    }

    @Override
    public Spannable getContentSummary(GIFMessage data) {
        return new SpannableString("[动画表情]");
    }

    /**
     * Tapping does nothing in this stub, unlike the kit, which opens the animation in its own
     * preview screen.
     */
    @Override
    public void onItemClick(View view, int position, GIFMessage content, UIMessage message) {
    }
}
