/*
 * Connects the go_pipei_layout view to the fragment's click(View) method through a debouncing
 * listener, with no view stored in the fragment. unbind detaches that listener and must be called
 * only once.
 */
package com.taltafen.qredpacket.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class PhoneBookFragment_ViewBinding<T extends PhoneBookFragment> implements Unbinder {
  protected T target;

  private View goPipeiLayoutView;

  public PhoneBookFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing go_pipei_layout id makes this lookup throw.
    view = Utils.findRequiredView(source, R.id.go_pipei_layout, "method 'click'");
    goPipeiLayoutView = view;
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
    // this.target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    goPipeiLayoutView.setOnClickListener(null);
    goPipeiLayoutView = null;

    this.target = null;
  }
}
