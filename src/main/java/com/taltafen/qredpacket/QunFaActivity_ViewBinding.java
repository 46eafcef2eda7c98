/*
 * Binds single_layout and group_layout into QunFaActivity by id, and fails if either is missing
 * from the root view. unbind nulls both and throws if the binding was already cleared.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class QunFaActivity_ViewBinding<T extends QunFaActivity> implements Unbinder {
  protected T target;

  public QunFaActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.single_layout = Utils.findRequiredViewAsType(source, R.id.single_layout, "field 'single_layout'", RelativeLayout.class);
    target.group_layout = Utils.findRequiredViewAsType(source, R.id.group_layout, "field 'group_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.single_layout = null;
    target.group_layout = null;

    this.target = null;
  }
}
