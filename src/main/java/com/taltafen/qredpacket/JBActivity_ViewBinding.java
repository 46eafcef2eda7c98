/*
 * Binds JBActivity's content_tv as an EditText, and number_tv and send_tv as TextViews, from views
 * found by id under source. Each lookup fails if its view is missing or of another type. unbind
 * nulls the fields and the target, so a second unbind throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class JBActivity_ViewBinding<T extends JBActivity> implements Unbinder {
  protected T target;

  public JBActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.content_tv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'content_tv'", EditText.class);
    target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
    target.send_tv = Utils.findRequiredViewAsType(source, R.id.send_tv, "field 'send_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content_tv = null;
    target.number_tv = null;
    target.send_tv = null;

    this.target = null;
  }
}
