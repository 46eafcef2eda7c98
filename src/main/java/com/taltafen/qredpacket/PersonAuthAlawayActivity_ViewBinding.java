/*
 * Binds PersonAuthAlawayActivity's two text fields from the source view and clears both on unbind.
 * Unbind works once; a second call throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class PersonAuthAlawayActivity_ViewBinding<T extends PersonAuthAlawayActivity> implements Unbinder {
  protected T target;

  public PersonAuthAlawayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both views must exist as TextView instances with these ids, or the lookup fails naming the
    // field.
    target.name_edit_text = Utils.findRequiredViewAsType(source, R.id.name_edit_text, "field 'name_edit_text'", TextView.class);
    target.card_edit_text = Utils.findRequiredViewAsType(source, R.id.card_edit_text, "field 'card_edit_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name_edit_text = null;
    target.card_edit_text = null;

    this.target = null;
  }
}
