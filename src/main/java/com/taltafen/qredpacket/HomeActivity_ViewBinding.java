/*
 * Wires thirteen HomeActivity view fields to views found by id under the source root, and clears
 * them again. The constructor assigns each field with findRequiredViewAsType, which fails if the
 * id is absent or the view is not of the stated class. So each id must exist in the layout with
 * that type. unbind sets every field, and then target, to null, and a null target marks the
 * binding as spent.
 */
package com.taltafen.qredpacket;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  public HomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.actionbar_msg_btn = Utils.findRequiredViewAsType(source, R.id.actionbar_msg_btn, "field 'actionbar_msg_btn'", TextView.class);
    target.actionbar_msg_layout = Utils.findRequiredViewAsType(source, R.id.actionbar_msg_layout, "field 'actionbar_msg_layout'", RelativeLayout.class);
    target.actionbar_contact_btn = Utils.findRequiredViewAsType(source, R.id.actionbar_contact_btn, "field 'actionbar_contact_btn'", TextView.class);
    target.actionbar_contact_layout = Utils.findRequiredViewAsType(source, R.id.actionbar_contact_layout, "field 'actionbar_contact_layout'", RelativeLayout.class);
    target.find_btn = Utils.findRequiredViewAsType(source, R.id.find_btn, "field 'find_btn'", TextView.class);
    target.find_layout = Utils.findRequiredViewAsType(source, R.id.find_layout, "field 'find_layout'", RelativeLayout.class);
    target.actionbar_me_btn = Utils.findRequiredViewAsType(source, R.id.actionbar_me_btn, "field 'actionbar_me_btn'", TextView.class);
    target.actionbar_me_layout = Utils.findRequiredViewAsType(source, R.id.actionbar_me_layout, "field 'actionbar_me_layout'", RelativeLayout.class);
    target.actionbar_layout_tmp = Utils.findRequiredViewAsType(source, R.id.actionbar_layout_tmp, "field 'actionbar_layout_tmp'", LinearLayout.class);
    // main_show is bound as a support-library DrawerLayout, so both the HomeActivity field and the
    // layout element must use that class.
    target.main_show = Utils.findRequiredViewAsType(source, R.id.main_show, "field 'main_show'", DrawerLayout.class);
    target.close_layout = Utils.findRequiredViewAsType(source, R.id.close_layout, "field 'close_layout'", RelativeLayout.class);
    target.add_account_tv = Utils.findRequiredViewAsType(source, R.id.add_account_tv, "field 'add_account_tv'", TextView.class);
    target.account_list_view = Utils.findRequiredViewAsType(source, R.id.account_list_view, "field 'account_list_view'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This check makes unbind usable only once; a later call throws instead of resetting fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar_msg_btn = null;
    target.actionbar_msg_layout = null;
    target.actionbar_contact_btn = null;
    target.actionbar_contact_layout = null;
    target.find_btn = null;
    target.find_layout = null;
    target.actionbar_me_btn = null;
    target.actionbar_me_layout = null;
    target.actionbar_layout_tmp = null;
    target.main_show = null;
    target.close_layout = null;
    target.add_account_tv = null;
    target.account_list_view = null;

    // Dropping the reference releases the activity, and it is what the null check above detects on
    // a repeat call.
    this.target = null;
  }
}
