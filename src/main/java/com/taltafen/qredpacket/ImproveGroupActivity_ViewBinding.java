/*
 * Assigns eight ImproveGroupActivity fields from views looked up by id under source. unbind nulls
 * them and the target, so a second unbind throws IllegalStateException. Each lookup fails if the
 * id is missing or the view is of another class.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class ImproveGroupActivity_ViewBinding<T extends ImproveGroupActivity> implements Unbinder {
  protected T target;

  public ImproveGroupActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.level_img = Utils.findRequiredViewAsType(source, R.id.level_img, "field 'level_img'", ImageView.class);
    target.level_tv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'level_tv'", TextView.class);
    // level2_sj_tv and level3_sj_tv are bound as ImageView despite their names, so the matching
    // fields and layout elements must be image views.
    target.level2_sj_tv = Utils.findRequiredViewAsType(source, R.id.level2_sj_tv, "field 'level2_sj_tv'", ImageView.class);
    target.desc2_tv = Utils.findRequiredViewAsType(source, R.id.desc2_tv, "field 'desc2_tv'", TextView.class);
    target.time2_tv = Utils.findRequiredViewAsType(source, R.id.time2_tv, "field 'time2_tv'", TextView.class);
    target.level3_sj_tv = Utils.findRequiredViewAsType(source, R.id.level3_sj_tv, "field 'level3_sj_tv'", ImageView.class);
    target.desc3_tv = Utils.findRequiredViewAsType(source, R.id.desc3_tv, "field 'desc3_tv'", TextView.class);
    target.time3_tv = Utils.findRequiredViewAsType(source, R.id.time3_tv, "field 'time3_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.level_img = null;
    target.level_tv = null;
    target.level2_sj_tv = null;
    target.desc2_tv = null;
    target.time2_tv = null;
    target.level3_sj_tv = null;
    target.desc3_tv = null;
    target.time3_tv = null;

    this.target = null;
  }
}
