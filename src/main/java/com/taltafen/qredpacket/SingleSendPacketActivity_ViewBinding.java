/*
 * ButterKnife binding that fills the five view fields of a SingleSendPacketActivity from a source
 * view and clears them again on unbind.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class SingleSendPacketActivity_ViewBinding<T extends SingleSendPacketActivity> implements Unbinder {
  protected T target;

  public SingleSendPacketActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException naming the field when the id is missing
    // from the layout or the view has another type.
    target.account_edit_tv = Utils.findRequiredViewAsType(source, R.id.account_edit_tv, "field 'account_edit_tv'", EditText.class);
    target.cz_tv = Utils.findRequiredViewAsType(source, R.id.cz_tv, "field 'cz_tv'", TextView.class);
    target.r_name_edit = Utils.findRequiredViewAsType(source, R.id.r_name_edit, "field 'r_name_edit'", EditText.class);
    target.rp_record_tv = Utils.findRequiredViewAsType(source, R.id.rp_record_tv, "field 'rp_record_tv'", TextView.class);
    target.all_account_tv1 = Utils.findRequiredViewAsType(source, R.id.all_account_tv1, "field 'all_account_tv1'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views once they are unbound.
    target.account_edit_tv = null;
    target.cz_tv = null;
    target.r_name_edit = null;
    target.rp_record_tv = null;
    target.all_account_tv1 = null;

    this.target = null;
  }
}
