/*
 * ButterKnife binding for the two record-list views, shared by every screen that extends
 * WalletRecordActivity. unbind clears both fields and may run only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

/** The record lists' views; the screens that extend WalletRecordActivity are bound through it. */
public class WalletRecordActivity_ViewBinding<T extends WalletRecordActivity> implements Unbinder {
    protected T target;

    public WalletRecordActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.record_list_view = Utils.findRequiredViewAsType(source, R.id.record_list_view, "field 'record_list_view'", ListView.class);
        target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.record_list_view = null;
        target.empty_tv = null;

        this.target = null;
    }
}
