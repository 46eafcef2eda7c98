/*
 * Connects TXActivity's annotated fields to their views by id and routes taps on the card row, the
 * submit button and the all button to TXActivity.click. The constructor does the binding and
 * unbind reverses it. unbind may run only once, because a second call finds target cleared and
 * throws. The three clickable views are kept in fields so their listeners can be removed.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class TXActivity_ViewBinding<T extends TXActivity> implements Unbinder {
  /**
   * Set to null by unbind, which uses it to detect a repeated call.
   */
  protected T target;

  private View bankLayoutView;

  private View uploadView;

  private View allView;

  public TXActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description string if the id is missing, so every listed
    // view must exist in the layout.
    view = Utils.findRequiredView(source, R.id.bank_layout, "field 'bank_layout' and method 'click'");
    target.bank_layout = Utils.castView(view, R.id.bank_layout, "field 'bank_layout'", RelativeLayout.class);
    bankLayoutView = view;
    // DebouncingOnClickListener drops rapid repeated taps before they reach click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Views that are not clickable are looked up and cast in one step.
    target.bank_icon = Utils.findRequiredViewAsType(source, R.id.bank_icon, "field 'bank_icon'", ImageView.class);
    target.bank_edit_text = Utils.findRequiredViewAsType(source, R.id.bank_edit_text, "field 'bank_edit_text'", TextView.class);
    target.account_edit_text = Utils.findRequiredViewAsType(source, R.id.account_edit_text, "field 'account_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.upload_tv, "field 'upload_tv' and method 'click'");
    target.upload_tv = Utils.castView(view, R.id.upload_tv, "field 'upload_tv'", TextView.class);
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_tv, "field 'all_tv' and method 'click'");
    target.all_tv = Utils.castView(view, R.id.all_tv, "field 'all_tv'", TextView.class);
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.balance_tv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balance_tv'", TextView.class);
    target.rule1 = Utils.findRequiredViewAsType(source, R.id.rule1, "field 'rule1'", TextView.class);
    target.rule2 = Utils.findRequiredViewAsType(source, R.id.rule2, "field 'rule2'", TextView.class);
    target.rule3 = Utils.findRequiredViewAsType(source, R.id.rule3, "field 'rule3'", TextView.class);
    target.rule4 = Utils.findRequiredViewAsType(source, R.id.rule4, "field 'rule4'", TextView.class);
    target.falselayout = Utils.findRequiredViewAsType(source, R.id.falselayout, "field 'falselayout'", LinearLayout.class);
    target.fail_tv = Utils.findRequiredViewAsType(source, R.id.fail_tv, "field 'fail_tv'", TextView.class);
    target.js_tv = Utils.findRequiredViewAsType(source, R.id.js_tv, "field 'js_tv'", TextView.class);
    target.dz_tv = Utils.findRequiredViewAsType(source, R.id.dz_tv, "field 'dz_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bank_layout = null;
    target.bank_icon = null;
    target.bank_edit_text = null;
    target.account_edit_text = null;
    target.upload_tv = null;
    target.all_tv = null;
    target.balance_tv = null;
    target.rule1 = null;
    target.rule2 = null;
    target.rule3 = null;
    target.rule4 = null;
    target.falselayout = null;
    target.fail_tv = null;
    target.js_tv = null;
    target.dz_tv = null;

    // Removing the listeners stops taps from reaching a torn-down activity; the stored view fields
    // are then cleared.
    bankLayoutView.setOnClickListener(null);
    bankLayoutView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
    allView.setOnClickListener(null);
    allView = null;

    this.target = null;
  }
}
