/*
 * Binds HelpAndFkActivity's fk_layout and question_list_view to views found by id under the source
 * root, and unbind clears them. Each lookup fails if its view is missing or of another type. A
 * second unbind throws IllegalStateException because target is already null.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class HelpAndFkActivity_ViewBinding<T extends HelpAndFkActivity> implements Unbinder {
  protected T target;

  public HelpAndFkActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.fk_layout = Utils.findRequiredViewAsType(source, R.id.fk_layout, "field 'fk_layout'", RelativeLayout.class);
    target.question_list_view = Utils.findRequiredViewAsType(source, R.id.question_list_view, "field 'question_list_view'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fk_layout = null;
    target.question_list_view = null;

    this.target = null;
  }
}
