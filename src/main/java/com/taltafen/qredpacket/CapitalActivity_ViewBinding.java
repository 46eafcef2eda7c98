package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class CapitalActivity_ViewBinding<T extends CapitalActivity> implements Unbinder {
    protected T target;
    private View[] typeViews = new View[5];

    public CapitalActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.record_list_view = Utils.findRequiredViewAsType(source, R.id.record_list_view, "field 'record_list_view'", ListView.class);
        target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
        int[] ids = {R.id.type0_tv, R.id.type1_tv, R.id.type2_tv, R.id.type3_tv, R.id.type4_tv};
        for (int i = 0; i < ids.length; i++) {
            View view = Utils.findRequiredView(source, ids[i], "field 'type" + i + "_tv' and method 'click'");
            typeViews[i] = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.click(clicked);
                }
            });
        }
        target.type0_tv = Utils.castView(typeViews[0], R.id.type0_tv, "field 'type0_tv'", TextView.class);
        target.type1_tv = Utils.castView(typeViews[1], R.id.type1_tv, "field 'type1_tv'", TextView.class);
        target.type2_tv = Utils.castView(typeViews[2], R.id.type2_tv, "field 'type2_tv'", TextView.class);
        target.type3_tv = Utils.castView(typeViews[3], R.id.type3_tv, "field 'type3_tv'", TextView.class);
        target.type4_tv = Utils.castView(typeViews[4], R.id.type4_tv, "field 'type4_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.record_list_view = null;
        target.empty_tv = null;
        target.type0_tv = null;
        target.type1_tv = null;
        target.type2_tv = null;
        target.type3_tv = null;
        target.type4_tv = null;
        for (int i = 0; i < typeViews.length; i++) {
            typeViews[i].setOnClickListener(null);
            typeViews[i] = null;
        }

        this.target = null;
    }
}
