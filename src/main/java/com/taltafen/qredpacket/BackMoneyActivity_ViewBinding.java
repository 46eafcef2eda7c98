/*
 * Binds BackMoneyActivity's six annotated view fields. The constructor looks up each view by id in
 * source and assigns it to the matching field of target, and unbind sets those fields and target
 * back to null.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class BackMoneyActivity_ViewBinding<T extends BackMoneyActivity> implements Unbinder {
  protected T target;

  public BackMoneyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view is not of the given class,
    // naming the field in its message.
    target.two_code_img = Utils.findRequiredViewAsType(source, R.id.two_code_img, "field 'two_code_img'", ImageView.class);
    target.save_tv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'save_tv'", TextView.class);
    target.set_tv = Utils.findRequiredViewAsType(source, R.id.set_tv, "field 'set_tv'", TextView.class);
    target.two_code_layout = Utils.findRequiredViewAsType(source, R.id.two_code_layout, "field 'two_code_layout'", LinearLayout.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.logo_img = Utils.findRequiredViewAsType(source, R.id.logo_img, "field 'logo_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.two_code_img = null;
    target.save_tv = null;
    target.set_tv = null;
    target.two_code_layout = null;
    target.name_tv = null;
    target.logo_img = null;

    this.target = null;
  }
}
