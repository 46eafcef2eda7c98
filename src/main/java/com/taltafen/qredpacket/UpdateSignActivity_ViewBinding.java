/*
 * Connects layout views to UpdateSignActivity. The constructor stores sign_name_edit and clear_img
 * into the activity's fields and routes clicks on clear_img, left_tv and right_tv to target.click.
 * unbind reverses all of it and can run only once, because a second call finds target null and
 * throws.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class UpdateSignActivity_ViewBinding<T extends UpdateSignActivity> implements Unbinder {
  protected T target;

  /**
   * The three clicked views are kept only so unbind can detach the listeners it set on them.
   */
  private View clearView;
  private View leftView;
  private View rightView;

  public UpdateSignActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.sign_name_edit = Utils.findRequiredViewAsType(source, R.id.sign_name_edit, "field 'sign_name_edit'", EditText.class);
    // clear_img is both a bound field and a click source, so the view is fetched once and then
    // cast to ImageView.
    View view = Utils.findRequiredView(source, R.id.clear_img, "field 'clear_img' and method 'click'");
    target.clear_img = Utils.castView(view, R.id.clear_img, "field 'clear_img'", ImageView.class);
    clearView = view;
    // Clicks pass through ButterKnife's DebouncingOnClickListener, which drops clicks arriving in
    // quick succession, before reaching target.click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_tv, "method 'click'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'click'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because target is set to null on the last line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sign_name_edit = null;
    target.clear_img = null;

    clearView.setOnClickListener(null);
    clearView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
