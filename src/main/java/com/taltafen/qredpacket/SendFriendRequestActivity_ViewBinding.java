/*
 * Binds SendFriendRequestActivity's three view fields and routes clicks on right_tv and
 * back_layout to its click method through debouncing listeners. It keeps those two views so unbind
 * can detach their listeners. unbind may run only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class SendFriendRequestActivity_ViewBinding<T extends SendFriendRequestActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener again.
   */
  private View rightTvView;

  private View backLayoutView;

  public SendFriendRequestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
    // right_tv is both a field and a click source, so it is found once as a plain View, then cast
    // for the field and given a listener.
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'right_tv' and method 'click'");
    target.right_tv = Utils.castView(view, R.id.right_tv, "field 'right_tv'", TextView.class);
    rightTvView = view;
    // The debouncing listener drops rapid repeat taps before forwarding to click. This adds to the
    // button-disabling done in sendFriendRequest.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.reason_edit = Utils.findRequiredViewAsType(source, R.id.reason_edit, "field 'reason_edit'", EditText.class);
    // back_layout has no field on the activity, only a click binding.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'click'");
    backLayoutView = view;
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

    // Detaching the listeners ensures the views no longer call into the activity after unbinding.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;

    this.target = null;
  }
}
