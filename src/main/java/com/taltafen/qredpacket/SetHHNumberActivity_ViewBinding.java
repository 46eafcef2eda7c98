/*
 * Fills SetHHNumberActivity's five view fields from the source view and nulls them on unbind. No
 * click listeners are bound here, because the activity sets its own in initView. unbind may be
 * called only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class SetHHNumberActivity_ViewBinding<T extends SetHHNumberActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is not under source or the view is not of the stated class.
   */
  public SetHHNumberActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.hint_tv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'hint_tv'", TextView.class);
    target.clear_img = Utils.findRequiredViewAsType(source, R.id.clear_img, "field 'clear_img'", ImageView.class);
    target.nick_name_edit = Utils.findRequiredViewAsType(source, R.id.nick_name_edit, "field 'nick_name_edit'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_layout = null;
    target.right_tv = null;
    target.hint_tv = null;
    target.clear_img = null;
    target.nick_name_edit = null;

    this.target = null;
  }
}
