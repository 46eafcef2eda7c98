/*
 * Looks up each view GroupInfoActivity uses in the given source view, checks its type and assigns
 * it straight into the activity's field; unbind later nulls the same fields. The two methods
 * mirror each other, so a field bound in one must be cleared in the other. Because the fields are
 * assigned directly, they must be visible to this package. Construction needs the layout already
 * present in source, and unbind may run only once.
 */
package com.taltafen.qredpacket;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.BindView;
import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.SetGroupDescResponse;
import cn.rongcloud.im.server.response.SetGroupDisplayNameResponse;
import cn.rongcloud.im.server.response.SetGroupNameResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.utils.RongGenerate;
import cn.rongcloud.im.server.utils.json.JsonMananger;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/** Binds GroupInfoActivity's views into its fields. Every lookup is required. */
public class GroupInfoActivity_ViewBinding<T extends GroupInfoActivity> implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  /**
   * A view missing from source, or of another type, makes its lookup throw with the field name in
   * the message, so a layout mismatch fails at bind time instead of as a later null.
   */
  public GroupInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Group avatar row and the image inside it.
    target.mGroupAvatarLL = Utils.findRequiredViewAsType(source, R.id.rl_groupAvatar, "field 'mGroupAvatarLL'", RelativeLayout.class);
    target.mIv_groupAvatar = Utils.findRequiredViewAsType(source, R.id.iv_groupAvatar, "field 'mIv_groupAvatar'", SelectableRoundedImageView.class);
    // Each class argument must match the widget's type in the layout, e.g. group_level_tv must be
    // a TextView; changing a widget type in the layout breaks binding at runtime.
    target.manage_layout = Utils.findRequiredViewAsType(source, R.id.manage_layout, "field 'manage_layout'", RelativeLayout.class);
    target.tranfer_group_layout = Utils.findRequiredViewAsType(source, R.id.tranfer_group_layout, "field 'tranfer_group_layout'", RelativeLayout.class);
    target.clear_group_layout = Utils.findRequiredViewAsType(source, R.id.clear_group_layout, "field 'clear_group_layout'", RelativeLayout.class);
    target.group_level_tv = Utils.findRequiredViewAsType(source, R.id.group_level_tv, "field 'group_level_tv'", TextView.class);
    target.improve_group_layout = Utils.findRequiredViewAsType(source, R.id.improve_group_layout, "field 'improve_group_layout'", RelativeLayout.class);
    // Five SwitchButton toggles, none optional, so the layout must contain all five.
    target.set_sp_slip_btn = Utils.findRequiredViewAsType(source, R.id.set_sp_slip_btn, "field 'set_sp_slip_btn'", SwitchButton.class);
    target.set_invite_slip_btn = Utils.findRequiredViewAsType(source, R.id.set_invite_slip_btn, "field 'set_invite_slip_btn'", SwitchButton.class);
    target.set_select_slip_btn = Utils.findRequiredViewAsType(source, R.id.set_select_slip_btn, "field 'set_select_slip_btn'", SwitchButton.class);
    target.set_mp_slip_btn = Utils.findRequiredViewAsType(source, R.id.set_mp_slip_btn, "field 'set_mp_slip_btn'", SwitchButton.class);
    target.set_grouptwocode_slip_btn = Utils.findRequiredViewAsType(source, R.id.set_grouptwocode_slip_btn, "field 'set_grouptwocode_slip_btn'", SwitchButton.class);
    // group_name_layout is the only LinearLayout bound here; the other containers are
    // RelativeLayouts.
    target.group_qx_layout = Utils.findRequiredViewAsType(source, R.id.group_qx_layout, "field 'group_qx_layout'", RelativeLayout.class);
    target.slice_layout = Utils.findRequiredViewAsType(source, R.id.slice_layout, "field 'slice_layout'", RelativeLayout.class);
    target.group_name_layout = Utils.findRequiredViewAsType(source, R.id.group_name_layout, "field 'group_name_layout'", LinearLayout.class);
    target.black_list_layout = Utils.findRequiredViewAsType(source, R.id.black_list_layout, "field 'black_list_layout'", RelativeLayout.class);
    target.manage_tv = Utils.findRequiredViewAsType(source, R.id.manage_tv, "field 'manage_tv'", TextView.class);
    // img1 to img3 are three separate required image slots, so a layout with fewer fails to bind.
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", SelectableRoundedImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", SelectableRoundedImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", SelectableRoundedImageView.class);
    // Here the view ids differ from the field names: group_desc_ll feeds mGroupDescLL, and
    // chat_detail_group_desc and chat_detail_group_name feed the two text fields.
    target.mGroupDescLL = Utils.findRequiredViewAsType(source, R.id.group_desc_ll, "field 'mGroupDescLL'", RelativeLayout.class);
    target.mGroupDesc_tv = Utils.findRequiredViewAsType(source, R.id.chat_detail_group_desc, "field 'mGroupDesc_tv'", TextView.class);
    target.mGroupName_tv = Utils.findRequiredViewAsType(source, R.id.chat_detail_group_name, "field 'mGroupName_tv'", TextView.class);
    // The remaining rows through report_layout are all RelativeLayouts.
    target.group_member_layout = Utils.findRequiredViewAsType(source, R.id.group_member_layout, "field 'group_member_layout'", RelativeLayout.class);
    target.invite_layout = Utils.findRequiredViewAsType(source, R.id.invite_layout, "field 'invite_layout'", RelativeLayout.class);
    target.group_code_layout = Utils.findRequiredViewAsType(source, R.id.group_code_layout, "field 'group_code_layout'", RelativeLayout.class);
    target.group_notice_layout = Utils.findRequiredViewAsType(source, R.id.group_notice_layout, "field 'group_notice_layout'", RelativeLayout.class);
    target.report_layout = Utils.findRequiredViewAsType(source, R.id.report_layout, "field 'report_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local so that the check and the clearing work on the same reference.
    T target = this.target;
    // A second unbind throws instead of passing silently, because the first one already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to the view tree; the activity must not
    // use these fields after unbind.
    target.mGroupAvatarLL = null;
    target.mIv_groupAvatar = null;
    target.manage_layout = null;
    target.tranfer_group_layout = null;
    target.clear_group_layout = null;
    target.group_level_tv = null;
    target.improve_group_layout = null;
    target.set_sp_slip_btn = null;
    target.set_invite_slip_btn = null;
    target.set_select_slip_btn = null;
    target.set_mp_slip_btn = null;
    target.set_grouptwocode_slip_btn = null;
    target.group_qx_layout = null;
    target.slice_layout = null;
    target.group_name_layout = null;
    target.black_list_layout = null;
    target.manage_tv = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.mGroupDescLL = null;
    target.mGroupDesc_tv = null;
    target.mGroupName_tv = null;
    target.group_member_layout = null;
    target.invite_layout = null;
    target.group_code_layout = null;
    target.group_notice_layout = null;
    target.report_layout = null;

    // Clearing the reference last is what lets the check above detect a repeat call.
    this.target = null;
  }
}
