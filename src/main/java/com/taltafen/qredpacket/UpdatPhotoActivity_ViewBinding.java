/*
 * Connects the left and right text views and the photo image of UpdatPhotoActivity to the views
 * found in the inflated layout. All three taps go to the activity's click method, and the binding
 * forgets both the views and their listeners when unbound.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

/**
 * ButterKnife binding of UpdatPhotoActivity: its three views, each also sending clicks to click().
 */
public class UpdatPhotoActivity_ViewBinding<T extends UpdatPhotoActivity> implements Unbinder {
  protected T target;

  private View[] clickViews;

  public UpdatPhotoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv' and method 'click'", TextView.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv' and method 'click'", TextView.class);
    target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img' and method 'click'",
        cn.rongcloud.im.server.widget.SelectableRoundedImageView.class);
    // The same array drives setup and unbind, so exactly these three views get their listeners
    // removed again.
    clickViews = new View[]{target.left_tv, target.right_tv, target.photo_img};
    for (View view : clickViews) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The tapped view itself is passed on, so click must tell the three views apart by the
          // view it receives.
          target.click(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Listeners are removed through the array's own references, so this works regardless of the
    // order in which the fields are nulled.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
    target.left_tv = null;
    target.right_tv = null;
    target.photo_img = null;

    this.target = null;
  }
}
