/*
 * ButterKnife binding for ContactsFragment. The constructor sets friend_verification_num from the
 * source view and fails if that required TextView is absent. unbind clears the field, and calling
 * it a second time throws IllegalStateException.
 */
package com.taltafen.qredpacket.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class ContactsFragment_ViewBinding<T extends ContactsFragment> implements Unbinder {
  protected T target;

  public ContactsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.friend_verification_num = Utils.findRequiredViewAsType(source, R.id.friend_verification_num, "field 'friend_verification_num'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.friend_verification_num = null;

    this.target = null;
  }
}
