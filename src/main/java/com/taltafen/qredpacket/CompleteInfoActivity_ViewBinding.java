/*
 * Binds CompleteInfoActivity's photo_img and nick_name_tv fields to views found by id under a
 * source view, and nulls them on unbind.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.view.CircularImageView;

public class CompleteInfoActivity_ViewBinding<T extends CompleteInfoActivity> implements Unbinder {
  protected T target;

  public CompleteInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has a different type.
    target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", CircularImageView.class);
    target.nick_name_tv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'nick_name_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo_img = null;
    target.nick_name_tv = null;
  }
}
