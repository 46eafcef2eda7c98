/*
 * Binds the nine annotated view fields of SingleTranferActivity from a source view when
 * constructed, and sets them back to null on unbind. Each lookup uses findRequiredViewAsType, so a
 * missing id or a view of the wrong type fails at bind time, and the error message carries the
 * field name.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;

public class SingleTranferActivity_ViewBinding<T extends SingleTranferActivity> implements Unbinder {
  protected T target;

  public SingleTranferActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in field order. The first failure stops binding, leaving the later fields unset.
    target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", SelectableRoundedImageView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.delect_img = Utils.findRequiredViewAsType(source, R.id.delect_img, "field 'delect_img'", ImageView.class);
    target.account_edit_tv = Utils.findRequiredViewAsType(source, R.id.account_edit_tv, "field 'account_edit_tv'", EditText.class);
    target.note_edit_tv = Utils.findRequiredViewAsType(source, R.id.note_edit_tv, "field 'note_edit_tv'", TextView.class);
    target.note_tv = Utils.findRequiredViewAsType(source, R.id.note_tv, "field 'note_tv'", TextView.class);
    target.zz_tv = Utils.findRequiredViewAsType(source, R.id.zz_tv, "field 'zz_tv'", TextView.class);
    target.truelayout = Utils.findRequiredViewAsType(source, R.id.truelayout, "field 'truelayout'", LinearLayout.class);
    target.falselayout = Utils.findRequiredViewAsType(source, R.id.falselayout, "field 'falselayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, SingleTranferActivity code that checks name_tv for null sees the views as gone.
    target.photo_img = null;
    target.name_tv = null;
    target.delect_img = null;
    target.account_edit_tv = null;
    target.note_edit_tv = null;
    target.note_tv = null;
    target.zz_tv = null;
    target.truelayout = null;
    target.falselayout = null;

    this.target = null;
  }
}
