/*
 * Connects an AuthorCodeActivity to its layout by finding each of the five annotated views by id
 * and casting it to its widget type. No listeners are installed here because the activity attaches
 * its own in initView, which therefore needs this binding to have run first. unbind() nulls those
 * fields and clears the target, and it throws IllegalStateException on a second call.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class AuthorCodeActivity_ViewBinding<T extends AuthorCodeActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is missing from source, so the layout must contain all five
   * views.
   */
  public AuthorCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    target.author_layout = Utils.findRequiredViewAsType(source, R.id.author_layout, "field 'author_layout'", RelativeLayout.class);
    target.get_code_edit = Utils.findRequiredViewAsType(source, R.id.get_code_edit, "field 'get_code_edit'", TextView.class);
    target.code_edit_tv = Utils.findRequiredViewAsType(source, R.id.code_edit_tv, "field 'code_edit_tv'", EditText.class);
    target.save_tv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'save_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone_tv = null;
    target.author_layout = null;
    target.get_code_edit = null;
    target.code_edit_tv = null;
    target.save_tv = null;

    this.target = null;
  }
}
