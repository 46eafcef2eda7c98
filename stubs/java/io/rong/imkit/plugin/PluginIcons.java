// Stand-in for the absent IM SDK (io.rong.*): plain placeholder icons for the kit's own plugins (a coloured rounded square each).
package io.rong.imkit.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

final class PluginIcons {

    private PluginIcons() {
    }

    static Drawable square(Context context, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        float density = context.getResources().getDisplayMetrics().density;
        d.setCornerRadius(8 * density);
        d.setSize((int) (48 * density), (int) (48 * density));
        return d;
    }
}
