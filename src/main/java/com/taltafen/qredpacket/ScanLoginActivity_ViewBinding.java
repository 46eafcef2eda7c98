/*
 * Butter Knife binding for ScanLoginActivity. The constructor finds the login and close views in
 * the given root and assigns them to the activity's fields, and unbind clears them. Unbind may run
 * only once: a second call finds no target and throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class ScanLoginActivity_ViewBinding<T extends ScanLoginActivity> implements Unbinder {
    protected T target;

    public ScanLoginActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", TextView.class);
        target.close_tv = Utils.findRequiredViewAsType(source, R.id.close_tv, "field 'close_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.login = null;
        target.close_tv = null;

        this.target = null;
    }
}
