/*
 * Binds the password screen's five views to the activity's fields. The constructor looks up each
 * id in source and casts it, and findRequiredViewAsType fails if a view is missing or has the
 * wrong type. unbind clears the fields and the stored target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class UpdatLoginPwdActivity_ViewBinding<T extends UpdatLoginPwdActivity> implements Unbinder {
  protected T target;

  public UpdatLoginPwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pwd_edit_tv = Utils.findRequiredViewAsType(source, R.id.pwd_edit_text, "field 'pwd_edit_tv'", EditText.class);
    target.pwd_edit_tv1 = Utils.findRequiredViewAsType(source, R.id.pwd_edit_text1, "field 'pwd_edit_tv1'", EditText.class);
    target.pwd_edit_text2 = Utils.findRequiredViewAsType(source, R.id.pwd_edit_text2, "field 'pwd_edit_text2'", EditText.class);
    target.save_tv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'save_tv'", TextView.class);
    target.selected_cb = Utils.findRequiredViewAsType(source, R.id.selected_cb, "field 'selected_cb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pwd_edit_tv = null;
    target.pwd_edit_tv1 = null;
    target.pwd_edit_text2 = null;
    target.save_tv = null;
    target.selected_cb = null;

    this.target = null;
  }
}
