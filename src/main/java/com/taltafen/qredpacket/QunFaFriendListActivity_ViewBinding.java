/*
 * Binds eleven view fields of a QunFaFriendListActivity to views found under a source view, and
 * clears them again. The constructor keeps the target and looks each field up by resource id and
 * class through butterknife's Utils. unbind nulls the same fields and drops the target, so it
 * works once per binding.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.util.sidebar.SideBar;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

public class QunFaFriendListActivity_ViewBinding<T extends QunFaFriendListActivity> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  protected T target;

  public QunFaFriendListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class throws with the quoted
    // field name, so binding stops at the first such field.
    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
    target.rlCtrl = Utils.findRequiredViewAsType(source, R.id.rlCtrl, "field 'rlCtrl'", RelativeLayout.class);
    // Field names need not match ids: scrollViewSelected comes from contact_select_area, and
    // mSelectedNum below from complete_tv.
    target.scrollViewSelected = Utils.findRequiredViewAsType(source, R.id.contact_select_area, "field 'scrollViewSelected'", HorizontalScrollView.class);
    target.imageSelectedGridView = Utils.findRequiredViewAsType(source, R.id.contact_select_area_grid, "field 'imageSelectedGridView'", GridView.class);
    target.mLetterHintTv = Utils.findRequiredViewAsType(source, R.id.letter_hint_tv, "field 'mLetterHintTv'", TextView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    target.contacts_listview = Utils.findRequiredViewAsType(source, R.id.contacts_listview, "field 'contacts_listview'", StickyListHeadersListView.class);
    target.mTv_noFriend = Utils.findRequiredViewAsType(source, R.id.tv_noFriend, "field 'mTv_noFriend'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.mSelectedNum = Utils.findRequiredViewAsType(source, R.id.complete_tv, "field 'mSelectedNum'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read once into a local so the null check and every clear act on the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_layout = null;
    target.rlCtrl = null;
    target.scrollViewSelected = null;
    target.imageSelectedGridView = null;
    target.mLetterHintTv = null;
    target.sidebar = null;
    target.contacts_listview = null;
    target.mTv_noFriend = null;
    target.tv1 = null;
    target.tv2 = null;
    target.mSelectedNum = null;

    // Cleared last, so any later unbind throws instead of touching the activity again.
    this.target = null;
  }
}
