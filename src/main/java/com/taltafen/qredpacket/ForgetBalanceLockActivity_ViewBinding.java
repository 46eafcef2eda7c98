/*
 * Assigns the four views that the activity marks with BindView and throws with the given field
 * description if any view is missing or has the wrong type. No listeners are attached here,
 * because the activity sets its own in initView. unbind nulls the four fields and then the target,
 * and refuses a second call.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class ForgetBalanceLockActivity_ViewBinding<T extends ForgetBalanceLockActivity> implements Unbinder {
  protected T target;

  public ForgetBalanceLockActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    target.send_code_tv = Utils.findRequiredViewAsType(source, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    target.save_tv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'save_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so this guard rejects a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.phone_tv = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.save_tv = null;

    this.target = null;
  }
}
