/*
 * Finds the six views GroupMemberActivity uses in source, checks each one's type and writes it
 * into the activity's field; unbind sets the same six fields to null and drops the target. The
 * field lists in both methods must match. Each field must be reachable from this package, since
 * the fields are assigned directly.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import butterknife.BindView;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.CharacterParser;
import cn.rongcloud.im.server.response.DeleteGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GroupMemberModel;
import com.taltafen.qredpacket.menu.SortMenuController;
import com.taltafen.qredpacket.adapter.GroupMemberAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator2;
import com.taltafen.qredpacket.view.SelectDialog;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;
import com.taltafen.qredpacket.view.SortMenuView;
import io.rong.imkit.RongIM;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/** Binds GroupMemberActivity's views into its fields. Every lookup is required. */
public class GroupMemberActivity_ViewBinding<T extends GroupMemberActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  protected T target;

  /**
   * Each lookup throws if its id is missing or its view has another type, naming the field in the
   * message.
   */
  public GroupMemberActivity_ViewBinding(T target, View source) {
    this.target = target;

    // search_et must be an EditText and btn_left a Button; the other four must be TextViews, as
    // the class arguments check.
    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", EditText.class);
    target.text_right_new = Utils.findRequiredViewAsType(source, R.id.text_right_new, "field 'text_right_new'", TextView.class);
    target.btn_left = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btn_left'", Button.class);
    target.px_title = Utils.findRequiredViewAsType(source, R.id.px_title, "field 'px_title'", TextView.class);
    target.px_right = Utils.findRequiredViewAsType(source, R.id.px_right, "field 'px_right'", TextView.class);
    // tv_noFilter is bound to mTv_noFilter; this is the only binding where the id and the field
    // name differ.
    target.mTv_noFilter = Utils.findRequiredViewAsType(source, R.id.tv_noFilter, "field 'mTv_noFilter'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these lines the activity must not use the six fields.
    target.search_et = null;
    target.text_right_new = null;
    target.btn_left = null;
    target.px_title = null;
    target.px_right = null;
    target.mTv_noFilter = null;

    // Cleared last so that the guard above catches a second call.
    this.target = null;
  }
}
