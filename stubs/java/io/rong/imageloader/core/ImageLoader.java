// Stand-in for the absent IM SDK (io.rong.*): the bundled image loader; it loads through Glide.
package io.rong.imageloader.core;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.rong.imkit.R;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Shows the picture at {@code uri} in the view; the options' pictures (or the kit's default portrait) stand in while loading, for an empty URI and on failure. */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        int loading = options != null && options.getImageOnLoading() != 0 ? options.getImageOnLoading()
                : R.drawable.rc_default_portrait;
        int empty = options != null && options.getImageForEmptyUri() != 0 ? options.getImageForEmptyUri() : loading;
        int fail = options != null && options.getImageOnFail() != 0 ? options.getImageOnFail() : loading;
        if (TextUtils.isEmpty(uri)) {
            Glide.with(imageView.getContext()).clear(imageView);
            imageView.setImageResource(empty);
            return;
        }
        Glide.with(imageView.getContext()).load(uri)
                .apply(new RequestOptions().placeholder(loading).error(fail))
                .into(imageView);
    }
}
