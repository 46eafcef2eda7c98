/*
 * Connects each of PersonAuthActivity's eleven view fields to a view found in the source view by
 * id, and clears them all again on unbind. The constructor must run before the activity touches
 * any bound field. After unbind, every field is null and the binding cannot be reused.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class PersonAuthActivity_ViewBinding<T extends PersonAuthActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup checks both that the view exists and that it has the expected type, failing with
   * the quoted field name in its message.
   */
  public PersonAuthActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.name_delete_img = Utils.findRequiredViewAsType(source, R.id.name_delete_img, "field 'name_delete_img'", ImageView.class);
    target.name_edit_text = Utils.findRequiredViewAsType(source, R.id.name_edit_text, "field 'name_edit_text'", EditText.class);
    target.card_delete_img = Utils.findRequiredViewAsType(source, R.id.card_delete_img, "field 'card_delete_img'", ImageView.class);
    target.card_edit_text = Utils.findRequiredViewAsType(source, R.id.card_edit_text, "field 'card_edit_text'", EditText.class);
    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    target.send_code_tv = Utils.findRequiredViewAsType(source, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    target.ok_tv = Utils.findRequiredViewAsType(source, R.id.ok_tv, "field 'ok_tv'", TextView.class);
    target.phone_layout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phone_layout'", RelativeLayout.class);
    target.code_layout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'code_layout'", RelativeLayout.class);
    target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding is allowed once; a second call reaches this guard and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name_delete_img = null;
    target.name_edit_text = null;
    target.card_delete_img = null;
    target.card_edit_text = null;
    target.phone_tv = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.ok_tv = null;
    target.phone_layout = null;
    target.code_layout = null;
    target.back_img = null;

    // Dropping target is what makes a later unbind throw instead of clearing the fields again.
    this.target = null;
  }
}
