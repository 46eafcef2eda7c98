/*
 * Fills DiscernActivity's three view fields from the source view by id when constructed; unbind
 * sets them back to null and drops the target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.taltafen.gogo.R;

public class DiscernActivity_ViewBinding<T extends DiscernActivity> implements Unbinder {
    protected T target;

    public DiscernActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required and type-checked, and the quoted field name appears in the error
        // if the id is missing or the view has another type.
        target.zw_layout = Utils.findRequiredViewAsType(source, R.id.zw_layout, "field 'zw_layout'", RelativeLayout.class);
        target.set_zw_btn = Utils.findRequiredViewAsType(source, R.id.set_zw_btn, "field 'set_zw_btn'", SwitchButton.class);
        target.set_sl_btn = Utils.findRequiredViewAsType(source, R.id.set_sl_btn, "field 'set_sl_btn'", SwitchButton.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.zw_layout = null;
        target.set_zw_btn = null;
        target.set_sl_btn = null;


        this.target = null;
    }
}
