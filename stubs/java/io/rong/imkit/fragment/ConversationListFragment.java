// Stand-in for the absent IM SDK (io.rong.*): the conversation list screen; a tap opens the chat through RongIM.startConversation.
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import io.rong.common.RLog;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * With no URI every conversation type is listed. A URI rong://&lt;package&gt;/conversationlist?private=false&amp;group=true
 * lists only the named types; "true" gathers a type into one row.
 */
public class ConversationListFragment extends UriFragment {

    private ConversationListAdapter adapter;

    private final RongIMClient.OnStoreChangedListener storeListener = (type, targetId, received) -> loadConversations();

    private final RongUserInfoManager.OnInfoChangedListener infoListener = () -> adapter.notifyDataSetChanged();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        ListView list = (ListView) view.findViewById(R.id.rc_list);
        list.setEmptyView(view.findViewById(R.id.rc_conversation_list_empty_layout));
        adapter = resolveAdapter(inflater.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                UIConversation c = adapter.getItem(position);
                // A tap on a gathered row does nothing in this stub, unlike the SDK, where it
                // opens the sub-conversation list of that type.
                if (!c.getConversationGatherState()) {
                    RongIM.getInstance().startConversation(v.getContext(), c.getConversationType(),
                            c.getConversationTargetId(), c.getUIConversationTitle());
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                final UIConversation c = adapter.getItem(position);
                if (c.getConversationGatherState()) {
                    return false;
                }
                // This stub's long-press menu offers only deletion, while the SDK's menu also lets
                // the user pin or unpin the conversation.
                new AlertDialog.Builder(v.getContext())
                        .setTitle(c.getUIConversationTitle())
                        .setItems(new String[]{"删除会话"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RongIM.getInstance().removeConversation(c.getConversationType(),
                                        c.getConversationTargetId(), null);
                            }
                        })
                        .show();
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addOnStoreChangedListener(storeListener);
        RongUserInfoManager.getInstance().addOnInfoChangedListener(infoListener);
        loadConversations();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeOnStoreChangedListener(storeListener);
        RongUserInfoManager.getInstance().removeOnInfoChangedListener(infoListener);
        super.onPause();
    }

    /** Whether this list shows conversations of the type (every type when the screen has no URI). */
    public boolean isSupportedType(Conversation.ConversationType conversationType) {
        Uri uri = getUri();
        return uri == null || uri.getQueryParameter(conversationType.getName()) != null;
    }

    /** Whether the type is gathered into one row. */
    public boolean getGatherState(Conversation.ConversationType conversationType) {
        Uri uri = getUri();
        return uri != null && "true".equals(uri.getQueryParameter(conversationType.getName()));
    }

    /** The adapter the list uses; a subclass may supply its own. */
    public ConversationListAdapter resolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    /** Reloads the rows of the supported types (rows of other types, put in by a subclass's adapter, stay). */
    private void loadConversations() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (getView() == null) {
                    return;
                }
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    if (isSupportedType(adapter.getItem(i).getConversationType())) {
                        adapter.remove(i);
                    }
                }
                for (Conversation c : conversations) {
                    if (!isSupportedType(c.getConversationType())) {
                        continue;
                    }
                    if (getGatherState(c.getConversationType())) {
                        int gathered = adapter.findGatheredItem(c.getConversationType());
                        if (gathered >= 0) {
                            adapter.getItem(gathered).updateConversation(c, true);
                        } else {
                            adapter.add(UIConversation.obtain(getContext(), c, true));
                        }
                    } else {
                        adapter.add(UIConversation.obtain(getContext(), c, false));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RLog.e("ConversationListFragment", "load conversations: " + e.getMessage());
            }
        });
    }
}
