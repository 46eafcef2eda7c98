/*
 * Connects LoginActivity's fields and click handler to the views of its inflated layout. The
 * constructor finds each view by id in source, casts it to the field's type and stores it on the
 * activity. For each of twelve ids it attaches a debouncing listener that forwards the clicked
 * view to LoginActivity.click, which then switches on the view's id. unbind undoes this by
 * clearing the activity's fields, detaching each listener and dropping its own references. It may
 * run only once.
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
import com.taltafen.qredpacket.view.MyListView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * This and the View fields below keep only the views that get a click listener, so unbind can
   * detach those listeners later.
   */
  private View applyTvView;

  private View rightLayoutView;

  private View sendCodeTvView;

  private View forgetTvView;

  private View loginView;

  private View activityLoginView;

  private View loginTypeTvView;

  private View xieyiImg1View;

  private View deleteAllTvView;

  private View xieyiTv1View;

  private View xieyiLayoutView;

  private View xieyiTv2View;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, quoting the given description, if the id is not in source; castView
    // throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.apply_tv, "field 'apply_tv' and method 'click'");
    target.apply_tv = Utils.castView(view, R.id.apply_tv, "field 'apply_tv'", TextView.class);
    applyTvView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has
    // cleared, and passes the clicked view on so click can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_layout, "field 'right_layout' and method 'click'");
    target.right_layout = Utils.castView(view, R.id.right_layout, "field 'right_layout'", LinearLayout.class);
    rightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Views with a field but no click handling are looked up and cast in one call, and no View
    // reference is kept for them.
    target.phone_edit_text = Utils.findRequiredViewAsType(source, R.id.phone_edit_text, "field 'phone_edit_text'", EditText.class);
    target.pwd_layout = Utils.findRequiredViewAsType(source, R.id.pwd_layout, "field 'pwd_layout'", RelativeLayout.class);
    target.pwd_edit_text = Utils.findRequiredViewAsType(source, R.id.pwd_edit_text, "field 'pwd_edit_text'", EditText.class);
    target.code_layout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'code_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'click'");
    target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    sendCodeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forget_tv, "field 'forget_tv' and method 'click'");
    target.forget_tv = Utils.castView(view, R.id.forget_tv, "field 'forget_tv'", TextView.class);
    forgetTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'click'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_type_tv, "field 'login_type_tv' and method 'click'");
    target.login_type_tv = Utils.castView(view, R.id.login_type_tv, "field 'login_type_tv'", TextView.class);
    loginTypeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.account_list_view = Utils.findRequiredViewAsType(source, R.id.account_list_view, "field 'account_list_view'", MyListView.class);
    view = Utils.findRequiredView(source, R.id.activity_login, "field 'activity_login' and method 'click'");
    target.activity_login = Utils.castView(view, R.id.activity_login, "field 'activity_login'", LinearLayout.class);
    activityLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.xieyi_img = Utils.findRequiredViewAsType(source, R.id.xieyi_img, "field 'xieyi_img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.xieyi_img1, "field 'xieyi_img1' and method 'click'");
    target.xieyi_img1 = Utils.castView(view, R.id.xieyi_img1, "field 'xieyi_img1'", ImageView.class);
    xieyiImg1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // delete_all_tv, xieyi_layout, xieyi_tv1 and xieyi_tv2 have no activity field; only the
    // listener is attached, and the view is kept so it can be detached.
    view = Utils.findRequiredView(source, R.id.delete_all_tv, "method 'click'");
    deleteAllTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi_layout, "method 'click'");
    xieyiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi_tv1, "method 'click'");
    xieyiTv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi_tv2, "method 'click'");
    xieyiTv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Clears all references made by the constructor; calling it a second time throws because target
   * is already null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields stops it from holding the views once they are unbound.
    target.apply_tv = null;
    target.right_layout = null;
    target.phone_edit_text = null;
    target.pwd_layout = null;
    target.pwd_edit_text = null;
    target.code_layout = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.forget_tv = null;
    target.login = null;
    target.login_type_tv = null;
    target.account_list_view = null;
    target.activity_login = null;
    target.xieyi_img = null;
    target.xieyi_img1 = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the activity.
    applyTvView.setOnClickListener(null);
    applyTvView = null;
    rightLayoutView.setOnClickListener(null);
    rightLayoutView = null;
    sendCodeTvView.setOnClickListener(null);
    sendCodeTvView = null;
    forgetTvView.setOnClickListener(null);
    forgetTvView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    loginTypeTvView.setOnClickListener(null);
    loginTypeTvView = null;
    activityLoginView.setOnClickListener(null);
    activityLoginView = null;
    xieyiImg1View.setOnClickListener(null);
    xieyiImg1View = null;
    deleteAllTvView.setOnClickListener(null);
    deleteAllTvView = null;
    xieyiTv1View.setOnClickListener(null);
    xieyiTv1View = null;
    xieyiLayoutView.setOnClickListener(null);
    xieyiLayoutView = null;
    xieyiTv2View.setOnClickListener(null);
    xieyiTv2View = null;

    // Cleared last, so any later call to unbind fails the null check at the top.
    this.target = null;
  }
}
