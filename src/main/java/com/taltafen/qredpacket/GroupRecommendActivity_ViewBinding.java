/*
 * Connects a GroupRecommendActivity to its layout for ButterKnife. The constructor looks up the
 * pull-to-refresh list by id inside the given root view and stores it in the activity's mListView
 * field, and unbind clears that field again. The root view must already contain the list when the
 * constructor runs. Each binding can be unbound only once, because unbind also drops its own
 * target reference.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import butterknife.BindView;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.GetAdminGroupInvitBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ViewHolder;
import com.taltafen.qredpacket.view.SwipeLayout;
import com.taltafen.qredpacket.view.LoadingDialog2;
import io.rong.imkit.RongIM;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xutils.http.RequestParams;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/** Binds GroupRecommendActivity's views into its fields. Every lookup is required. */
public class GroupRecommendActivity_ViewBinding<T extends GroupRecommendActivity> implements Unbinder {
  /**
   * The bound activity. It is set by the constructor and nulled at the end of unbind, and that
   * null is how a repeated unbind is detected.
   */
  protected T target;

  public GroupRecommendActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming 'mListView' if the id is missing from
    // source or the view is not a PullToRefreshListView, so the activity never receives a null or
    // mistyped list.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.grouop_recommend_list_view, "field 'mListView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call throws rather than quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    // Cleared after the field so this binding no longer holds the activity, even if the binding
    // object itself is still referenced.
    this.target = null;
  }
}
