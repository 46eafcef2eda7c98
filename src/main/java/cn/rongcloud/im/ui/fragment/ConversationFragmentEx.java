/*
 * Extends the RongIM conversation screen with group mentions, a customer-service rating dialog, an
 * announcement hook and a set of signed server requests. initFragment reads the conversation type
 * and target id from the URI and registers an "at_somebody" broadcast receiver; onPause on a
 * finishing activity removes it together with the evaluate listener. Mentions are shared between
 * onTextChanged, afterTextChanged and onSendToggleClick through the static KTApplication.mAtList,
 * mAtAll and forDel plus the mLongClick flag, and they become a MentionedInfo when the message is
 * sent. appendMention builds "@name " text, colours it with TagSpan through matchMention, and
 * inserts it with replaceLastChar. Each server request posts an RSA-wrapped method name, an
 * encrypted JSON parameter map, a millisecond timestamp and an MD5 sign to the same
 * WebApiByCloud.ashx endpoint.
 */
package cn.rongcloud.im.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.SealCSEvaluateInfo;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.message.ClearScreenMessage;
import cn.rongcloud.im.model.SealCSEvaluateItem;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.ui.activity.ConversationActivity;
import cn.rongcloud.im.ui.activity.ReadReceiptDetailActivity;
import cn.rongcloud.im.ui.widget.BottomEvaluateDialog;
import cn.rongcloud.im.ui.widget.LongClickDialog;

import com.taltafen.qredpacket.ChooseAtMemberActivity;
import com.taltafen.qredpacket.GroupSendPacketActivity;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.view.LoadingDialog2;

import io.rong.common.RLog;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.sight.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * The fields set in onCreateView and initFragment are read later by the text watcher, the send
 * button and the broadcast receiver, so those two setup methods must have run before the user
 * types or a broadcast arrives.
 */
public class ConversationFragmentEx extends ConversationFragment {

    /**
     * Rating options for the customer-service dialog. The list stays null until the human-evaluate
     * listener set in onCreate receives a push, and showStartDialog passes whatever value it holds
     * at that moment.
     */
    private List<SealCSEvaluateItem> mEvaluateList;
    /**
     * The rating dialog currently on screen. showStartDialog replaces it on each call after
     * dismissing the previous one if it is still showing.
     */
    private BottomEvaluateDialog dialog;
    /**
     * Receives announcement title and content from onShowAnnounceView. When no listener is set,
     * announcements are dropped.
     */
    private OnShowAnnounceListener onShowAnnounceListener;
    /**
     * Message list found inside the rc_layout_msg_list container in onCreateView. The toggle
     * handlers use it to scroll to the newest message.
     */
    private ListView listView;
    public static final String MATCH_MENTION = "@([^@^\\s^:^,^;^'，'^'；'^>^<]{1,})";
    /**
     * Group or user id taken from the URI query parameter "targetId". It is used as the recipient
     * of sent messages and as the gid of several requests, and it stays empty if initFragment gets
     * a null URI.
     */
    private String mTargetId = "";
    /**
     * Input bar of the conversation. Mention insertion reads and edits its EditText, and the
     * toggle handlers check whether its panel is expanded.
     */
    private RongExtension rongExtension;
    /**
     * Set only by initFragment from the URI path. onTextChanged calls equals on it, so it must be
     * set before any text is typed.
     */
    private Conversation.ConversationType mConversationType;
    /**
     * Set to true just before text containing "@" is inserted by code, so that onTextChanged does
     * not open the member picker for that insertion. afterTextChanged resets it once the input is
     * non-empty.
     */
    private boolean mLongClick = false;


    /**
     * The human-evaluate listener is registered on the client singleton, so it replaces any
     * listener set earlier and stays active until onPause clears it when the activity is
     * finishing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(new CustomServiceManager.OnHumanEvaluateListener() {
            @Override
            public void onHumanEvaluate(JSONObject jsonObject) {
                // Each push rebuilds the option list from the JSON object, replacing the previous
                // list completely.
                SealCSEvaluateInfo sealCSEvaluateInfo = new SealCSEvaluateInfo(jsonObject);
                mEvaluateList = sealCSEvaluateInfo.getSealCSEvaluateInfoList();
            }
        });
    }


    /**
     * Lets the base fragment inflate its layout first and then looks up the child views this
     * subclass works with. The ids come from the library's R class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rongExtension = view.findViewById(R.id.rc_extension);
        // The list view sits inside the rc_layout_msg_list container, so the container is located
        // first and then searched for rc_list.
        View rcMsgList = findViewById(view, R.id.rc_layout_msg_list);
        listView = (ListView) findViewById(rcMsgList, R.id.rc_list);
        return view;
    }

    /**
     * Runs the base initialisation before the subclass reads the URI. Nothing here runs for a null
     * URI, so the type and target id then keep their defaults.
     */
    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        //区分群聊和单聊
        if (uri != null) {
            // The last path segment names the conversation type. For example "group" becomes
            // "GROUP" and maps to ConversationType.GROUP. Locale.US keeps the upper-casing
            // independent of the device language, and a segment that is not an enum name makes
            // valueOf throw IllegalArgumentException.
            mConversationType = Conversation.ConversationType
                    .valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            mTargetId = uri.getQueryParameter("targetId");

            // A long press on a member's avatar sends "at_somebody" (SealAppContext).
            RongIM.setConversationBehaviorListener(SealAppContext.getInstance());
            // The receiver is registered under the action "at_somebody" and removed by name in
            // onPause when the activity finishes. Each call of initFragment adds it again.
            BroadcastManager.getInstance(getActivity()).addAction("at_somebody",
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Broadcasts are ignored in private chats, because the dialog offers
                            // group actions only.
                            if (mConversationType == Conversation.ConversationType.GROUP) {
                                // The extra under the key "String" is the target user id. It must
                                // be present, because equals is called on it in the next
                                // condition.
                                final String target = intent.getStringExtra("String");
                                // Skips the dialog when the fragment is detached or the target is
                                // the current user, so users cannot mention themselves or send
                                // themselves a packet this way.
                                if (isAdded() && getActivity() != null && !target.equals(
                                        RongIM.getInstance().getCurrentUserId())) {
                                    LongClickDialog.Builder builder = new LongClickDialog.Builder(
                                            getActivity());
                                    builder.setNegativeListener2(
                                            new LongClickDialog.NegativeListener() {
                                                @Override
                                                public void ok() {
                                                    // The ok() choice loads the members of this group
                                                    // asynchronously and looks for the broadcast's user
                                                    // id among them. A null list or an error adds
                                                    // nothing.
                                                    SealUserInfoManager.getInstance()
                                                            .getGroupMembers(mTargetId,
                                                                    new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
                                                                        @Override
                                                                        public void onSuccess(
                                                                                List<GroupMember> groupMember) {
                                                                            if (groupMember == null) {
                                                                                return;
                                                                            }
                                                                            // Only the first member whose user id equals target
                                                                            // is used; the loop breaks after it is added.
                                                                            for (GroupMember g : groupMember) {
                                                                                if (g.getUserId()
                                                                                        .equals(
                                                                                                target)) {
                                                                                    // Adding the member to the shared list is what makes
                                                                                    // onSendToggleClick attach a PART mention for this
                                                                                    // user when the message is sent.
                                                                                    KTApplication.mAtList
                                                                                            .add(g);
                                                                                    // The flag must be set before appendMention, because
                                                                                    // the inserted text begins with "@" and would
                                                                                    // otherwise make onTextChanged open the member
                                                                                    // picker.
                                                                                    mLongClick = true;
                                                                                    appendMention(
                                                                                            g.getName());
                                                                                    // Moves the caret to the end of the input, after the
                                                                                    // inserted "@name ", so the user keeps typing after
                                                                                    // the mention.
                                                                                    rongExtension
                                                                                            .getInputEditText()
                                                                                            .setSelection(
                                                                                                    rongExtension
                                                                                                            .getInputEditText()
                                                                                                            .getText()
                                                                                                            .length());
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onError(
                                                                                String errString) {

                                                                        }
                                                                    });
                                                }
                                            });
                                    // The cancel() choice opens GroupSendPacketActivity for this
                                    // group and passes the broadcast's target user and the creator
                                    // and manager flags from ConversationActivity.
                                    builder.setPositiveListener2(
                                            new LongClickDialog.PositiveListener() {
                                                @Override
                                                public void cancel() {
                                                    Intent intent1 = new Intent();
                                                    intent1.setClass(getActivity(),
                                                            GroupSendPacketActivity.class);
                                                    intent1.putExtra("groupId", mTargetId);
                                                    intent1.putExtra("mIsCreator",
                                                            ConversationActivity.mIsCreate);
                                                    intent1.putExtra("mIsManage",
                                                            ConversationActivity.mIsManage);
                                                    // The values 0 and 1 for "type" and "flag" are fixed
                                                    // here and read by GroupSendPacketActivity.
                                                    intent1.putExtra("type", 0);
                                                    intent1.putExtra("flag", 1);
                                                    intent1.putExtra("target", target);
                                                    getActivity().startActivity(intent1);
                                                }
                                            });
                                    // The dialog is created with the two labels and shown right
                                    // away, and each broadcast builds a new one.
                                    builder.create("@Ta", "零钱专属红包")
                                            .show();

                                }
                            }

                        }
                    });
        }
    }

    /**
     * Opens the read-receipt detail screen only for group messages, passing the whole Message as
     * an extra. Taps on receipts in other conversation types do nothing.
     */
    @Override
    public void onReadReceiptStateClick(Message message) {
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            Intent intent = new Intent(getActivity(), ReadReceiptDetailActivity.class);
            intent.putExtra("message", message);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Warnings are passed to the base dialog except in chat rooms, where they are not shown.
     */
    @Override
    public void onWarningDialog(String msg) {
        // 不是聊天室 显示提示框
        Uri uri = getUri();
        // The comparison is case-sensitive against "chatroom", whereas initFragment upper-cases
        // the same segment before mapping it to a type.
        if (!uri.getLastPathSegment().equals("chatroom")) {
            super.onWarningDialog(msg);
        }
    }

    /**
     * The base fragment calls this with the announcement text, and it is handed to whoever
     * registered through setOnShowAnnounceBarListener.
     */
    @Override
    public void onShowAnnounceView(String title, String content) {
        if (onShowAnnounceListener != null) {
            onShowAnnounceListener.onShowAnnounceView(title, content);
        }
    }

    /**
     * A later call replaces the earlier listener, and passing null turns forwarding off.
     */
    public void setOnShowAnnounceBarListener(OnShowAnnounceListener listener) {
        onShowAnnounceListener = listener;
    }

    /**
     * 显示提交业务和评价对话框
     */
    public void showStartDialog(final String dialogId) {

        // Only one rating dialog is kept open at a time; a visible earlier one is dismissed before
        // the new one is created.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Uses mEvaluateList as it is now. If no evaluate push has arrived yet, the dialog
        // receives null.
        dialog = new BottomEvaluateDialog(getActivity(), mEvaluateList);
        dialog.show();
        // The listener is attached after show(), and both outcomes finish the hosting activity.
        dialog.setEvaluateDialogBehaviorListener(new BottomEvaluateDialog.OnEvaluateDialogBehaviorListener() {

            @Override
            public void onSubmit(int star, String problemId, CustomServiceConfig.CSEvaSolveStatus solved, String suggest) {
                // Sends the rating to the customer service for this target, tagged with the
                // dialogId that came with the request. The null callback means the result of the
                // send is not observed here.
                RongIMClient.getInstance().evaluateCustomService(mTargetId, star, solved, problemId, suggest, dialogId, null);
                if (dialog != null) {
                    // The activity is finished only while the fragment is still attached; once
                    // detached, getActivity() returns null and nothing is finished.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

            }

            @Override
            public void onCancel() {
                // Cancelling also closes the conversation screen, so dismissing the rating dialog
                // in any way ends the session view.
                if (dialog != null) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * Called by the base fragment when customer service asks for a rating, and passes its dialog
     * id on unchanged.
     */
    @Override
    public void onShowStarAndTabletDialog(String dialogId) {
        showStartDialog(dialogId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // isFinishing() tells a final exit apart from a pause caused by another screen on top.
        if (getActivity() != null && getActivity().isFinishing()) {
            // The listener and the "at_somebody" receiver are removed only when the activity is
            // finishing. An ordinary pause keeps them registered.
            RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(null);
            BroadcastManager.getInstance(getActivity()).destroy("at_somebody");
        }
    }

    /**
     * Hides the voice view inherited from the base and, if the extension panel was still
     * collapsed, scrolls the message list to its end so the newest messages stay in view while the
     * plugin board opens.
     */
    @Override
    public void onPluginToggleClick(View v, ViewGroup pluginBoard) {
        RLog.d("xixji", "onPluginToggleClick进来了");

        // view_voice belongs to the base fragment and may be null, hence the check.
        if (view_voice != null) {
            view_voice.setVisibility(View.GONE);
        }

        // The state is read before the panel opens, so the scroll is scheduled only when the panel
        // goes from collapsed to expanded.
        if (!rongExtension.isExtensionExpanded()) {
            // The 100 ms delay gives the layout time to shrink the list before the selection is
            // moved to getCount(), one past the last item.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount());
                }
            }, 100);
        }
    }

    /**
     * Same steps as onPluginToggleClick, applied to the emoticon panel: hide the voice view and,
     * when the panel was collapsed, scroll the list to the end after 100 ms.
     */
    @Override
    public void onEmoticonToggleClick(View v, ViewGroup pluginBoard) {
        RLog.d("xixji", "onEmoticonToggleClick进来了");

        if (view_voice != null) {
            view_voice.setVisibility(View.GONE);
        }

        if (!rongExtension.isExtensionExpanded()) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount());
                }
            }, 100);
        }
    }

    /**
     * In group chats, opens ChooseAtMemberActivity when the user types an "@". The result callback
     * inserts the chosen member or the all-members tag and records it in KTApplication.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Private chats skip mention handling entirely.
        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            // When the whole input equals the value returned by getCopy, the change is treated as
            // a paste of that value and no picker opens.
            String clipboardValue = getCopy(getActivity());
            if (s != null && s.toString().equals(clipboardValue)) {
                return;
            }

            // Checks the first character of the newly inserted text. For example typing "@" at
            // index 3 gives start = 3 and count = 1, and charAt(0) is '@'. A programmatic
            // insertion made while mLongClick is true is skipped, which stops "@Bob " from
            // reopening the picker.
            if (s.length() > 0 && count >= 1 && s.subSequence(start, start + 1).charAt(0) == '@'
                    && !mLongClick) {
                // The callback is stored statically on ChooseAtMemberActivity and replaced on each
                // "@" typed. It refers to this fragment's rongExtension.
                ChooseAtMemberActivity.setResultCallback(
                        new ChooseAtMemberActivity.ResultCallback() {
                            @Override
                            public void doresult(GroupMember group, int resultCode) {
                                switch (resultCode) {
                                    // Result code 31 carries one chosen member. It is added to
                                    // mAtList and its name inserted as "@name ".
                                    case 31:
                                        KTApplication.mAtList.add(group);
                                        mLongClick = true;
                                        appendMention(group.getName());
                                        rongExtension.getInputEditText().setSelection(
                                                rongExtension.getInputEditText().getText().length());
                                        break;
                                    // Result code 32 selects everyone. mAtAll is set and the text
                                    // "所有成员 " is inserted; appendMention trims and prefixes it,
                                    // giving "@所有成员 ", which is what afterTextChanged looks for.
                                    case 32:
                                        KTApplication.mAtAll = true;
                                        mLongClick = true;
                                        if (KTApplication.mAtAll) {
                                            String m = "所有成员 ";
                                            appendMention(m);
                                            rongExtension.getInputEditText().setSelection(
                                                    rongExtension.getInputEditText().getText()
                                                            .length());
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                // Opens the picker with the input field, the group id and the creator and manager
                // flags. The callback registered just above handles its result.
                ChooseAtMemberActivity.launch(getContext(), rongExtension.getInputEditText(),
                        mTargetId, ConversationActivity.mIsCreate, ConversationActivity.mIsManage);

            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!StringUtils2.isEmpty(s.toString())) {
            // Resetting the flag here re-arms the "@" detection in onTextChanged for the next
            // character the user types.
            if (rongExtension.getInputEditText().getText().length() > 0) {
                mLongClick = false;
            }
            //过滤删除
            if (KTApplication.mAtList != null && KTApplication.mAtList.size() > 0) {
                KTApplication.forDel.clear();
                // Example: the text "@Bob hi" with mAtList [Bob, Ann] puts Ann into forDel,
                // because "@Ann " is absent, and she is removed below. Names are compared as plain
                // substrings, so the trailing space is part of the match.
                for (GroupMember atUser : KTApplication.mAtList) {
                    String name = atUser.getName();
                    String atName = "@" + name + " ";
                    if (!s.toString().contains(atName)) {
                        KTApplication.forDel.add(atUser);
                    }
                }
                // forDel is emptied before the loop above. onSendToggleClick also clears it after a send.
                KTApplication.mAtList.removeAll(KTApplication.forDel);
            }
            // The all-members tag has to appear with its "@" prefix and trailing space; any edit
            // that breaks that exact text clears mAtAll.
            String name = "所有成员 ";
            if (!s.toString().contains("@" + name)) {
                KTApplication.mAtAll = false;
            }
        }
    }

    /**
     * Decides how a message is sent. At-all takes priority and sends an ALL mention. Otherwise a
     * non-empty mAtList sends a PART mention. Otherwise the base fragment sends plain text. Text
     * that is empty or only whitespace is logged and not sent.
     */
    @Override
    public void onSendToggleClick(View v, String text) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            //choose all
            if (KTApplication.mAtAll) {
                // Both mention branches send through RongIM directly instead of calling super, so
                // that MentionedInfo can be attached to the TextMessage first.
                TextMessage textMessage = TextMessage.obtain(text);
                // mAtAll is cleared before sending, so the next message goes without the all
                // mention unless it is chosen again.
                KTApplication.mAtAll = false;
                // An ALL mention carries no user list and no mention content.
                MentionedInfo mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.ALL,
                        null, null);
                if (mentionedInfo != null) {
                    textMessage.setMentionedInfo(mentionedInfo);
                }
                // The message is addressed with the target id and conversation type that
                // initFragment read from the URI.
                io.rong.imlib.model.Message sendMessage = io.rong.imlib.model.Message.obtain(
                        mTargetId, mConversationType, textMessage);
                // The null callback means the outcome of the send is not reported back to this
                // fragment.
                RongIM.getInstance().sendMessage(sendMessage, null, null,
                        (IRongCallback.ISendMessageCallback) null);
                // Clearing both shared lists after sending keeps mentions from leaking into the
                // next message.
                if (KTApplication.mAtList != null) {
                    KTApplication.mAtList.clear();
                }
                if (KTApplication.forDel != null) {
                    KTApplication.forDel.clear();
                }
            } else if (KTApplication.mAtList != null && KTApplication.mAtList.size() > 0) {
                Log.d("cccc", "@人");

                TextMessage textMessage = TextMessage.obtain(text);
                // Despite the variable name, the list holds user ids. For example mAtList [Bob (id
                // "u1"), Ann (id "u2")] produces ["u1", "u2"] for the PART mention.
                List<String> userNameList = new ArrayList<>();
                for (GroupMember groupMember : KTApplication.mAtList) {
                    userNameList.add(groupMember.getUserId());
                }
                MentionedInfo mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.PART,
                        userNameList, null);
                if (mentionedInfo != null) {
                    textMessage.setMentionedInfo(mentionedInfo);
                }
                io.rong.imlib.model.Message sendMessage = io.rong.imlib.model.Message.obtain(
                        mTargetId, mConversationType, textMessage);
                RongIM.getInstance().sendMessage(sendMessage, null, null,
                        (IRongCallback.ISendMessageCallback) null);
                if (KTApplication.mAtList != null) {
                    KTApplication.mAtList.clear();
                }
                if (KTApplication.forDel != null) {
                    KTApplication.forDel.clear();
                }
            } else {
                // No mentions were recorded, so the base fragment sends the text normally.
                super.onSendToggleClick(v, text);
            }
        } else {
            // Reached for a null, empty or whitespace-only text; nothing is sent.
            RLog.e("ConversationFragment", "text content must not be null");
        }
    }

    /**
     * Returns true whenever the base fragment asks whether to show the more-click item.
     */
    @Override
    public boolean showMoreClickItem() {
        return true;
    }

    public void appendMention(String... names) {

        // An empty varargs call or an explicit null array does nothing.
        if (names == null || names.length == 0) {
            return;
        }
        String st = "";
        for (String s : names) {
            if (s == null) {
                continue;
            }
            if (TextUtils.isEmpty(s.trim())) {
                continue;
            }

            // Trimming happens before filtering, and filtering may leave an empty string, which is
            // checked again next.
            s = filterDirty(s.trim());

            if (TextUtils.isEmpty(s)) {
                continue;
            }
            // Names are concatenated, so two names give "@A @B ", each with its trailing space.
            st += String.format("@%s ", s);
        }
        if (TextUtils.isEmpty(st)) {
            return;
        }

        // matchMention colours each "@name" part of the new text before it is placed into the
        // EditText, so the spans travel with the replacement.
        SpannableString atS = new SpannableString(
                st);
        matchMention(atS);
        // Passing "@" lets replaceLastChar swallow an "@" the user just typed, so it is not
        // doubled.
        replaceLastChar("@", atS);

    }

    /**
     * 过滤#@字符\空格
     */
    private String filterDirty(String s) {

        // Removes '#', '@' and ASCII spaces so that a name cannot break the "@name " pattern.
        // Other whitespace such as tabs stays in the name.
        return s.replace("#", "")
                .replace("@", "")
                .replace(" ", "");
    }


    /**
     * Attaches a TagSpan to every MATCH_MENTION match in the given text and returns the same
     * object. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a mention out of the
     * span. The pattern is compiled on each call.
     */
    public static Spannable matchMention(Spannable content) {
        String text = content.toString();
        Pattern pattern = Pattern.compile(MATCH_MENTION);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // The span stores the match including its "@", for example "@Bob" for the text "@Bob
            // ".
            String match = matcher.group();
            int start = matcher.start();
            int end = matcher.end();

            content.setSpan(new TagSpan(match), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return content;
    }

    private void replaceLastChar(String src, SpannableString span) {
        Editable e = rongExtension.getInputEditText().getText();
        int start = rongExtension.getInputEditText().getSelectionStart();
        int end = rongExtension.getInputEditText().getSelectionEnd();
        // Only one character is compared, so src is expected to be a single character.
        if (start == end && start > 0 && src.equals(
                e.subSequence(start - 1, end).toString())) {
            // An "@" that already belongs to a TagSpan is part of an earlier mention and must not
            // be overwritten.
            TagSpan[] spans = e.getSpans(start - 1, end, TagSpan.class);
            if (spans.length == 0) {
                int st = start - 1;
                e.replace(st >= 0 ? st : 0, end >= 0 ? end : 0, span);
                return;
            }
        }
        // getSelectionStart and getSelectionEnd return -1 when the field has no selection, so both
        // values are clamped to 0, which inserts at the start.
        start = start >= 0 ? start : 0;
        end = end >= 0 ? end : 0;
        e.replace(start, end, span);
    }

    /**
     * Colours mention text and carries the matched string. It is Parcelable so the span can be
     * written to and rebuilt from a Parcel.
     */
    public static class TagSpan extends ForegroundColorSpan implements Parcelable {

        /**
         * Matched mention text including its "@", as found by matchMention.
         */
        private String value;
        /**
         * When true, updateDrawState draws the span highlighted instead of as coloured text.
         * changeRemoveState sets it.
         */
        public boolean willRemove;

        public TagSpan(String name) {
            // Foreground colour as an opaque ARGB value. The same value is used as the highlight
            // background in updateDrawState.
            super(0xFF47B9FF);

            this.value = name;
        }


        /**
         * Reads the parent's colour first and then value, the same order in which writeToParcel
         * writes them; a change in one order must be matched in the other.
         */
        public TagSpan(Parcel in) {
            super(in);
            value = in.readString();
        }

        public static final Creator<TagSpan> CREATOR = new Creator<TagSpan>() {
            @Override
            public TagSpan createFromParcel(Parcel source) {
                return new TagSpan(source);
            }

            @Override
            public TagSpan[] newArray(int size) {
                return new TagSpan[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * In remove state the text is drawn white on a coloured background; otherwise the parent
         * applies its foreground colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            if (willRemove) {
                ds.setColor(Color.WHITE);
                ds.bgColor = 0xFF47B9FF;
            } else {
                super.updateDrawState(ds);
            }
        }

        @Override
        public String toString() {
            return "TagSpan{" +
                    "value='" + value + '\'' +
                    ", willRemove=" + willRemove +
                    '}';
        }

        /**
         * Updates the state only when it differs and then sets the span again over its own range
         * so the Editable redraws it. Negative positions, returned when the span is not attached
         * to e, skip the reset.
         */
        void changeRemoveState(boolean willRemove, Editable e) {
            if (this.willRemove != willRemove) {
                this.willRemove = willRemove;
                int start = e.getSpanStart(this);
                int end = e.getSpanEnd(this);
                if (start >= 0 && end >= start) {
                    e.setSpan(this, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }


        /**
         * Returns the matched mention text, with its "@".
         */
        public String getValue() {
            return this.value;
        }

        /**
         * Writes the parent's colour before value, matching the order read by the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }
    }


    /**
     * Implemented by the host to display an announcement bar. onShowAnnounceView forwards to it.
     */
    public interface OnShowAnnounceListener {
        void onShowAnnounceView(String title, String content);
    }

    /**
     * Posts the GetMyRunningTips request for the current user and group without a loading dialog.
     * The envelope built here is repeated by every request below: RSA-wrapped method name,
     * encrypted JSON parameters, reqtime and an MD5 sign.
     */
    private void GetMyRunningTips() {
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "GetMyRunningTips";
        // The method name is not sent as plain text; it is wrapped with RSAUtil.httprsa using
        // Url.RSA_KRY, and the same wrapped value is signed below.
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        // Every request sends device "2", the cached user's u_id and token, and the app version,
        // plus its own fields such as gid.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("gid", mTargetId);
        paramsMap.put("version", getVersionName());
        // The map is serialised to JSON by GsonUtil and then encrypted; the encrypted string is
        // what gets signed.
        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        // The request time is the current epoch time in milliseconds as a decimal string.
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            // The sign is the MD5 of method, encrypted parameters, reqtime and Url.API_KEY joined
            // in that order. Changing the order or any part changes the sign. If MD5 is
            // unavailable, the stack trace is printed and sign stays null.
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        // xUtils posts asynchronously and calls back on success, error, cancellation and finish.
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                // A status of "1" counts as success. Anything else falls to the network check
                // below.
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    // When NetUtils reports no network, a short "网络异常" toast is shown.
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel == null || dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // The toast uses the xUtils application context, so it does not depend on the
                // fragment being attached.
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    //踢人
    private void RemoveMemebers_Cmd(final ArrayList<String> userNames, final String groupId) {
        // Posts RemoveMemebersOnly with the group id and the list of user names under "l_name".
        // The loading dialog is dismissed in onSuccess and onError.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "RemoveMemebersOnly";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("gid", groupId);
        // The ArrayList is put into the map as a list value and serialised with the other
        // parameters.
        paramsMap.put("l_name", userNames);
        paramsMap.put("version", getVersionName());

        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    //查看普通成员红包记录
    private void GetOtherRunningByGid(final String userName, final String groupId) {
        // Posts GetOtherRunningByGid for one member's name, sent as "u_zh", in the given group.
        // The loading dialog is dismissed on success, error and cancellation.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "GetOtherRunningByGid";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("gid", groupId);
        paramsMap.put("u_zh", userName);
        paramsMap.put("version", getVersionName());
        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    //判断是否是群主或管理员
    private void JudgeIsAdmin(final String groupId) {
        // Posts JudgeIsAdmin for the given group. A success status is followed by a clear-screen
        // message through QingPing. The loading dialog is dismissed on success, error and
        // cancellation.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "JudgeIsAdmin";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("gid", groupId);
        paramsMap.put("version", getVersionName());
        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                    // The clear-screen message goes to mTargetId, the group of this screen, not to
                    // the groupId argument.
                    QingPing(mTargetId);
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    //清屏
    private void QingPing(String targetId) {
        // Sends a ClearScreenMessage with the content "清屏消息" to the given id as a group
        // conversation. "收到一条清屏消息" is the push text. All three send callbacks are empty, so
        // success and failure are not handled.
        ClearScreenMessage messageContent = new ClearScreenMessage();
        messageContent.setContent("清屏消息");
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId,
                Conversation.ConversationType.GROUP, messageContent);
        RongIM.getInstance().sendMessage(message, "收到一条清屏消息", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
            }
        });

    }

    //禁言
    private void UpdateGroupSilenceStatus_Cmd(final String forbidden) {
        // Posts UpdateGroupSilenceStatus_Cmd with the given forbidden value for the current group.
        // On success the input area is shown or hidden to match the new state.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "UpdateGroupSilenceStatus_Cmd";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("gid", mTargetId);
        paramsMap.put("forbidden", forbidden);
        paramsMap.put("version", getVersionName());
        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                    // A forbidden value of "1" shows the keyboard area with empty text. Any other
                    // value hides it and shows "全体禁言中".
                    if (forbidden.equals("1")) {
                        setKeyBoardStatus(View.VISIBLE, "");
                    } else {
                        setKeyBoardStatus(View.GONE, "全体禁言中");
                    }
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    //设置专属成员
    private void AddSpecialMembers_Cmd(final ArrayList<String> mIds, String groupId) {
        // Posts AddSpecialMembers_Cmd with the id list under "l_u_zh" for the given group. The
        // loading dialog is dismissed on success, error and cancellation.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "AddSpecialMembers_Cmd";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("l_u_zh", mIds);
        paramsMap.put("gid", groupId);
        paramsMap.put("version", getVersionName());

        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    //获取发包排名
    private void GetSendRanking(String groupId) {
        // Posts GetSendRanking for the given group. The success branch takes no further action.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "GetSendRanking";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        // The id is concatenated with "", so a null groupId is sent as the text "null".
        paramsMap.put("gid", "" + groupId);
        paramsMap.put("version", getVersionName());

        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }


    //一键删除
    private void EmptyingData_Cmd(String groupId) {
        // Posts EmptyingData_Cmd for the given group. The loading dialog is dismissed on success,
        // error and cancellation.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "EmptyingData_Cmd";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("gid", groupId);
        paramsMap.put("version", getVersionName());
        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Posts GetWinnerRankingByGid for the given group, with the same envelope and dialog handling
     * as the other group requests.
     */
    private void GetWinnerRankingByGid(String groupId) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "GetWinnerRankingByGid";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("gid", groupId);
        paramsMap.put("version", getVersionName());

        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    //设置白名单
    private void AddWhiteList_Cmd(final ArrayList<String> mCIds, String groupId) {
        // Posts AddWhiteList_Cmd with the given ids under "l_u_zh" for the group. It uses the same
        // key as the special-member and blacklist requests, and only the method name tells them
        // apart.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "AddWhiteList_Cmd";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("l_u_zh", mCIds);
        paramsMap.put("gid", groupId);
        paramsMap.put("version", getVersionName());
        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    //设置黑名单
    private void AddBlackList_Cmd(final ArrayList<String> mIdsInBlackList, String groupId) {
        // Posts AddBlackList_Cmd with the given ids under "l_u_zh" for the group. The loading
        // dialog is dismissed on success, error and cancellation.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "AddBlackList_Cmd";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("l_u_zh", mIdsInBlackList);
        paramsMap.put("gid", groupId);
        paramsMap.put("version", getVersionName());
        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    //抢包排名
    private void GetRobbingRanking(String groupId) {
        // Posts GetRobbingRanking for the given group. Only a failed status is reported, and only
        // when the network is down.
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "GetRobbingRanking";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("gid", groupId);
        paramsMap.put("version", getVersionName());
        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Posts GetOtherRunningTips keyed by the "robot" value and a user name under "u_zh". Unlike
     * the group requests, no gid is sent.
     */
    private void GetOtherRunningTips(final String robot, String userName) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "GetOtherRunningTips";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("robot", robot);
        paramsMap.put("u_zh", userName);
        paramsMap.put("version", getVersionName());
        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Posts GetWinnerRanking keyed only by the "robot" value, with no gid or user name.
     */
    private void GetWinnerRanking(String robot) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        loadingDialog.show();

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(url);
        String encryptionmethod = "GetWinnerRanking";
        String method = RSAUtil.httprsa(encryptionmethod, Url.RSA_KRY);
        params.addBodyParameter("method", method);     //加密方法名
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("robot", robot);
        paramsMap.put("version", getVersionName());
        String encryptionParam = EncryptUtil.httpencrypt(
                GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", encryptionParam);     //参数
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + encryptionParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                ServiceModel dataModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (dataModel != null && dataModel.getStatus().equals("1")) {
                } else {
                    if (!NetUtils.isNet(getActivity())) {
                        Toast.makeText(getActivity(), "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (dataModel.getMsg() == null
                                || dataModel.getMsg().equals("")) {

                        } else {
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
                Toast.makeText(org.xutils.x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }


    /**
     * Returns the app's versionName for the "version" parameter of each request. Any exception,
     * including a null activity after detach, is printed and gives an empty string.
     */
    public String getVersionName() {
        PackageInfo packInfo = null;
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getActivity().getPackageManager();
            // The flags argument 0 asks PackageManager for basic package information, which
            // includes versionName.
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
