/*
 * Connects a GroupSendPacketActivity to its layout through ButterKnife. The constructor finds
 * twenty-eight views in the source root and writes each into the matching activity field, and
 * unbind sets the same twenty-eight fields back to null. The two lists pair up field for field, so
 * adding or removing a bound view means editing both places; otherwise a reference outlives unbind
 * or a field is never filled. Every lookup is required, so a layout missing any of these ids fails
 * at bind time instead of leaving a null field for later code.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

/**
 * Generic over T, so an instance bound to a subclass of GroupSendPacketActivity still fills the
 * fields it inherits.
 */
public class GroupSendPacketActivity_ViewBinding<T extends GroupSendPacketActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared as the last step of unbind; null afterwards marks this
   * binding as released.
   */
  protected T target;

  public GroupSendPacketActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names both the expected widget class and the field. A view that has the id but
    // is a different type makes the call throw an error quoting that field name.
    target.pt_view = Utils.findRequiredViewAsType(source, R.id.pt_view, "field 'pt_view'", RelativeLayout.class);
    target.r_name_edit = Utils.findRequiredViewAsType(source, R.id.r_name_edit, "field 'r_name_edit'", EditText.class);
    target.number_edit_tv = Utils.findRequiredViewAsType(source, R.id.number_edit_tv, "field 'number_edit_tv'", EditText.class);
    target.account_edit_tv = Utils.findRequiredViewAsType(source, R.id.account_edit_tv, "field 'account_edit_tv'", EditText.class);
    target.all_account_tv1 = Utils.findRequiredViewAsType(source, R.id.all_account_tv1, "field 'all_account_tv1'", TextView.class);
    target.cz_tv = Utils.findRequiredViewAsType(source, R.id.cz_tv, "field 'cz_tv'", TextView.class);
    target.all_account_tv2 = Utils.findRequiredViewAsType(source, R.id.all_account_tv2, "field 'all_account_tv2'", TextView.class);
    target.group_all_tv1 = Utils.findRequiredViewAsType(source, R.id.group_all_tv1, "field 'group_all_tv1'", TextView.class);
    target.group_all_tv11 = Utils.findRequiredViewAsType(source, R.id.group_all_tv11, "field 'group_all_tv11'", TextView.class);
    target.group_all_tv2 = Utils.findRequiredViewAsType(source, R.id.group_all_tv2, "field 'group_all_tv2'", TextView.class);
    target.rp_record_tv1 = Utils.findRequiredViewAsType(source, R.id.rp_record_tv1, "field 'rp_record_tv1'", TextView.class);
    target.rp_record_tv2 = Utils.findRequiredViewAsType(source, R.id.rp_record_tv2, "field 'rp_record_tv2'", TextView.class);
    target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.left_layout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'left_layout'", RelativeLayout.class);
    target.right_layout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'right_layout'", RelativeLayout.class);
    target.ping_layout = Utils.findRequiredViewAsType(source, R.id.ping_layout, "field 'ping_layout'", LinearLayout.class);
    target.pt_layout = Utils.findRequiredViewAsType(source, R.id.pt_layout, "field 'pt_layout'", LinearLayout.class);
    target.rlCtrl = Utils.findRequiredViewAsType(source, R.id.rlCtrl, "field 'rlCtrl'", RelativeLayout.class);
    target.who_tv1 = Utils.findRequiredViewAsType(source, R.id.who_tv1, "field 'who_tv1'", TextView.class);
    target.who_tv2 = Utils.findRequiredViewAsType(source, R.id.who_tv2, "field 'who_tv2'", TextView.class);
    target.zs_view = Utils.findRequiredViewAsType(source, R.id.zs_view, "field 'zs_view'", RelativeLayout.class);
    target.pt_account_edit_tv = Utils.findRequiredViewAsType(source, R.id.pt_account_edit_tv, "field 'pt_account_edit_tv'", EditText.class);
    target.pt_number_edit_tv = Utils.findRequiredViewAsType(source, R.id.pt_number_edit_tv, "field 'pt_number_edit_tv'", EditText.class);
    target.pt_cz_tv = Utils.findRequiredViewAsType(source, R.id.pt_cz_tv, "field 'pt_cz_tv'", TextView.class);
    target.pt_r_name_edit = Utils.findRequiredViewAsType(source, R.id.pt_r_name_edit, "field 'pt_r_name_edit'", EditText.class);
    // Here the field name differs from the layout id (contact_select_area). Error messages quote
    // the Java field name given in the description string, not the id.
    target.scrollViewSelected = Utils.findRequiredViewAsType(source, R.id.contact_select_area, "field 'scrollViewSelected'", HorizontalScrollView.class);
    // The same applies here: the grid comes from id contact_select_area_grid but is reported as
    // 'imageSelectedGridView'.
    target.imageSelectedGridView = Utils.findRequiredViewAsType(source, R.id.contact_select_area_grid, "field 'imageSelectedGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind again throws instead of nulling fields on an activity that has already been
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every view reference is dropped, so the view hierarchy can be freed while the activity
    // object is still held elsewhere.
    target.pt_view = null;
    target.r_name_edit = null;
    target.number_edit_tv = null;
    target.account_edit_tv = null;
    target.all_account_tv1 = null;
    target.cz_tv = null;
    target.all_account_tv2 = null;
    target.group_all_tv1 = null;
    target.group_all_tv11 = null;
    target.group_all_tv2 = null;
    target.rp_record_tv1 = null;
    target.rp_record_tv2 = null;
    target.left_tv = null;
    target.right_tv = null;
    target.left_layout = null;
    target.right_layout = null;
    target.ping_layout = null;
    target.pt_layout = null;
    target.rlCtrl = null;
    target.who_tv1 = null;
    target.who_tv2 = null;
    target.zs_view = null;
    target.pt_account_edit_tv = null;
    target.pt_number_edit_tv = null;
    target.pt_cz_tv = null;
    target.pt_r_name_edit = null;
    target.scrollViewSelected = null;
    target.imageSelectedGridView = null;

    // Cleared only after all fields are nulled, so the check at the top trips only once every
    // field has been released.
    this.target = null;
  }
}
