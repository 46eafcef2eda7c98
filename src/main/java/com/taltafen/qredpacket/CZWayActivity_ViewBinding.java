/*
 * Fills CZWayActivity's list view field from the layout when constructed and nulls it in unbind. A
 * second unbind call throws.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class CZWayActivity_ViewBinding<T extends CZWayActivity> implements Unbinder {
    protected T target;

    public CZWayActivity_ViewBinding(T target, View source) {
        this.target = target;

        // This lookup is required: the layout must have way_list_view as a ListView, or binding
        // fails here.
        target.way_list_view = Utils.findRequiredViewAsType(source, R.id.way_list_view, "field 'way_list_view'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.way_list_view = null;

        this.target = null;
    }
}
