// Stand-in for the absent IM SDK (io.rong.*): what the chat input tells its conversation screen.
package io.rong.imkit;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.plugin.IPluginModule;

public interface IExtensionClickListener {

    void onSendToggleClick(View v, String text);

    /** Called before the plugin board opens or closes. */
    void onPluginToggleClick(View v, ViewGroup extensionBoard);

    /** Called before the emoticon board opens or closes. */
    void onEmoticonToggleClick(View v, ViewGroup extensionBoard);

    void onPluginClicked(IPluginModule pluginModule, int position);

    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void afterTextChanged(Editable s);
}
