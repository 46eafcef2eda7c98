/*
 * Connects ClearGroupActivity's three annotated fields to views found under a given root view, and
 * later releases them. The constructor looks up each id and requires a view of the stated type.
 * unbind nulls the fields and then the target, so a second call throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.view.MyListView;

public class ClearGroupActivity_ViewBinding<T extends ClearGroupActivity> implements Unbinder {
  protected T target;

  public ClearGroupActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.time_list_view = Utils.findRequiredViewAsType(source, R.id.time_list_view, "field 'time_list_view'", MyListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_layout = null;
    target.right_tv = null;
    target.time_list_view = null;

    this.target = null;
  }
}
