/*
 * Binds the seven view fields of SelectFrinedsNewActivity to views found by resource id in the
 * source view, and sets them back to null on unbind. The constructor must run before the activity
 * touches any of these fields. unbind may be called only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.view.CustomExpandableListView;

public class SelectFrinedsNewActivity_ViewBinding<T extends SelectFrinedsNewActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is a required one. findRequiredViewAsType throws if the id is not under source or
   * the view is not of the given class, and the quoted field text goes into that error message.
   */
  public SelectFrinedsNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlCtrl = Utils.findRequiredViewAsType(source, R.id.rlCtrl, "field 'rlCtrl'", RelativeLayout.class);
    target.scrollViewSelected = Utils.findRequiredViewAsType(source, R.id.contact_select_area, "field 'scrollViewSelected'", HorizontalScrollView.class);
    target.imageSelectedGridView = Utils.findRequiredViewAsType(source, R.id.contact_select_area_grid, "field 'imageSelectedGridView'", GridView.class);
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEt'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.dis_friendlistview, "field 'mListView'", CustomExpandableListView.class);
    target.mTv_noFriend = Utils.findRequiredViewAsType(source, R.id.tv_noFriend, "field 'mTv_noFriend'", TextView.class);
    target.mTv_noFilter = Utils.findRequiredViewAsType(source, R.id.tv_noFilter, "field 'mTv_noFilter'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target reference also serves as the bound flag: unbind nulls it at the end, so a second
    // call fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlCtrl = null;
    target.scrollViewSelected = null;
    target.imageSelectedGridView = null;
    target.mSearchEt = null;
    target.mListView = null;
    target.mTv_noFriend = null;
    target.mTv_noFilter = null;

    this.target = null;
  }
}
