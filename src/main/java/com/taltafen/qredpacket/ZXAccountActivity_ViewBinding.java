/*
 * Binds ZXAccountActivity's four injected views and routes clicks on send_code_tv and upload_tv to
 * its click method. The constructor wires everything from the source view; unbind reverses it and
 * may run only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class ZXAccountActivity_ViewBinding<T extends ZXAccountActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null here marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View sendCodeView;

  private View uploadView;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is absent or of the wrong type, so
   * the layout must contain all four views.
   */
  public ZXAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'click'");
    target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    sendCodeView = view;
    // Debounced listener, so a rapid double tap does not reach click twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.upload_tv, "field 'upload_tv' and method 'click'");
    target.upload_tv = Utils.castView(view, R.id.upload_tv, "field 'upload_tv'", TextView.class);
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast instead of touching already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone_tv = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.upload_tv = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;

    this.target = null;
  }
}
