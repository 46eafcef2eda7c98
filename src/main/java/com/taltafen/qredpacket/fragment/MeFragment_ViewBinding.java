/*
 * Connects the fragment's layout to the fragment: the constructor looks up 27 views by id, stores
 * 26 of them in the fragment's fields, and attaches a debouncing listener to 15 of them that
 * forwards every click to the fragment's single click(View) method. The 15 clickable views are
 * also kept in this object's own fields, because unbind needs them to detach the listeners. The
 * constructor runs once with the layout's root view. unbind may then be called once: it clears the
 * fragment's fields, removes the listeners and drops the target, and a second call throws.
 */
package com.taltafen.qredpacket.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.view.CircularImageView;

/**
 * Generic over the fragment type so the binding also fits subclasses of MeFragment, which keep the
 * same field names.
 */
public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  /**
   * Reference to the bound fragment; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * The fields from here down hold only views that got a click listener, so unbind can detach each
   * one.
   */
  private View photoImgView;

  private View nickNameTvView;

  private View signTvView;

  private View backMoneyLayoutView;

  private View twoCodeLayoutView;

  private View accountLayoutView;

  private View authorLayoutView;

  private View kfLayoutView;

  private View settingLayoutView;

  private View accountManageLayoutView;

  private View haihaiLayoutView;

  private View taobaoLayoutView;

  private View editLayoutView;

  private View lxkfImgView;

  /**
   * The only reference to right_tv, since the fragment has no field for it.
   */
  private View rightTvView;

  /**
   * Every lookup uses findRequiredView or findRequiredViewAsType, which throw
   * IllegalStateException if the id is absent from source. The layout must therefore contain every
   * id used here, and the quoted text only appears in that error message.
   */
  public MeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Views that need no click handler are looked up and cast in one call.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", PullToRefreshScrollView.class);
    // Clickable views use two steps: the untyped View is kept for the listener and for unbind, and
    // the cast copy goes to the fragment field.
    view = Utils.findRequiredView(source, R.id.photo_img, "field 'photo_img' and method 'click'");
    target.photo_img = Utils.castView(view, R.id.photo_img, "field 'photo_img'", CircularImageView.class);
    photoImgView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled. doClick therefore runs only for clicks that get through, and each one
    // passes the clicked view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Uses the final constructor parameter rather than this.target, so the call still reaches
        // the fragment even though this.target becomes null in unbind; unbind removes this
        // listener first.
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nick_name_tv, "field 'nick_name_tv' and method 'click'");
    target.nick_name_tv = Utils.castView(view, R.id.nick_name_tv, "field 'nick_name_tv'", TextView.class);
    nickNameTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_tv, "field 'sign_tv' and method 'click'");
    target.sign_tv = Utils.castView(view, R.id.sign_tv, "field 'sign_tv'", TextView.class);
    signTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // Display-only view with no listener, so it has no private field here and unbind only nulls
    // the fragment's field.
    target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_money_layout, "field 'back_money_layout' and method 'click'");
    target.back_money_layout = Utils.castView(view, R.id.back_money_layout, "field 'back_money_layout'", RelativeLayout.class);
    backMoneyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.two_code_layout, "field 'two_code_layout' and method 'click'");
    target.two_code_layout = Utils.castView(view, R.id.two_code_layout, "field 'two_code_layout'", RelativeLayout.class);
    twoCodeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // A second CircularImageView, separate from photo_img; it is not clickable, so a tap on it
    // never reaches click.
    target.photo_img1 = Utils.findRequiredViewAsType(source, R.id.photo_img1, "field 'photo_img1'", CircularImageView.class);
    view = Utils.findRequiredView(source, R.id.account_layout, "field 'account_layout' and method 'click'");
    target.account_layout = Utils.castView(view, R.id.account_layout, "field 'account_layout'", RelativeLayout.class);
    accountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.account_tv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'account_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.author_layout, "field 'author_layout' and method 'click'");
    target.author_layout = Utils.castView(view, R.id.author_layout, "field 'author_layout'", RelativeLayout.class);
    authorLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.author_tv = Utils.findRequiredViewAsType(source, R.id.author_tv, "field 'author_tv'", TextView.class);
    target.author_status_tv = Utils.findRequiredViewAsType(source, R.id.author_status_tv, "field 'author_status_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kf_layout, "field 'kf_layout' and method 'click'");
    target.kf_layout = Utils.castView(view, R.id.kf_layout, "field 'kf_layout'", RelativeLayout.class);
    kfLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout, "field 'setting_layout' and method 'click'");
    target.setting_layout = Utils.castView(view, R.id.setting_layout, "field 'setting_layout'", RelativeLayout.class);
    settingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_manage_layout, "field 'account_manage_layout' and method 'click'");
    target.account_manage_layout = Utils.castView(view, R.id.account_manage_layout, "field 'account_manage_layout'", RelativeLayout.class);
    accountManageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.haihai_layout, "field 'haihai_layout' and method 'click'");
    target.haihai_layout = Utils.castView(view, R.id.haihai_layout, "field 'haihai_layout'", RelativeLayout.class);
    haihaiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.taobao_layout, "field 'taobao_layout' and method 'click'");
    target.taobao_layout = Utils.castView(view, R.id.taobao_layout, "field 'taobao_layout'", RelativeLayout.class);
    taobaoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_layout, "field 'edit_layout' and method 'click'");
    target.edit_layout = Utils.castView(view, R.id.edit_layout, "field 'edit_layout'", RelativeLayout.class);
    editLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // The five views from here are bound without listeners; any click handling for them has to be
    // set up by the fragment itself.
    target.account_safe_layout = Utils.findRequiredViewAsType(source, R.id.account_safe_layout, "field 'account_safe_layout'", RelativeLayout.class);
    target.exit_tv = Utils.findRequiredViewAsType(source, R.id.exit_tv, "field 'exit_tv'", TextView.class);
    target.version_tv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'version_tv'", TextView.class);
    target.version_select_layout = Utils.findRequiredViewAsType(source, R.id.version_select_layout, "field 'version_select_layout'", RelativeLayout.class);
    target.clear_layout = Utils.findRequiredViewAsType(source, R.id.clear_layout, "field 'clear_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.lxkf_img, "field 'lxkf_img' and method 'click'");
    target.lxkf_img = Utils.castView(view, R.id.lxkf_img, "field 'lxkf_img'", ImageView.class);
    lxkfImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.ll_layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'll_layout'", RelativeLayout.class);
    // right_tv is bound only for its click, which is why the lookup's message names just the
    // method and no field is assigned.
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'click'");
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  /**
   * The steps run in a fixed order: check that binding is still active, null the fragment's
   * fields, detach and drop the listener views, and clear target last.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these means the fragment no longer references the old view tree once the view is
    // destroyed.
    target.scrollView = null;
    target.photo_img = null;
    target.nick_name_tv = null;
    target.sign_tv = null;
    target.number_tv = null;
    target.back_money_layout = null;
    target.two_code_layout = null;
    target.photo_img1 = null;
    target.account_layout = null;
    target.account_tv = null;
    target.author_layout = null;
    target.author_tv = null;
    target.author_status_tv = null;
    target.kf_layout = null;
    target.setting_layout = null;
    target.account_manage_layout = null;
    target.haihai_layout = null;
    target.taobao_layout = null;
    target.edit_layout = null;
    target.account_safe_layout = null;
    target.exit_tv = null;
    target.version_tv = null;
    target.version_select_layout = null;
    target.clear_layout = null;
    target.lxkf_img = null;
    target.ll_layout = null;

    // Removing the listener drops the anonymous class, which holds the fragment, from the view
    // before this object's reference is cleared.
    photoImgView.setOnClickListener(null);
    photoImgView = null;
    nickNameTvView.setOnClickListener(null);
    nickNameTvView = null;
    signTvView.setOnClickListener(null);
    signTvView = null;
    backMoneyLayoutView.setOnClickListener(null);
    backMoneyLayoutView = null;
    twoCodeLayoutView.setOnClickListener(null);
    twoCodeLayoutView = null;
    accountLayoutView.setOnClickListener(null);
    accountLayoutView = null;
    authorLayoutView.setOnClickListener(null);
    authorLayoutView = null;
    kfLayoutView.setOnClickListener(null);
    kfLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    accountManageLayoutView.setOnClickListener(null);
    accountManageLayoutView = null;
    haihaiLayoutView.setOnClickListener(null);
    haihaiLayoutView = null;
    taobaoLayoutView.setOnClickListener(null);
    taobaoLayoutView = null;
    editLayoutView.setOnClickListener(null);
    editLayoutView = null;
    lxkfImgView.setOnClickListener(null);
    lxkfImgView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;

    // Done last, so a failure earlier in unbind leaves target set.
    this.target = null;
  }
}
