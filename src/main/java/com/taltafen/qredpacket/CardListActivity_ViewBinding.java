/*
 * Binds CardListActivity's list, empty hint and add button, and routes debounced taps on the add
 * button to the activity's click. unbind clears the three fields and the listener, and throws if
 * run twice.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class CardListActivity_ViewBinding<T extends CardListActivity> implements Unbinder {
    protected T target;
    /**
     * Kept so that unbind can remove the click listener from the add button.
     */
    private View viewAddCard;

    public CardListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.card_list_view = Utils.findRequiredViewAsType(source, R.id.card_list_view, "field 'card_list_view'", ListView.class);
        target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.add_card_tv, "field 'add_card_tv' and method 'click'");
        // The add button is looked up once and serves both as the field and as the click source.
        target.add_card_tv = Utils.castView(view, R.id.add_card_tv, "field 'add_card_tv'", TextView.class);
        viewAddCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.card_list_view = null;
        target.empty_tv = null;
        target.add_card_tv = null;

        // Removing the listener drops its reference to the activity held in target.
        viewAddCard.setOnClickListener(null);
        viewAddCard = null;

        this.target = null;
    }
}
