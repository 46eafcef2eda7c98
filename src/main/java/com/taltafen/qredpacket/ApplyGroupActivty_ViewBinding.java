/*
 * Connects an ApplyGroupActivty to its layout. It finds and casts the five annotated views, and
 * routes clicks on right_tv and back_layout to target.click(v) through debouncing listeners.
 * unbind() nulls those fields, detaches both listeners and clears the target, and throws if the
 * target is already cleared.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class ApplyGroupActivty_ViewBinding<T extends ApplyGroupActivty> implements Unbinder {
  protected T target;

  /**
   * These two fields hold the views that were given listeners so unbind() can clear them; viewBack
   * is the only reference the binding keeps to back_layout.
   */
  private View viewBack;

  private View viewRight;

  public ApplyGroupActivty_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'right_tv' and method 'click'");
    target.right_tv = Utils.castView(view, R.id.right_tv, "field 'right_tv'", TextView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.reason_edit = Utils.findRequiredViewAsType(source, R.id.reason_edit, "field 'reason_edit'", EditText.class);
    target.apply_layout = Utils.findRequiredViewAsType(source, R.id.apply_layout, "field 'apply_layout'", LinearLayout.class);
    target.success_layout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'success_layout'", LinearLayout.class);
    // back_layout is looked up only for its click. The activity has no field for it, so unbind()
    // only removes its listener.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'click'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.left_tv = null;
    target.right_tv = null;
    target.reason_edit = null;
    target.apply_layout = null;
    target.success_layout = null;

    viewRight.setOnClickListener(null);
    viewRight = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
