// Stand-in for the absent IM SDK (io.rong.*): the "图片" plugin: pick a picture and send it as an ImageMessage.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImagePlugin implements IPluginModule {

    private static final int REQUEST_PICK = 1;
    private RongExtension extension;

    @Override
    public Drawable obtainDrawable(Context context) {
        return PluginIcons.square(context, 0xFF4CAF50);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        // This stub picks a single image through the system picker, unlike the SDK, whose plugin
        // opens its own multi-select picture selector.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        extension.startActivityForPluginResult(pick, REQUEST_PICK, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                && extension != null) {
            Uri uri = data.getData();
            RongIM.getInstance().sendImageMessage(Message.obtain(extension.getTargetId(),
                    extension.getConversationType(), ImageMessage.obtain(uri, uri)), null, null, null);
        }
    }
}
