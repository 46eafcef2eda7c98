// Stand-in for the absent IM SDK (io.rong.*): the chat screen: messages drawn by the registered providers, and the input bar (RongExtension).
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import io.rong.common.RLog;
import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Reads its conversation from the URI rong://&lt;package&gt;/conversation/&lt;type name&gt;?targetId=..
 * (setUri, or the hosting activity's intent data). Hooks a subclass may override are called by
 * the input bar (send, toggles, text changes) and by the rows (read-receipt link).
 */
public class ConversationFragment extends UriFragment implements IExtensionClickListener {

    /** The customised kit's voice-input view; this stand-in has no voice input, so it stays null. */
    protected View view_voice;

    private RongExtension extension;
    private ListView listView;
    private TextView keyboardStatus;
    private MessageListAdapter adapter;
    private Conversation.ConversationType conversationType;
    private String targetId;

    private final RongIMClient.OnStoreChangedListener storeListener = new RongIMClient.OnStoreChangedListener() {
        @Override
        public void onStoreChanged(Conversation.ConversationType type, String id, Message received) {
            if (type == conversationType && id != null && id.equals(targetId)) {
                if (received != null && isResumed()) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(type, id, null);
                }
                loadMessages(received != null);
            }
        }
    };

    private final RongUserInfoManager.OnInfoChangedListener infoListener = () -> adapter.notifyDataSetChanged();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        extension = (RongExtension) view.findViewById(R.id.rc_extension);
        listView = (ListView) view.findViewById(R.id.rc_list);
        keyboardStatus = (TextView) view.findViewById(R.id.rc_keyboard_status);
        adapter = new MessageListAdapter(inflater.getContext(), this);
        listView.setAdapter(adapter);
        extension.setExtensionClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = getUri();
        if (uri != null) {
            initFragment(uri);
        }
    }

    /** Opens the conversation the URI names: fills the input bar's panels and loads the messages. */
    protected void initFragment(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        extension.setConversation(this, conversationType, targetId);
        RongIMClient.getInstance().addOnStoreChangedListener(storeListener);
        RongUserInfoManager.getInstance().addOnInfoChangedListener(infoListener);
        loadMessages(true);
    }

    private void loadMessages(final boolean scrollToEnd) {
        RongIMClient.getInstance().getMessages(conversationType, targetId, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (getView() == null) {
                    return;
                }
                adapter.setMessages(messages);
                if (scrollToEnd) {
                    listView.setSelection(adapter.getCount() - 1);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RLog.e("ConversationFragment", "load messages: " + e.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationType != null) {
            RongContext.getInstance().setOpenConversation(conversationType, targetId);
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().setOpenConversation(null, null);
        }
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeOnStoreChangedListener(storeListener);
        RongUserInfoManager.getInstance().removeOnInfoChangedListener(infoListener);
        extension.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    /**
     * The back key: a customer-service chat asks for a rating first (onShowStarAndTabletDialog) and
     * returns true; other chats return false and the activity closes as usual.
     */
    public boolean onBackPressed() {
        if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
            onShowStarAndTabletDialog(targetId);
            return true;
        }
        return false;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    // ---------------------------------------------------------------- input bar

    /** Sends the text as a TextMessage. */
    @Override
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            RLog.e("ConversationFragment", "text content must not be null");
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)),
                null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        if (errorCode == RongIMClient.ErrorCode.NOT_IN_GROUP && isAdded()) {
                            onWarningDialog("您已不在该群组中");
                        }
                    }
                });
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int position) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // ---------------------------------------------------------------- hooks and helpers

    /** The "read" link under a sent group message was tapped. */
    public void onReadReceiptStateClick(Message message) {
    }

    /** Shows a warning; OK closes the screen. */
    public void onWarningDialog(String msg) {
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .show();
    }

    /** A customer-service announcement; the stand-in has no customer-service channel that sends one. */
    public void onShowAnnounceView(String title, String content) {
    }

    /** Asked to rate a customer-service dialog (see onBackPressed). */
    public void onShowStarAndTabletDialog(String dialogId) {
    }

    /** Whether the long-press menu offers "more" (multi-select); the stand-in has no multi-select. */
    public boolean showMoreClickItem() {
        return false;
    }

    /** The text on the clipboard, or "" when there is none. */
    public String getCopy(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
        return item.getText() == null ? "" : item.getText().toString();
    }

    /** Shows or hides the input bar; while it is hidden {@code text} (e.g. "全体禁言中") takes its place. */
    public void setKeyBoardStatus(int visibility, String text) {
        extension.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            extension.collapseExtension();
        }
        keyboardStatus.setText(text);
        keyboardStatus.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
