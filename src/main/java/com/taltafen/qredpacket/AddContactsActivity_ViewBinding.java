/*
 * Connects the layout's views to AddContactsActivity's fields and sends their clicks to its click
 * method. The constructor looks up each required view in source by id, casts it to the field's
 * type and assigns it to the target. For the nine clickable views, it keeps the view and installs
 * a DebouncingOnClickListener that calls target.click. unbind reverses this: it clears the target,
 * nulls every bound field and removes each listener, and it can run only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.view.CircularImageView;

public class AddContactsActivity_ViewBinding<T extends AddContactsActivity> implements Unbinder {
  /**
   * Stays non-null from construction until unbind. A null target makes unbind throw.
   */
  protected T target;

  /**
   * This field and the other eight view fields keep the views that received click listeners, so
   * unbind can detach them.
   */
  private View viewBackLayout;

  private View viewLeftLayout;

  private View viewSaoYiSao1;

  private View viewRightLayout;

  private View viewFindFriendLayout;

  private View viewSearchResult;

  private View viewAddPhoneLayout;

  private View viewSaoYiSao;

  private View viewFindGroupLayout;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is missing from source. The
   * string argument names the field and method in that error message.
   */
  public AddContactsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_layout, "field 'back_layout' and method 'click'");
    target.back_layout = Utils.castView(view, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
    viewBackLayout = view;
    // The debouncing listener drops a click that arrives too soon after another debounced click.
    // The real click then goes to target.click, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The title id comes from the Rong IM library's R class, not the app's.
    target.title = Utils.findRequiredViewAsType(source, io.rong.imlib.R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_layout, "field 'left_layout' and method 'click'");
    target.left_layout = Utils.castView(view, R.id.left_layout, "field 'left_layout'", RelativeLayout.class);
    viewLeftLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // left_view and right_view are declared as plain View, so no cast is needed.
    target.left_view = Utils.findRequiredView(source, R.id.left_view, "field 'left_view'");
    view = Utils.findRequiredView(source, R.id.right_layout, "field 'right_layout' and method 'click'");
    target.right_layout = Utils.castView(view, R.id.right_layout, "field 'right_layout'", RelativeLayout.class);
    viewRightLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.right_view = Utils.findRequiredView(source, R.id.right_view, "field 'right_view'");
    view = Utils.findRequiredView(source, R.id.find_friend_layout, "field 'find_friend_layout' and method 'click'");
    target.find_friend_layout = Utils.castView(view, R.id.find_friend_layout, "field 'find_friend_layout'", LinearLayout.class);
    viewFindFriendLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.search_friend_edit = Utils.findRequiredViewAsType(source, R.id.search_friend_edit, "field 'search_friend_edit'", TextView.class);
    // find_group_layout gets a click listener here even though the group search field sits inside
    // it.
    view = Utils.findRequiredView(source, R.id.find_group_layout, "field 'find_group_layout' and method 'click'");
    target.find_group_layout = Utils.castView(view, R.id.find_group_layout, "field 'find_group_layout'", LinearLayout.class);
    viewFindGroupLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.find_group_edit = Utils.findRequiredViewAsType(source, R.id.find_group_edit, "field 'find_group_edit'", TextView.class);
    target.left_bottom_layout = Utils.findRequiredViewAsType(source, R.id.left_bottom_layout, "field 'left_bottom_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.search_result, "field 'search_result' and method 'click'");
    target.search_result = Utils.castView(view, R.id.search_result, "field 'search_result'", LinearLayout.class);
    viewSearchResult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.search_header = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'search_header'", CircularImageView.class);
    target.search_name = Utils.findRequiredViewAsType(source, R.id.search_name, "field 'search_name'", TextView.class);
    // The list gets no click binding here; AddContactsActivity.initView sets its item click
    // listener itself.
    target.group_list_view = Utils.findRequiredViewAsType(source, R.id.group_list_view, "field 'group_list_view'", ListView.class);
    view = Utils.findRequiredView(source, R.id.add_phone_layout, "field 'add_phone_layout' and method 'click'");
    target.add_phone_layout = Utils.castView(view, R.id.add_phone_layout, "field 'add_phone_layout'", RelativeLayout.class);
    viewAddPhoneLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_saoYiSao, "field 'll_saoYiSao' and method 'click'");
    target.ll_saoYiSao = Utils.castView(view, R.id.ll_saoYiSao, "field 'll_saoYiSao'", RelativeLayout.class);
    viewSaoYiSao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_saoYiSao1, "field 'll_saoYiSao1' and method 'click'");
    target.ll_saoYiSao1 = Utils.castView(view, R.id.ll_saoYiSao1, "field 'll_saoYiSao1'", RelativeLayout.class);
    viewSaoYiSao1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * The target is cleared before its fields, so a second call hits the null check and throws
   * IllegalStateException. Removing each listener drops the reference back to the activity.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_layout = null;
    target.title = null;
    target.left_layout = null;
    target.left_view = null;
    target.right_layout = null;
    target.right_view = null;
    target.find_friend_layout = null;
    target.search_friend_edit = null;
    target.find_group_layout = null;
    target.find_group_edit = null;
    target.left_bottom_layout = null;
    target.search_result = null;
    target.search_header = null;
    target.search_name = null;
    target.group_list_view = null;
    target.add_phone_layout = null;
    target.ll_saoYiSao = null;
    target.ll_saoYiSao1 = null;

    viewBackLayout.setOnClickListener(null);
    viewBackLayout = null;
    viewLeftLayout.setOnClickListener(null);
    viewLeftLayout = null;
    viewRightLayout.setOnClickListener(null);
    viewRightLayout = null;
    viewFindFriendLayout.setOnClickListener(null);
    viewFindFriendLayout = null;
    viewFindGroupLayout.setOnClickListener(null);
    viewFindGroupLayout = null;
    viewSearchResult.setOnClickListener(null);
    viewSearchResult = null;
    viewAddPhoneLayout.setOnClickListener(null);
    viewAddPhoneLayout = null;
    viewSaoYiSao.setOnClickListener(null);
    viewSaoYiSao = null;
    viewSaoYiSao1.setOnClickListener(null);
    viewSaoYiSao1 = null;
  }
}
