/*
 * Binds the views of a code-entry screen into fields of a PicCodeActivity and sends taps on
 * send_code_tv and upload_tv to the activity's click method. The constructor finds each view by id
 * under the given root and fails if one is missing. unbind then clears those fields and detaches
 * both listeners, so it can run only once per binding.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class PicCodeActivity_ViewBinding<T extends PicCodeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still detach this view's listener after the target's own field has been
   * nulled.
   */
  private View sendCodeView;

  private View uploadView;

  public PicCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'click'");
    target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    sendCodeView = view;
    // The debouncing listener drops taps that come in quick succession, so a fast double tap
    // reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.upload_tv, "field 'upload_tv' and method 'click'");
    target.upload_tv = Utils.castView(view, R.id.upload_tv, "field 'upload_tv'", TextView.class);
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone_tv = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.upload_tv = null;

    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;

    this.target = null;
  }
}
