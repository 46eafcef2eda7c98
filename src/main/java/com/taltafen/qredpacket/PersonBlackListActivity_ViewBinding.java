/*
 * ButterKnife binding that sets PersonBlackListActivity.black_listView from the view with id
 * black_listView, failing if it is missing or not a ListView, and clears it again on unbind.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class PersonBlackListActivity_ViewBinding<T extends PersonBlackListActivity> implements Unbinder {
    protected T target;

    public PersonBlackListActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.black_listView = Utils.findRequiredViewAsType(source, R.id.black_listView, "field 'black_listView'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.black_listView = null;
        this.target = null;
    }
}
