// Stand-in for the absent IM SDK (io.rong.*): base of the kit's plugins whose service this device lacks: an icon and a title, and a click only says so.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import io.rong.imkit.RongExtension;

public abstract class UnavailablePlugin implements IPluginModule {

    private final int color;
    private final String title;
    private final String notice;

    protected UnavailablePlugin(int color, String title, String notice) {
        this.color = color;
        this.title = title;
        this.notice = notice;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return PluginIcons.square(context, color);
    }

    @Override
    public String obtainTitle(Context context) {
        return title;
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Toast.makeText(currentFragment.getContext(), notice, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
