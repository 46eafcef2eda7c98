/*
 * Binds the twelve views of the account-safety layout onto AccountSafeActivity's fields and nulls
 * them on unbind. No listeners are attached here, because the activity sets its own click handlers
 * after binding. This class therefore keeps no view references of its own, only the target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class AccountSafeActivity_ViewBinding<T extends AccountSafeActivity> implements Unbinder {
    protected T target;

    /**
     * Each required lookup throws IllegalStateException naming the field when its id is missing or
     * the view has a different type. zx_account_layout is checked as a TextView, while the other
     * rows are RelativeLayouts.
     */
    public AccountSafeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.id_tv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'id_tv'", TextView.class);
        target.update_phone_layout = Utils.findRequiredViewAsType(source, R.id.update_phone_layout, "field 'update_phone_layout'", RelativeLayout.class);
        target.update_pwd_layout = Utils.findRequiredViewAsType(source, R.id.update_pwd_layout, "field 'update_pwd_layout'", RelativeLayout.class);
        target.update_pay_pwd_layout = Utils.findRequiredViewAsType(source, R.id.update_pay_pwd_layout, "field 'update_pay_pwd_layout'", RelativeLayout.class);
        target.froget_pay_pwd_layout = Utils.findRequiredViewAsType(source, R.id.froget_pay_pwd_layout, "field 'froget_pay_pwd_layout'", RelativeLayout.class);
        target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
        target.zx_account_layout = Utils.findRequiredViewAsType(source, R.id.zx_account_layout, "field 'zx_account_layout'", TextView.class);
        target.black_layout = Utils.findRequiredViewAsType(source, R.id.black_layout, "field 'black_layout'", RelativeLayout.class);
        target.addme_way_layout = Utils.findRequiredViewAsType(source, R.id.addme_way_layout, "field 'addme_way_layout'", RelativeLayout.class);
        target.discern_layout = Utils.findRequiredViewAsType(source, R.id.discern_layout, "field 'discern_layout'", RelativeLayout.class);
        target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
        target.ys_layout = Utils.findRequiredViewAsType(source, R.id.ys_layout, "field 'ys_layout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A binding can be cleared only once; the target is nulled last, so any later call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields lets the views be released with the layout even if the activity
        // object outlives it.
        target.id_tv = null;
        target.update_phone_layout = null;
        target.update_pwd_layout = null;
        target.update_pay_pwd_layout = null;
        target.froget_pay_pwd_layout = null;
        target.phone_tv = null;
        target.zx_account_layout = null;
        target.black_layout = null;
        target.addme_way_layout = null;
        target.discern_layout = null;
        target.back_img = null;
        target.ys_layout = null;

        this.target = null;
    }
}
