/*
 * Binds seven views from an AccountManageActivity layout onto the activity's fields and clears
 * them again on unbind; no click listeners are set here, so only the field references need
 * undoing.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.view.MyGridView;

public class AccountManageActivity_ViewBinding<T extends AccountManageActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws IllegalStateException naming the field if its id is missing from source
     * or the view has another type. A layout that lacks any of these ids therefore fails at bind
     * time rather than later with a null field.
     */
    public AccountManageActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", SelectableRoundedImageView.class);
        target.current_img = Utils.findRequiredViewAsType(source, R.id.current_img, "field 'current_img'", ImageView.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
        target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
        target.account_list_view = Utils.findRequiredViewAsType(source, R.id.account_list_view, "field 'account_list_view'", MyGridView.class);
        target.add_or_apply_account = Utils.findRequiredViewAsType(source, R.id.add_or_apply_account, "field 'add_or_apply_account'", RelativeLayout.class);
        target.exit_tv = Utils.findRequiredViewAsType(source, R.id.exit_tv, "field 'exit_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind runs once; nulling target at the end makes a repeated call throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.photo_img = null;
        target.current_img = null;
        target.name_tv = null;
        target.number_tv = null;
        target.account_list_view = null;
        target.add_or_apply_account = null;
        target.exit_tv = null;

        this.target = null;
    }
}
