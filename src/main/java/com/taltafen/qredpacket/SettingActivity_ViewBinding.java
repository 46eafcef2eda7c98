/*
 * Copies the five views SettingActivity uses from the inflated layout into its fields, and clears
 * them again on unbind.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if an id is missing from the source view or the view has another
   * type, so the layout must contain all five.
   */
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.account_safe_layout = Utils.findRequiredViewAsType(source, R.id.account_safe_layout, "field 'account_safe_layout'", RelativeLayout.class);
    target.exit_tv = Utils.findRequiredViewAsType(source, R.id.exit_tv, "field 'exit_tv'", TextView.class);
    target.version_tv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'version_tv'", TextView.class);
    target.version_select_layout = Utils.findRequiredViewAsType(source, R.id.version_select_layout, "field 'version_select_layout'", RelativeLayout.class);
    target.clear_layout = Utils.findRequiredViewAsType(source, R.id.clear_layout, "field 'clear_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.account_safe_layout = null;
    target.exit_tv = null;
    target.version_tv = null;
    target.version_select_layout = null;
    target.clear_layout = null;

    // Dropping the reference lets the activity be released and marks this binding as used.
    this.target = null;
  }
}
