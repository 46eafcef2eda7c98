// Stand-in for the absent IM SDK (io.rong.*): the chat input bar: text box, send button, and the plugin ("+") and emoticon boards filled by the registered extension modules.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {

    private static final int BOARD_NONE = 0;
    private static final int BOARD_PLUGINS = 1;
    private static final int BOARD_EMOTICONS = 2;

    private Conversation.ConversationType conversationType;
    private String targetId;
    private Fragment fragment;
    private IExtensionClickListener listener;
    private final EditText input;
    private final FrameLayout board;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final List<IEmoticonTab> tabs = new ArrayList<>();
    private final List<IExtensionModule> modules = new ArrayList<>();
    private int shown = BOARD_NONE;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF4F4F6);
        int pad = dp(6);

        // This bar holds only the emoticon toggle, text box, "+" and send; the SDK's input bar
        // also has a voice toggle for recording voice messages, which this stub does not offer.
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);

        Button emoticonToggle = button(context, R.id.rc_emoticon_toggle, "表情");
        input = new EditText(context);
        input.setId(R.id.rc_edit_text);
        input.setMaxLines(4);
        input.setBackgroundColor(0xFFFFFFFF);
        input.setPadding(pad, pad, pad, pad);
        Button pluginToggle = button(context, R.id.rc_plugin_toggle, "+");
        // Send and "+" are both shown at all times here, whereas the SDK's bar shows the send
        // button in place of "+" only while the text box holds text.
        Button send = button(context, R.id.rc_send_toggle, "发送");
        bar.addView(emoticonToggle);
        bar.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(pluginToggle);
        bar.addView(send);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        board = new FrameLayout(context);
        board.setId(R.id.rc_extension_board);
        board.setVisibility(GONE);
        addView(board, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (listener != null) {
                    listener.onSendToggleClick(v, text);
                }
                input.setText("");
            }
        });
        pluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPluginToggleClick(v, board);
                }
                show(shown == BOARD_PLUGINS ? BOARD_NONE : BOARD_PLUGINS);
            }
        });
        emoticonToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmoticonToggleClick(v, board);
                }
                show(shown == BOARD_EMOTICONS ? BOARD_NONE : BOARD_EMOTICONS);
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private Button button(Context context, int id, String text) {
        Button b = new Button(context);
        b.setId(id);
        b.setText(text);
        b.setMinWidth(0);
        b.setMinimumWidth(dp(44));
        return b;
    }

    /** Binds the bar to a conversation and asks the registered modules for its plugins and emoticon tabs. */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        onDestroy();
        plugins.clear();
        tabs.clear();
        modules.addAll(RongExtensionManager.getInstance().getExtensionModules());
        for (IExtensionModule module : modules) {
            module.onAttachedToExtension(this);
            List<IPluginModule> p = module.getPluginModules(type);
            if (p != null) {
                plugins.addAll(p);
            }
            List<IEmoticonTab> t = module.getEmoticonTabs();
            if (t != null) {
                tabs.addAll(t);
            }
        }
        show(BOARD_NONE);
    }

    /** Detaches the modules (the screen is going away). */
    public void onDestroy() {
        for (IExtensionModule module : modules) {
            module.onDetachedFromExtension();
        }
        modules.clear();
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.listener = listener;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public EditText getInputEditText() {
        return input;
    }

    public List<IPluginModule> getPluginModules() {
        return plugins;
    }

    public boolean isExtensionExpanded() {
        return shown != BOARD_NONE;
    }

    public void collapseExtension() {
        show(BOARD_NONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /** Starts an activity whose result goes back to the plugin's onActivityResult (requestCode below 256). */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        int index = plugins.indexOf(plugin);
        if (index < 0 || (requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("requestCode must be below 256 and the plugin on this bar");
        }
        fragment.startActivityForResult(intent, ((index + 1) << 8) + requestCode);
    }

    /** Routes a result started by startActivityForPluginResult; the conversation screen calls it. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < plugins.size()) {
            plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    private void show(int which) {
        shown = which;
        board.removeAllViews();
        if (which == BOARD_PLUGINS) {
            board.addView(pluginBoard());
        } else if (which == BOARD_EMOTICONS) {
            board.addView(emoticonBoard());
        }
        board.setVisibility(which == BOARD_NONE ? GONE : VISIBLE);
    }

    private View pluginBoard() {
        GridView grid = new GridView(getContext());
        grid.setId(R.id.rc_plugin_grid);
        grid.setNumColumns(4);
        grid.setVerticalSpacing(dp(8));
        grid.setPadding(dp(8), dp(8), dp(8), dp(8));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return plugins.size();
            }

            @Override
            public Object getItem(int position) {
                return plugins.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout cell = new LinearLayout(parent.getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView icon = new ImageView(parent.getContext());
                icon.setImageDrawable(plugins.get(position).obtainDrawable(parent.getContext()));
                cell.addView(icon, new LayoutParams(dp(48), dp(48)));
                TextView title = new TextView(parent.getContext());
                title.setText(plugins.get(position).obtainTitle(parent.getContext()));
                title.setTextSize(12);
                title.setTextColor(0xFF555555);
                title.setGravity(Gravity.CENTER);
                cell.addView(title);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IPluginModule plugin = plugins.get(position);
                plugin.onClick(fragment, RongExtension.this);
                if (listener != null) {
                    listener.onPluginClicked(plugin, position);
                }
            }
        });
        return grid;
    }

    private View emoticonBoard() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(VERTICAL);
        final FrameLayout pager = new FrameLayout(getContext());
        root.addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout tabBar = new LinearLayout(getContext());
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(0xFFE8E8EA);
        root.addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            ImageView tabIcon = new ImageView(getContext());
            tabIcon.setImageDrawable(tabs.get(i).obtainTabDrawable(getContext()));
            tabIcon.setPadding(dp(8), dp(6), dp(8), dp(6));
            tabIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(pager, index);
                }
            });
            tabBar.addView(tabIcon, new LayoutParams(dp(56), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!tabs.isEmpty()) {
            selectTab(pager, 0);
        }
        return root;
    }

    private void selectTab(FrameLayout pager, int index) {
        pager.removeAllViews();
        pager.addView(tabs.get(index).obtainTabPager(getContext()));
        tabs.get(index).onTableSelected(index);
    }
}
