/*
 * Binds CZActivity1's six annotated view fields to the views under a given root. The constructor
 * looks up each id and casts it to the field's type, and unbind clears the same fields and the
 * stored target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.view.MyGridView;

public class CZActivity1_ViewBinding<T extends CZActivity1> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws, naming the field, if an id is missing or the view has another
   * type, so the layout must contain all six ids.
   */
  public CZActivity1_ViewBinding(T target, View source) {
    this.target = target;

    target.je_grid_view = Utils.findRequiredViewAsType(source, R.id.je_grid_view, "field 'je_grid_view'", MyGridView.class);
    target.amount_tv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amount_tv'", EditText.class);
    target.cz_tv = Utils.findRequiredViewAsType(source, R.id.cz_tv, "field 'cz_tv'", TextView.class);
    target.bank_name_tv = Utils.findRequiredViewAsType(source, R.id.bank_name_tv, "field 'bank_name_tv'", TextView.class);
    target.bank_layout = Utils.findRequiredViewAsType(source, R.id.bank_layout, "field 'bank_layout'", RelativeLayout.class);
    target.xe_tv = Utils.findRequiredViewAsType(source, R.id.xe_tv, "field 'xe_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.je_grid_view = null;
    target.amount_tv = null;
    target.cz_tv = null;
    target.bank_name_tv = null;
    target.bank_layout = null;
    target.xe_tv = null;

    this.target = null;
  }
}
