/*
 * Butter Knife binding for SearchAllActivity. The constructor finds each of the nine annotated
 * views in the root view by id, checks it against the declared type, and stores it in the matching
 * activity field; unbind sets the same fields back to null. The binding keeps a reference to the
 * activity until unbind runs, and a second unbind throws IllegalStateException because the target
 * has already been cleared.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;

public class SearchAllActivity_ViewBinding<T extends SearchAllActivity> implements Unbinder {
    protected T target;

    public SearchAllActivity_ViewBinding(T target, View source) {
        this.target = target;


        // findRequiredViewAsType throws when an id is missing from the layout or belongs to a
        // different view type; the quoted string names the field in that error.
        target.cancle_tv = Utils.findRequiredViewAsType(source, R.id.cancle_tv, "field 'cancle_tv'", TextView.class);
        target.delete_tv = Utils.findRequiredViewAsType(source, R.id.delete_tv, "field 'delete_tv'", ImageView.class);
        target.search_edit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'search_edit'", TextView.class);
        target.filte_tv = Utils.findRequiredViewAsType(source, R.id.filte_tv, "field 'filte_tv'", TextView.class);
        target.result_list_view = Utils.findRequiredViewAsType(source, R.id.result_list_view, "field 'result_list_view'", ListView.class);
        target.filte_layout = Utils.findRequiredViewAsType(source, R.id.filte_layout, "field 'filte_layout'", LinearLayout.class);
        target.search_result = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'search_result'", LinearLayout.class);
        target.search_header = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'search_header'", SelectableRoundedImageView.class);
        target.search_name = Utils.findRequiredViewAsType(source, R.id.search_name, "field 'search_name'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Clearing the target after nulling the fields marks the binding as used, so this check
        // catches a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.cancle_tv = null;
        target.delete_tv = null;
        target.search_edit = null;
        target.filte_tv = null;
        target.result_list_view = null;
        target.filte_layout = null;
        target.search_result = null;
        target.search_header = null;
        target.search_name = null;

        this.target = null;
    }
}
