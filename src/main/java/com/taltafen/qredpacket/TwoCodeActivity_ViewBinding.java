/*
 * Connects TwoCodeActivity's ten @BindView fields to views in a given view tree and clears them
 * again. The constructor resolves each ID in source through ButterKnife's
 * Utils.findRequiredViewAsType, which throws, naming the field from its description string, when a
 * view is absent or of another type. unbind nulls every field and then its own target, so the same
 * binding cannot be unbound twice.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.CircleImageView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.view.CircularImageView;

public class TwoCodeActivity_ViewBinding<T extends TwoCodeActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  public TwoCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description is used only in the error message when the lookup fails.
    target.two_code_img = Utils.findRequiredViewAsType(source, R.id.two_code_img, "field 'two_code_img'", ImageView.class);
    target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", CircularImageView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.hint_tv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'hint_tv'", TextView.class);
    target.share_tv = Utils.findRequiredViewAsType(source, R.id.share_tv, "field 'share_tv'", TextView.class);
    target.save_tv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'save_tv'", TextView.class);
    target.two_code_layout = Utils.findRequiredViewAsType(source, R.id.two_code_layout, "field 'two_code_layout'", LinearLayout.class);
    target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
    target.small_logo_img = Utils.findRequiredViewAsType(source, R.id.small_logo_img, "field 'small_logo_img'", CircleImageView.class);
    target.bottom_hint_tv = Utils.findRequiredViewAsType(source, R.id.bottom_hint_tv, "field 'bottom_hint_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the activity from holding its views after unbinding.
    target.two_code_img = null;
    target.photo_img = null;
    target.name_tv = null;
    target.hint_tv = null;
    target.share_tv = null;
    target.save_tv = null;
    target.two_code_layout = null;
    target.back_img = null;
    target.small_logo_img = null;
    target.bottom_hint_tv = null;

    // Cleared last, so the guard above catches any later call.
    this.target = null;
  }
}
