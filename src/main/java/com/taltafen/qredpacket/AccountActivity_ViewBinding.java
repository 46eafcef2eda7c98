/*
 * Connects the views of an AccountActivity layout to the activity's fields and wires click
 * handling, then undoes both on demand. The constructor looks up each required view by id in the
 * given root, casts it and stores it on the target. Four of those views also get a debouncing
 * click listener that forwards to the target's click method. Those four are also kept in fields
 * here, so unbind can detach their listeners after nulling every target field. A binding can be
 * cleared only once, because unbind nulls the target and throws on a second call.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.taltafen.gogo.R;

/**
 * The type parameter lets the same binding serve AccountActivity or any subclass of it, while each
 * field keeps its declared view type.
 */
public class AccountActivity_ViewBinding<T extends AccountActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
     */
    protected T target;
    /**
     * References to the clickable views, kept only so unbind can remove the listeners set on them.
     */
    private View viewCzLayout;
    private View viewTxLayout;
    private View viewRpRecordLayout;
    private View viewBalanceLockLayout;

    /**
     * target is final so the anonymous listeners below can capture it. Each required lookup throws
     * IllegalStateException naming the field if the id is absent from source or the view has
     * another type, so the layout must contain all fourteen ids.
     */
    public AccountActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for each clickable view: it is found first as a plain View and then cast into the
        // typed field, so the listener sits on the same instance the field holds.
        View view;
        target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", ImageView.class);
        target.amount_tv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amount_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cz_layout, "field 'cz_layout' and method 'click'");
        target.cz_layout = Utils.castView(view, R.id.cz_layout, "field 'cz_layout'", RelativeLayout.class);
        viewCzLayout = view;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap calls click once. The tapped view is passed on, so the
        // single click method receives which of the four layouts was pressed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tx_layout, "field 'tx_layout' and method 'click'");
        target.tx_layout = Utils.castView(view, R.id.tx_layout, "field 'tx_layout'", RelativeLayout.class);
        viewTxLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rp_record_layout, "field 'rp_record_layout' and method 'click'");
        target.rp_record_layout = Utils.castView(view, R.id.rp_record_layout, "field 'rp_record_layout'", RelativeLayout.class);
        viewRpRecordLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
        // These views are bound as fields only; no listener is set on them here.
        target.my_zd_layout = Utils.findRequiredViewAsType(source, R.id.my_zd_layout, "field 'my_zd_layout'", RelativeLayout.class);
        target.my_card_layout = Utils.findRequiredViewAsType(source, R.id.my_card_layout, "field 'my_card_layout'", RelativeLayout.class);
        target.update_pay_pwd_layout = Utils.findRequiredViewAsType(source, R.id.update_pay_pwd_layout, "field 'update_pay_pwd_layout'", RelativeLayout.class);
        target.froget_pay_pwd_layout = Utils.findRequiredViewAsType(source, R.id.froget_pay_pwd_layout, "field 'froget_pay_pwd_layout'", RelativeLayout.class);
        target.zw_layout = Utils.findRequiredViewAsType(source, R.id.zw_layout, "field 'zw_layout'", RelativeLayout.class);
        target.set_zw_btn = Utils.findRequiredViewAsType(source, R.id.set_zw_btn, "field 'set_zw_btn'", SwitchButton.class);
        target.set_sl_btn = Utils.findRequiredViewAsType(source, R.id.set_sl_btn, "field 'set_sl_btn'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.balance_lock_layout, "field 'balance_lock_layout' and method 'click'");
        target.balance_lock_layout = Utils.castView(view, R.id.balance_lock_layout, "field 'balance_lock_layout'", RelativeLayout.class);
        viewBalanceLockLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
        target.set_lock_btn = Utils.findRequiredViewAsType(source, R.id.set_lock_btn, "field 'set_lock_btn'", SwitchButton.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of writing to the fields of a cleared binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.back_layout = null;
        target.amount_tv = null;
        target.cz_layout = null;
        target.tx_layout = null;
        target.rp_record_layout = null;
        target.my_zd_layout = null;
        target.my_card_layout = null;
        target.update_pay_pwd_layout = null;
        target.froget_pay_pwd_layout = null;
        target.zw_layout = null;
        target.set_zw_btn = null;
        target.set_sl_btn = null;
        target.balance_lock_layout = null;
        target.set_lock_btn = null;

        // Listeners are removed before the references are dropped; otherwise each listener would
        // still hold the target activity through its captured reference.
        viewCzLayout.setOnClickListener(null);
        viewCzLayout = null;
        viewTxLayout.setOnClickListener(null);
        viewTxLayout = null;
        viewRpRecordLayout.setOnClickListener(null);
        viewRpRecordLayout = null;
        viewBalanceLockLayout.setOnClickListener(null);
        viewBalanceLockLayout = null;

        // Clearing target last makes any later unbind throw above.
        this.target = null;
    }
}
