/*
 * Links RedPacketRecordActivity's fourteen view fields to the views in an inflated layout and
 * releases them later. The constructor looks up each field by its id in source, checks its type
 * and assigns it on the target. Utils.findRequiredViewAsType fails with a message naming the field
 * when a view is missing or has the wrong type. unbind sets the same fields back to null and drops
 * the target, so it can succeed only once per binding.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.gogo.R;

public class RedPacketRecordActivity_ViewBinding<T extends RedPacketRecordActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  protected T target;

  /**
   * source must contain every listed id with a matching view type, or construction fails at the
   * first one that does not.
   */
  public RedPacketRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", RelativeLayout.class);
    target.left_layout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'left_layout'", RelativeLayout.class);
    target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
    target.right_layout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'right_layout'", RelativeLayout.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", SelectableRoundedImageView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.amount_total_tv = Utils.findRequiredViewAsType(source, R.id.amount_total_tv, "field 'amount_total_tv'", TextView.class);
    target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
    target.zj_tv = Utils.findRequiredViewAsType(source, R.id.zj_tv, "field 'zj_tv'", TextView.class);
    target.packet_list_view = Utils.findRequiredViewAsType(source, R.id.packet_list_view, "field 'packet_list_view'", PullToRefreshListView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
    target.fa_total_tv = Utils.findRequiredViewAsType(source, R.id.fa_total_tv, "field 'fa_total_tv'", TextView.class);
    target.bottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, since the first one clears target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.empty_layout = null;
    target.left_layout = null;
    target.left_tv = null;
    target.right_layout = null;
    target.right_tv = null;
    target.photo_img = null;
    target.name_tv = null;
    target.amount_total_tv = null;
    target.number_tv = null;
    target.zj_tv = null;
    target.packet_list_view = null;
    target.time_tv = null;
    target.fa_total_tv = null;
    target.bottom_layout = null;

    // Clearing target makes any later unbind call fail at the check above.
    this.target = null;
  }
}
