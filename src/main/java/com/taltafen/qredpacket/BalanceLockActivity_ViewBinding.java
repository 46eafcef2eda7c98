/*
 * Connects the eight views of BalanceLockActivity's layout to its fields when constructed and
 * clears them again in unbind. The constructor looks up each id in the given source view and casts
 * it to the field's type. unbind nulls the same fields and drops the target, so it can run only
 * once per binding.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.view.CircularImageView;
import com.wangnan.library.GestureLockView;

/**
 * Binds BalanceLockActivity's views; its listeners are set in code.
 */
public class BalanceLockActivity_ViewBinding<T extends BalanceLockActivity> implements Unbinder {
    /**
     * The activity whose fields are filled; unbind sets it to null, which is how a second unbind
     * is detected.
     */
    protected T target;

    public BalanceLockActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type fails here with the
        // quoted field name, so the layout must contain all eight ids.
        target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", CircularImageView.class);
        target.nick_name_tv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'nick_name_tv'", TextView.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
        // The gesture lock widget is looked up by the id glv, which does not match its field name.
        target.mGestureLockView = Utils.findRequiredViewAsType(source, R.id.glv, "field 'mGestureLockView'", GestureLockView.class);
        target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
        target.bottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", LinearLayout.class);
        target.forget_tv = Utils.findRequiredViewAsType(source, R.id.forget_tv, "field 'forget_tv'", TextView.class);
        target.update_tv = Utils.findRequiredViewAsType(source, R.id.update_tv, "field 'update_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.photo_img = null;
        target.nick_name_tv = null;
        target.title_tv = null;
        target.mGestureLockView = null;
        target.back_img = null;
        target.bottom_layout = null;
        target.forget_tv = null;
        target.update_tv = null;

        this.target = null;
    }
}
