/*
 * ButterKnife view binding for SetPayPwdActivity. The constructor finds each of the seven views by
 * id in the given root and assigns it to the matching package-private field, and unbind sets them
 * all back to null. findRequiredViewAsType throws if an id is missing or the view has another
 * type, so the activity's @BindView fields and its layout must stay in agreement.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class SetPayPwdActivity_ViewBinding<T extends SetPayPwdActivity> implements Unbinder {
  protected T target;

  public SetPayPwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    target.author_layout = Utils.findRequiredViewAsType(source, R.id.author_layout, "field 'author_layout'", RelativeLayout.class);
    target.get_code_edit = Utils.findRequiredViewAsType(source, R.id.get_code_edit, "field 'get_code_edit'", TextView.class);
    target.code_edit_tv = Utils.findRequiredViewAsType(source, R.id.code_edit_tv, "field 'code_edit_tv'", EditText.class);
    target.pwd_edit_tv = Utils.findRequiredViewAsType(source, R.id.pwd_edit_tv, "field 'pwd_edit_tv'", EditText.class);
    target.pwd_edit_tv1 = Utils.findRequiredViewAsType(source, R.id.pwd_edit_tv1, "field 'pwd_edit_tv1'", EditText.class);
    target.save_tv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'save_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone_tv = null;
    target.author_layout = null;
    target.get_code_edit = null;
    target.code_edit_tv = null;
    target.pwd_edit_tv = null;
    target.pwd_edit_tv1 = null;
    target.save_tv = null;

    // Dropping the reference marks this binding as used and releases the activity.
    this.target = null;
  }
}
