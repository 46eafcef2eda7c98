/*
 * Binds FriendGroupActivity's list view. The constructor finds R.id.group_list_view in the source
 * view and stores it in the target's group_list_view field, failing if the view is missing or is
 * not a ListView. unbind clears that field and the held target, so a second unbind throws
 * IllegalStateException.
 */
package cn.rongcloud.im.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class FriendGroupActivity_ViewBinding<T extends FriendGroupActivity> implements Unbinder {
    protected T target;

    public FriendGroupActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.group_list_view = Utils.findRequiredViewAsType(source, R.id.group_list_view, "field 'group_list_view'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.group_list_view = null;
        this.target = null;
    }
}
