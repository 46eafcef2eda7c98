/*
 * Renders chat rows for RedPacketMessage and runs the click flows that open or inspect a red
 * packet. newView inflates the row and caches its views in a ViewHolder. bindView parses the JSON
 * carried in the message's extra into a RedPacketMessageData, fills the name and time texts, and
 * installs a throttled click listener that differs for private and group conversations. Each click
 * path calls RobbingRedPackets or GetRobPrepareInfo, which post a signed, encrypted request and
 * hand the decrypted RobbingRedPacketsBean back through ClickRedPacketListener. The listener then
 * picks a dialog or activity from the bean's string flags, and marks the row as opened by setting
 * the UI message's extra to "click".
 */
package cn.rongcloud.im.message.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.message.RedPacketMessage;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.RedPacketMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;
import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.google.gson.Gson;
import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
import com.taltafen.qredpacket.PersonAuthActivity;
import com.taltafen.qredpacket.RedPacketInfoActivity;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingDialog2;
import com.taltafen.qredpacket.view.OpenRedPacketDialog;
import com.taltafen.qredpacket.view.RedPacketBackView;
import com.taltafen.qredpacket.view.RedPacketLargestView;
import com.taltafen.qredpacket.view.RedPacketStopRobView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Registers this provider for RedPacketMessage content with read state shown, so the conversation
 * list uses newView and bindView for every row holding that message type.
 */
@ProviderTag(messageContent = RedPacketMessage.class, showReadState = true)
public class SingleRedPacketMessageProvider extends IContainerItemProvider.MessageProvider<RedPacketMessage> {
    private static final String TAG = "SingleRedPacketMessageProvider";

    /**
     * Set by newView and read by bindView, the click flows and both request helpers for resources,
     * toasts and starting activities; the helpers and the dialog callbacks cast it to Activity, so
     * it must be an Activity context.
     */
    Context context;
    /**
     * Inflates the red packet row and stores a ViewHolder as the view's tag; bindView relies on
     * that tag being present and casts it back without a check.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_redpacket_message, null);
       // Kept in the field because bindView receives no context; the click listeners built there
       // capture this instance and use whichever context was stored last.
       this. context=context;
        ViewHolder holder = new ViewHolder();
        holder.message = (RelativeLayout) view.findViewById(R.id.jmui_msg_redpacket);
        holder.redpacket_name_tv = (TextView) view.findViewById(R.id.redpacket_name_tv);
        holder.redpacket_time_tv = (TextView) view.findViewById(R.id.redpacket_time_tv);
        view.setTag(holder);
        return view;
    }

    /**
     * Builds the conversation-list summary from the message content: null message gives null, null
     * content gives an empty span, and longer content is cut to its first 100 characters.
     */
    @Override
    public Spannable getContentSummary(RedPacketMessage redPacketMessage) {
        if (redPacketMessage == null) {
            return null;
        }
        String content = redPacketMessage.getContent();
        if (content != null) {
            if (content.length() > 100) {
                // A 150-character content becomes characters 0 to 99; content of exactly 100
                // characters is kept whole because the test is strictly greater than.
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }
        return new SpannableString("");
    }

    /**
     * Same result as the one-argument overload; the context parameter is not used, so both
     * overloads must be changed together to keep summaries consistent.
     */
    @Override
    public Spannable getContentSummary(Context context, RedPacketMessage redPacketMessage) {
        if (redPacketMessage == null) {
            return null;
        }
        String content = redPacketMessage.getContent();
        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }
        return new SpannableString("");

    }

    /**
     * Intentionally empty: row clicks are handled by the listener bindView attaches to
     * holder.message, not by this callback.
     */
    @Override
    public void onItemClick(View view, int i, RedPacketMessage customMessage, UIMessage uiMessage) {

    }


    /**
     * Fills one row from the message and attaches its click behaviour; the row's background, texts
     * and listener are all reset here because the same view can be rebound to a different message.
     */
    @Override
    public void bindView(View view, int position, RedPacketMessage redPacketMessage, final UIMessage uiMessage) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // The UI message's extra is used as an "opened" marker: the click flows set it to "click",
        // and this check picks redpacket_bg1 for opened rows and redpacket_bg for the rest on
        // every rebind.
        if (uiMessage.getExtra()!=null&&uiMessage.getExtra().equals("click")){
            holder.message.setBackground(context.getResources().getDrawable
                    (R.mipmap.redpacket_bg1));
        }else {
            holder.message.setBackground(context.getResources().getDrawable(R.mipmap
                    .redpacket_bg));
        }
        // The message extra holds JSON for RedPacketMessageData. If parsing fails, bean stays null
        // and the row keeps the cleared texts and no click listener.
        holder.redpacket_name_tv.setText("");
        holder.redpacket_time_tv.setText("");
        // Clearing the listener first means a recycled row never keeps the previous message's
        // click handler when this message has no usable data or is not in a private or group
        // conversation.
        holder.message.setOnClickListener(null);
        // Parsing is attempted only when the content has a non-empty extra; otherwise the row
        // stays blank and unclickable apart from its background.
        if(redPacketMessage != null && !TextUtils.isEmpty(redPacketMessage.getExtra())) {
            RedPacketMessageData bean=null;
            try {
                // Both the HttpException and any other exception are only printed, leaving bean
                // null so the block below is skipped.
                bean = JsonMananger.jsonToBean(redPacketMessage.getExtra(), RedPacketMessageData
                        .class);
            } catch (HttpException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            if (bean != null) {

                // A non-empty recipients value is shown as "<recipients>的专属红包"; otherwise the note
                // is shown, which may itself be null or empty.
                if (bean.getRecipients() != null && !StringUtils.isEmpty(bean.getRecipients())) {
                    holder.redpacket_name_tv.setText(bean.getRecipients() + "的" + "专属红包");
                }else {
                    holder.redpacket_name_tv.setText(bean.getNote());
                }
                // The time text is set only when createTime is non-empty, so it stays cleared from
                // the reset above otherwise.
                if (!StringUtils.isEmpty(bean.getCreateTime())){
                    holder.redpacket_time_tv.setText(bean.getCreateTime());
                }
                // Private chats get a simpler flow than groups: the sender and receiver sides call
                // different server methods, and the receiver uses "0" as the group id.
                if (uiMessage.getConversationType().equals(Conversation.ConversationType
                        .PRIVATE)) {
                    // A one-element array is used so the anonymous listener can update the last
                    // accepted click time; clicks less than 1000 ms after the last accepted one
                    // are ignored. Example: clicks at 5000, 5600 and 6100 ms accept 5000 and 6100
                    // and drop 5600.
                    final long[] ls = {0};
                    // Copied into a local that is never reassigned so the anonymous classes below
                    // can capture it; bean itself is assigned twice and cannot be captured.
                    RedPacketMessageData finalBean = bean;
                    holder.message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long currentTimeMillis = System.currentTimeMillis();
                            if (currentTimeMillis - ls[0] >=1000){
                                ls[0] = currentTimeMillis;
                                // ConversationActivity.user is a static value read at click time;
                                // while it is null the click only shows a "data still loading"
                                // toast and does nothing else.
                                if (ConversationActivity.user==null){
                                    ToastUtil.showShort(context,"网络数据加载中，请稍后");
                                } else if (ConversationActivity.user.getRealAuth().equals("0")) {
                                    ToastUtil.showShort(context,"请先实名认证");
                                    Intent intent = new Intent();
                                    intent.setClass(context, PersonAuthActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    // For a packet this user sent, RobbingRedPackets is called
                                    // directly and the row is marked opened only after the server
                                    // answers with status "1".
                                    if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                                        RobbingRedPackets(finalBean.getParam(), new ClickRedPacketListener() {
                                            @Override
                                            public void doresult(RobbingRedPacketsBean bean) {
                                                uiMessage.setExtra("click");
                                                holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg1));
                                                // stopFlag "0" opens RedPacketInfoActivity with the
                                                // bean as an extra, "1" shows RedPacketStopRobView,
                                                // and any other value leaves the screen unchanged
                                                // apart from the opened background.
                                                if(bean.getStopFlag().equals("0")){
                                                    Intent intent = new Intent();
                                                    intent.setClass(context,
                                                            RedPacketInfoActivity.class);
                                                    intent.putExtra("bean", bean);
                                                    context.startActivity(intent);
                                                }else if (bean.getStopFlag().equals("1")){
                                                    new RedPacketStopRobView.Builder(context).create(bean)
                                                            .show();
                                                }

                                            }
                                        });
                                    } else {
                                        // On the receiving side the row is marked opened before
                                        // the request is sent, so it keeps the opened background
                                        // even if the request later fails.
                                        uiMessage.setExtra("click");
                                        holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg1));
                                        GetRobPrepareInfo(finalBean.getParam(), "0", new ClickRedPacketListener() {
                                            @Override
                                            public void doresult(RobbingRedPacketsBean bean) {
                                                if(bean.getStopFlag().equals("0")){
                                                    // robFlag "0" shows OpenRedPacketDialog with the
                                                    // bean and the packet param; any other robFlag goes
                                                    // straight to RedPacketInfoActivity.
                                                    if(bean.getRobFlag().equals("0")){
                                                        new OpenRedPacketDialog.OpenRedPacketBuilder(context).create(bean,finalBean.getParam
                                                                (), new ClickRedPacketListener() {
                                                            @Override
                                                            public void doresult(final RobbingRedPacketsBean bean) {
                                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        uiMessage.setExtra("click");
                                                                        holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg1));
                                                                    }
                                                                });
                                                                if(bean.getStopFlag().equals("0")){
                                                                    Intent intent = new Intent();
                                                                    intent.setClass(context,
                                                                            RedPacketInfoActivity.class);
                                                                    intent.putExtra("bean", bean);
                                                                    context.startActivity(intent);
                                                                    // The "red_notify_sound" broadcast is sent only on
                                                                    // this path, after a successful open with stopFlag
                                                                    // "0", right after starting the info activity.
                                                                    BroadcastManager.getInstance(context).sendBroadcast("red_notify_sound");
                                                                }else if (bean.getStopFlag().equals("1")){
                                                                    new RedPacketStopRobView.Builder(context).create(bean)
                                                                            .show();
                                                                }
                                                            }
                                                        }).show();

                                                    }else {
                                                        Intent intent = new Intent();
                                                        intent.setClass(context,
                                                                RedPacketInfoActivity.class);
                                                        intent.putExtra("bean", bean);
                                                        context.startActivity(intent);

                                                    }

                                                }else if(bean.getStopFlag().equals("1")){
                                                    new RedPacketStopRobView.Builder(context).create(bean)
                                                            .show();

                                                }

                                            }
                                        });
                                    }
                                }
                            }

                        }
                    });
                } else if (uiMessage.getConversationType().equals(Conversation.ConversationType
                        .GROUP)) {
                    // Same one-second click throttle as the private branch, with its own timestamp
                    // per bind.
                    final long[] ls = {0};
                    RedPacketMessageData finalBean = bean;
                    holder.message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long currentTimeMillis = System.currentTimeMillis();
                            if (currentTimeMillis - ls[0] >=1000){
                                ls[0] = currentTimeMillis;
                                if (ConversationActivity.user==null){
                                    ToastUtil.showShort(context,"网络数据加载中，请稍后");
                                }else {
                                    // In groups the receiver and sender share one flow: after the
                                    // realAuth check the row is marked opened and
                                    // GetRobPrepareInfo is called with the conversation target id
                                    // as gid.
                                    if (ConversationActivity.user.getRealAuth().equals("0")) {
                                        ToastUtil.showShort(context, "请先实名认证");
                                        Intent intent = new Intent();
                                        intent.setClass(context, PersonAuthActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        uiMessage.setExtra("click");
                                        holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg1));
                                        // Concatenating with "" turns the target id into the gid
                                        // string; a null target id would be sent as the text
                                        // "null".
                                        GetRobPrepareInfo(finalBean.getParam(), "" + uiMessage.getTargetId(), new ClickRedPacketListener() {
                                            @Override
                                            public void doresult(RobbingRedPacketsBean bean) {
                                                if (bean.getStopFlag().equals("0")) {
                                                    // With stopFlag "0", the mine value splits the flow:
                                                    // "1" allows opening or viewing the packet, any
                                                    // other value only shows RedPacketLargestView or
                                                    // RedPacketBackView.
                                                    if (bean.getMine().equals("1")) {
                                                        if (bean.getRobFlag().equals("0")) {
                                                            new OpenRedPacketDialog.OpenRedPacketBuilder(context).create(bean, finalBean.getParam
                                                                    (), new ClickRedPacketListener() {
                                                                @Override
                                                                public void doresult(final RobbingRedPacketsBean bean) {
                                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            uiMessage.setExtra("click");
                                                                            holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg1));
                                                                        }
                                                                    });
                                                                    if (bean.getStopFlag().equals("0")) {
                                                                        // When rec_number equals r_number and amount is "0",
                                                                        // RedPacketLargestView is shown and no sound
                                                                        // broadcast is sent; otherwise the info activity
                                                                        // opens and the sound broadcast follows. All three
                                                                        // values are compared as strings.
                                                                        if (bean.getRec_number().equals(bean.getR_number())&&bean.getAmount().equals("0")){
                                                                            new RedPacketLargestView.Builder(context).create(bean).show();
                                                                        }else {
                                                                            Intent intent = new Intent();
                                                                            intent.setClass(context,
                                                                                    RedPacketInfoActivity.class);
                                                                            intent.putExtra("bean", bean);
                                                                            context.startActivity(intent);
                                                                            BroadcastManager.getInstance(context).sendBroadcast("red_notify_sound");
                                                                        }
                                                                    } else if (bean.getStopFlag().equals("1")) {
                                                                        new RedPacketStopRobView.Builder(context).create(bean)
                                                                                .show();
                                                                    }

                                                                }
                                                            }).show();
                                                        } else if (bean.getRobFlag().equals("2")) {
                                                            new RedPacketLargestView.Builder(context).create(bean).show();
                                                        } else if (bean.getRobFlag().equals("3")) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(context,
                                                                    RedPacketInfoActivity.class);
                                                            intent.putExtra("bean", bean);
                                                            context.startActivity(intent);
                                                        }

                                                    } else {
                                                        // For mine not equal to "1", robFlag "2" shows
                                                        // RedPacketLargestView and every other robFlag shows
                                                        // RedPacketBackView.
                                                        if (bean.getRobFlag().equals("2")) {
                                                            new RedPacketLargestView.Builder(context).create(bean).show();
                                                        } else {
                                                            new RedPacketBackView.Builder(context).create(bean).show();
                                                        }

                                                    }

                                                } else if (bean.getStopFlag().equals("1")) {
                                                    // With stopFlag "1", robFlag "3" opens the info
                                                    // activity, "2" shows RedPacketLargestView, and
                                                    // every other value shows RedPacketStopRobView;
                                                    // stopFlag values other than "0" and "1" do nothing.
                                                    if (bean.getRobFlag().equals("3")) {
                                                        Intent intent = new Intent();
                                                        intent.setClass(context,
                                                                RedPacketInfoActivity.class);
                                                        intent.putExtra("bean", bean);
                                                        context.startActivity(intent);
                                                    } else if (bean.getRobFlag().equals("2")) {
                                                        new RedPacketLargestView.Builder(context).create(bean).show();
                                                    } else {

                                                        new RedPacketStopRobView.Builder(context).create(bean)
                                                                .show();
                                                    }
                                                }

                                            }
                                        });
                                    }
                                }

                            }

                        }
                    });
                } else {
                    // Conversation types other than private and group get no listener, since the
                    // one cleared earlier is not replaced, and are also made non-clickable.
                    holder.message.setClickable(false);
                }
            }
        }

    }

    /**
     * Cached child views of one row, stored as the row view's tag by newView and read back by
     * bindView.
     */
    private static class ViewHolder {
        TextView redpacket_name_tv;
        RelativeLayout message;
        TextView redpacket_time_tv;
        boolean longClick;
    }


    /**
     * Callback through which the request helpers and OpenRedPacketDialog deliver a parsed
     * RobbingRedPacketsBean; the helpers call it only when the server status is "1".
     */
    public interface ClickRedPacketListener {
        void doresult(RobbingRedPacketsBean robbingRedPacketsBean);
    }

    /**
     * Posts the "XZTRobbingRedPackets" request for packet r_id and, on success, passes the
     * decrypted bean to the listener; unlike GetRobPrepareInfo it reads the cached user without a
     * null check and sends no gid or version.
     */
    private void RobbingRedPackets(String r_id, final ClickRedPacketListener clickRedPacketListener) {
        // The loading dialog is built from the stored context cast to Activity and is dismissed in
        // onSuccess and onError.
        final LoadingDialog2 loadingDialog = new LoadingDialog2((Activity) context);
        loadingDialog.showDialog();
        if (loadingDialog != null) {
            loadingDialog.showDialog();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name is not sent in plain text: RSAUtil.httprsa transforms it with
        // Url.RSA_KRY, and the result is also part of the signature below.
        String method= RSAUtil.httprsa("XZTRobbingRedPackets", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        // The request fields are collected in a map, serialised to JSON by GsonUtil and then
        // encrypted by EncryptUtil, so only the encrypted text travels as "param".
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("r_id", r_id);
        String param = EncryptUtil.httpencrypt(GsonUtil. mapToJson1(map));
        params.addBodyParameter("param", param);
        // The request time in milliseconds is sent as a string and also feeds the signature, so
        // each call produces a different sign.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The sign is a 32-character MD5 of method, param, reqtime and Url.API_KEY
            // concatenated in that order; changing any of the first three after this line, or the
            // order, makes the sent sign mismatch the sent fields. If MD5 is unavailable the sign
            // stays null and is still added.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        // The post is asynchronous; this method returns at once and every result is reported
        // through the callback below.
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String s) {
                // The dialog is closed before parsing so it disappears whether or not the response
                // is usable.
                loadingDialog.dismissDialog();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(s,
                        ServiceModel.class);
                // Only status "1" counts as success: the data field is cast to String, decrypted
                // and parsed into a RobbingRedPacketsBean for the listener.
                if (serviceModel != null && serviceModel.getStatus().equals
                        ("1")) {
                    String descrypt = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    RobbingRedPacketsBean robbingRedPacketsBean = new Gson().fromJson(descrypt,
                            RobbingRedPacketsBean.class);
                    clickRedPacketListener.doresult(robbingRedPacketsBean);
                } else {
                    // On failure a "network error" toast appears when there is no connection;
                    // otherwise the server's message is shown only if it is non-empty, and nothing
                    // is shown in any other case.
                    if (!NetUtils.isNet(context)) {
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if(serviceModel != null && serviceModel.getMsg()!=null&&!serviceModel.getMsg().equals("")){
                            Toast.makeText(context, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                loadingDialog.dismissDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback
                                            .CancelledException e) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();

            }
            @Override
            public void onFinished() {
            }


        });
    }

    /**
     * Posts the "GetRobPrepareInfo" request for packet r_id within group gid, with "0" used for
     * private chats, and passes the decrypted bean to the listener on success, using the same
     * encryption, signing and error handling as RobbingRedPackets.
     */
    private void GetRobPrepareInfo(String r_id, String gid, final ClickRedPacketListener clickRedPacketListener) {

        final LoadingDialog2 loadingDialog = new LoadingDialog2((Activity) context);
        loadingDialog.showDialog();
        if (loadingDialog != null) {
            loadingDialog.showDialog();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method=RSAUtil.httprsa("GetRobPrepareInfo", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        // u_id and token are added only when a cached user exists; without one the request is sent
        // without them.
        if (UserCahe.getInstance().getUser()!=null){
            map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        }
        if (UserCahe.getInstance().getUser()!=null){
            map.put("token", UserCahe.getInstance().getUser().getToken());
        }
        map.put("r_id", r_id);
        map.put("gid", gid);
        // The app's version name is included, or an empty string when getVersionName cannot read
        // it.
        map.put("version", getVersionName());
        String param = EncryptUtil.httpencrypt(GsonUtil. mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                loadingDialog.dismissDialog();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(s,
                        ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals
                        ("1")) {
                    String descrypt = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    RobbingRedPacketsBean robbingRedPacketsBean = new Gson().fromJson(descrypt,
                            RobbingRedPacketsBean.class);
                    // The decrypted response is written to the log under the tag "cccc" before the
                    // listener runs.
                    com.activeandroid.util.Log.d("cccc", descrypt);
                    clickRedPacketListener.doresult(robbingRedPacketsBean);
                } else {
                    if (!NetUtils.isNet(context)) {
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if(serviceModel != null && serviceModel.getMsg()!=null&&!serviceModel.getMsg().equals("")){
                            Toast.makeText(context, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                loadingDialog.dismissDialog();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback
                                            .CancelledException e) {
                // Unlike RobbingRedPackets, cancellation here shows the exception's message rather
                // than a fixed text.
                Toast.makeText(org.xutils.x.app(), e.getMessage(), Toast.LENGTH_LONG).show();

            }
            @Override
            public void onFinished() {
            }


        });
    }
    /**
     * Reads versionName from the package info of the application's own package; any exception is
     * printed and an empty string is returned.
     */
    public String getVersionName() {
        try {
            // 包管理者对象PackageManager
            PackageManager pm = KTApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(KTApplication.getInstance().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }
}
