/*
 * Looks up search_et and tv_noFilter in the given view and assigns them to the activity's fields,
 * failing if either is missing. unbind clears both fields again.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class RedPacketSelectUserActivity_ViewBinding<T extends RedPacketSelectUserActivity> implements Unbinder {
  protected T target;

  public RedPacketSelectUserActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", EditText.class);
    target.mTv_noFilter = Utils.findRequiredViewAsType(source, R.id.tv_noFilter, "field 'mTv_noFilter'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_et = null;
    target.mTv_noFilter = null;
  }
}
