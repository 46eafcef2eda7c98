/*
 * Connects an ApplyActivity instance to its inflated layout. The constructor finds each required
 * view by id in the source view, casts it to the declared widget type and stores it on the
 * target's fields. For seven of those views it also installs a DebouncingOnClickListener that
 * forwards to target.click(v). The clickable views are kept in private fields so that unbind() can
 * detach their listeners later. unbind() nulls the target's fields, removes the listeners and
 * drops the target, so it can run only once per binding.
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

public class ApplyActivity_ViewBinding<T extends ApplyActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind(); a null value is how a repeated
   * unbind() call is detected.
   */
  protected T target;

  /**
   * This field and the six below keep the views that received click listeners, so unbind() can
   * still reach them after the target's own fields have been nulled.
   */
  private View viewApply;

  private View viewEayImg;

  private View viewXieyiImg;

  private View viewXieyiTv1;

  private View viewXieyiTv2;

  private View viewBackLogin;

  private View viewSendCode;

  public ApplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for every clickable view. findRequiredView throws if the id is absent from source,
    // and the description string names the field and method in that error.
    View view;
    target.phone_edit_text = Utils.findRequiredViewAsType(source, R.id.phone_edit_text, "field 'phone_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'click'");
    target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    viewSendCode = view;
    // All seven listeners call the same target.click(v), so the activity has to tell the views
    // apart by v.getId(). The debouncing base class drops repeated clicks that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.eay_img, "field 'eay_img' and method 'click'");
    target.eay_img = Utils.castView(view, R.id.eay_img, "field 'eay_img'", ImageView.class);
    viewEayImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.pwd_edit_text = Utils.findRequiredViewAsType(source, R.id.pwd_edit_text, "field 'pwd_edit_text'", EditText.class);
    target.tj_edit_text = Utils.findRequiredViewAsType(source, R.id.tj_edit_text, "field 'tj_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.apply_tv, "field 'apply_tv' and method 'click'");
    target.apply_tv = Utils.castView(view, R.id.apply_tv, "field 'apply_tv'", TextView.class);
    viewApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi_img, "field 'xieyi_img' and method 'click'");
    target.xieyi_img = Utils.castView(view, R.id.xieyi_img, "field 'xieyi_img'", ImageView.class);
    viewXieyiImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi_tv1, "field 'xieyi_tv1' and method 'click'");
    target.xieyi_tv1 = Utils.castView(view, R.id.xieyi_tv1, "field 'xieyi_tv1'", TextView.class);
    viewXieyiTv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi_tv2, "field 'xieyi_tv2' and method 'click'");
    target.xieyi_tv2 = Utils.castView(view, R.id.xieyi_tv2, "field 'xieyi_tv2'", TextView.class);
    viewXieyiTv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // activity_apply is bound as a field only and gets no listener, so unbind() just nulls it.
    target.activity_apply = Utils.findRequiredViewAsType(source, R.id.activity_apply, "field 'activity_apply'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_login_tv, "field 'back_login_tv' and method 'click'");
    target.back_login_tv = Utils.castView(view, R.id.back_login_tv, "field 'back_login_tv'", TextView.class);
    viewBackLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call: this.target is nulled at the end, so calling unbind() twice
    // throws on the second call instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.phone_edit_text = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.eay_img = null;
    target.pwd_edit_text = null;
    target.tj_edit_text = null;
    target.apply_tv = null;
    target.xieyi_img = null;
    target.xieyi_tv1 = null;
    target.xieyi_tv2 = null;
    target.activity_apply = null;
    target.back_login_tv = null;

    // Listeners are removed after the target's fields are nulled, which works only because the
    // private view fields still hold the views; nulling those fields then releases them.
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewEayImg.setOnClickListener(null);
    viewEayImg = null;
    viewApply.setOnClickListener(null);
    viewApply = null;
    viewXieyiImg.setOnClickListener(null);
    viewXieyiImg = null;
    viewXieyiTv1.setOnClickListener(null);
    viewXieyiTv1 = null;
    viewXieyiTv2.setOnClickListener(null);
    viewXieyiTv2 = null;
    viewBackLogin.setOnClickListener(null);
    viewBackLogin = null;

    this.target = null;
  }
}
