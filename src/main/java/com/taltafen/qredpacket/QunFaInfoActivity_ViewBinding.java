/*
 * ButterKnife view binding for QunFaInfoActivity. The constructor finds six views by id inside
 * source and assigns each, cast to its widget type, to the activity field its listeners use.
 * unbind reverses this.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class QunFaInfoActivity_ViewBinding<T extends QunFaInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws an exception naming the field if its id is missing from the layout or the
   * view has another widget type.
   */
  public QunFaInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.hint_tv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'hint_tv'", TextView.class);
    target.msg_tv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msg_tv'", TextView.class);
    target.input_edit_text = Utils.findRequiredViewAsType(source, R.id.input_edit_text, "field 'input_edit_text'", EditText.class);
    target.activity_qun_fa_info = Utils.findRequiredViewAsType(source, R.id.activity_qun_fa_info, "field 'activity_qun_fa_info'", RelativeLayout.class);
    target.pic_img = Utils.findRequiredViewAsType(source, R.id.pic_img, "field 'pic_img'", ImageView.class);
    target.send_tv = Utils.findRequiredViewAsType(source, R.id.send_tv, "field 'send_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clears all six fields and then the target. A repeated call throws because target is already
    // null.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hint_tv = null;
    target.msg_tv = null;
    target.input_edit_text = null;
    target.activity_qun_fa_info = null;
    target.pic_img = null;
    target.send_tv = null;

    this.target = null;
  }
}
