/*
 * Looks up every view the activity marks with BindView and casts each one to its field type. It
 * also attaches debouncing listeners that forward clicks on the send-code, eye and apply views to
 * target.click. Those three views are kept in fields so unbind can detach their listeners. unbind
 * clears every view field and then the target, so a second call throws.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class ForGetPwdActivity_ViewBinding<T extends ForGetPwdActivity> implements Unbinder {
  protected T target;

  /**
   * Send-code view, kept so unbind can remove its listener.
   */
  private View view2131755410;

  /**
   * Eye view, kept for the same reason.
   */
  private View view2131755415;

  /**
   * Apply view, kept for the same reason.
   */
  private View view2131755421;

  public ForGetPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has the wrong type, and the quoted field description goes
    // into the error message.
    target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
    target.ylh_edit_text = Utils.findRequiredViewAsType(source, R.id.ylh_edit_text, "field 'ylh_edit_text'", EditText.class);
    target.phone_edit_text = Utils.findRequiredViewAsType(source, R.id.phone_edit_text, "field 'phone_edit_text'", EditText.class);
    // The raw View is fetched first because it is needed both for the cast field and for the
    // listener.
    view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'click'");
    target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    view2131755410 = view;
    // The debounced listener drops rapid repeat clicks before they reach the shared handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.eay_img, "field 'eay_img' and method 'click'");
    target.eay_img = Utils.castView(view, R.id.eay_img, "field 'eay_img'", ImageView.class);
    view2131755415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.pwd_edit_text = Utils.findRequiredViewAsType(source, R.id.pwd_edit_text, "field 'pwd_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.apply_tv, "field 'apply_tv' and method 'click'");
    target.apply_tv = Utils.castView(view, R.id.apply_tv, "field 'apply_tv'", TextView.class);
    view2131755421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.pwd_edit_text_again = Utils.findRequiredViewAsType(source, R.id.pwd_edit_text_again, "field 'pwd_edit_text_again'", EditText.class);
    target.activity_for_get_pwd = Utils.findRequiredViewAsType(source, R.id.activity_for_get_pwd, "field 'activity_for_get_pwd'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a repeated call is refused here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Clearing the fields stops the activity from holding views after unbinding.
    target.back_img = null;
    target.ylh_edit_text = null;
    target.phone_edit_text = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.eay_img = null;
    target.pwd_edit_text = null;
    target.apply_tv = null;
    target.pwd_edit_text_again = null;
    target.activity_for_get_pwd = null;

    // Removing the listeners breaks the path from the views back to the activity through the
    // anonymous listener classes.
    view2131755410.setOnClickListener(null);
    view2131755410 = null;
    view2131755415.setOnClickListener(null);
    view2131755415 = null;
    view2131755421.setOnClickListener(null);
    view2131755421 = null;

    this.target = null;
  }
}
