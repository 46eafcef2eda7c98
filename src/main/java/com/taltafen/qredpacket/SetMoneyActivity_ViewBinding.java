/*
 * ButterKnife view binding for SetMoneyActivity. The constructor looks up each of the six views by
 * id in the given root view and assigns it to the matching package-private field, and unbind
 * clears them. findRequiredViewAsType throws if a view is missing or of another type, so layout
 * ids and field types must match the activity's @BindView fields.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class SetMoneyActivity_ViewBinding<T extends SetMoneyActivity> implements Unbinder {
  protected T target;

  public SetMoneyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
    target.account_edit_text = Utils.findRequiredViewAsType(source, R.id.account_edit_text, "field 'account_edit_text'", EditText.class);
    target.note_layout = Utils.findRequiredViewAsType(source, R.id.note_layout, "field 'note_layout'", RelativeLayout.class);
    target.note_edit_text = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'note_edit_text'", EditText.class);
    target.change_tv = Utils.findRequiredViewAsType(source, R.id.change_tv, "field 'change_tv'", TextView.class);
    target.ok_tv = Utils.findRequiredViewAsType(source, R.id.ok_tv, "field 'ok_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding is allowed once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_layout = null;
    target.account_edit_text = null;
    target.note_layout = null;
    target.note_edit_text = null;
    target.change_tv = null;
    target.ok_tv = null;

    // Clearing the reference marks this binding as spent and releases its hold on the activity.
    this.target = null;
  }
}
