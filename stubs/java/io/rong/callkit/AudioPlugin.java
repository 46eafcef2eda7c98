// Stand-in for the absent IM SDK (io.rong.*): the call kit's "语音通话" plugin; this device has no call service, so it says so.
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class AudioPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(0xFFFF9800);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        d.setSize(size, size);
        d.setCornerRadius(size / 6f);
        return d;
    }

    @Override
    public String obtainTitle(Context context) {
        return "语音通话";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Toast.makeText(currentFragment.getContext(), "当前设备不支持音视频通话", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
