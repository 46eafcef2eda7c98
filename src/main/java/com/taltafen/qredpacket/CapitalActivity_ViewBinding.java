/*
 * Adds the five filter tabs of CapitalActivity to the bindings of
 * WalletRecordActivity_ViewBinding. Each tab is found, given a debounced click listener that calls
 * the activity's click, and cast into its field. unbind clears these fields and listeners first
 * and leaves the rest to the parent's unbind.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class CapitalActivity_ViewBinding<T extends CapitalActivity> extends WalletRecordActivity_ViewBinding<T> {
    /**
     * Holds the tabs in the same order as the ids, so index i is tab type i and unbind can remove
     * each listener.
     */
    private View[] typeViews = new View[5];

    public CapitalActivity_ViewBinding(final T target, View source) {
        super(target, source);
        int[] ids = {R.id.type0_tv, R.id.type1_tv, R.id.type2_tv, R.id.type3_tv, R.id.type4_tv};
        for (int i = 0; i < ids.length; i++) {
            View view = Utils.findRequiredView(source, ids[i], "field 'type" + i + "_tv' and method 'click'");
            typeViews[i] = view;
            // DebouncingOnClickListener ignores rapid repeated taps, then calls click with the
            // tapped view, which click matches against its fields.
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

        target.type0_tv = null;
        target.type1_tv = null;
        target.type2_tv = null;
        target.type3_tv = null;
        target.type4_tv = null;
        for (int i = 0; i < typeViews.length; i++) {
            typeViews[i].setOnClickListener(null);
            typeViews[i] = null;
        }
        super.unbind();
    }
}
