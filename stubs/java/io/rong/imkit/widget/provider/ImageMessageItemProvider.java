// Stand-in for the absent IM SDK (io.rong.*): the kit's provider for ImageMessage: the picture, loaded with Glide.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView image = newImageView(context, 120, ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFDDDDDD);
        return image;
    }

    /** A square picture view of the given size in dp. */
    static ImageView newImageView(Context context, int sizeDp, ImageView.ScaleType scaleType) {
        ImageView image = new ImageView(context);
        int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        image.setScaleType(scaleType);
        return image;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        Glide.with(v.getContext()).load(content.getMediaUrl()).into((ImageView) v);
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }

    /** Tap opens the picture in a viewer app. */
    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        // The kit opens the picture in its own viewer; this stub instead hands it to another
        // installed app and does nothing when no app can show images.
        if (content.getMediaUrl() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(content.getMediaUrl(), "image/*");
            if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                view.getContext().startActivity(intent);
            }
        }
    }
}
