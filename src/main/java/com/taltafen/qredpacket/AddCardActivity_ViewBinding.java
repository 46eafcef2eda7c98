/*
 * Connects AddCardActivity's annotated fields and click method to its views through ButterKnife.
 * The constructor looks up six views in source, stores them on the target, and sends clicks on
 * bank_layout and next_tv to target.click. unbind clears those fields and both listeners, and can
 * run only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

/**
 * Typed on T, so it also works for subclasses of the activity.
 */
public class AddCardActivity_ViewBinding<T extends AddCardActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks bindings that are already cleared.
     */
    protected T target;
    /**
     * Kept so unbind can remove the click listener it attached.
     */
    private View viewBankLayout;
    private View viewNext;

    public AddCardActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Fails with the quoted field description if the view is missing or of the wrong type.
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
        target.card_edit_text = Utils.findRequiredViewAsType(source, R.id.card_edit_text, "field 'card_edit_text'", EditText.class);
        // The view is found once and cast separately, because it needs both a field and a click
        // listener.
        view = Utils.findRequiredView(source, R.id.bank_layout, "field 'bank_layout' and method 'click'");
        target.bank_layout = Utils.castView(view, R.id.bank_layout, "field 'bank_layout'", RelativeLayout.class);
        viewBankLayout = view;
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a quick double tap calls click once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
        target.bank_name_tv = Utils.findRequiredViewAsType(source, R.id.bank_name_tv, "field 'bank_name_tv'", TextView.class);
        target.phone_edit_text = Utils.findRequiredViewAsType(source, R.id.phone_edit_text, "field 'phone_edit_text'", EditText.class);
        view = Utils.findRequiredView(source, R.id.next_tv, "field 'next_tv' and method 'click'");
        target.next_tv = Utils.castView(view, R.id.next_tv, "field 'next_tv'", TextView.class);
        viewNext = view;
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
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.name_tv = null;
        target.card_edit_text = null;
        target.bank_layout = null;
        target.bank_name_tv = null;
        target.phone_edit_text = null;
        target.next_tv = null;

        // Removing the listeners stops the views from keeping the target reachable after unbind.
        viewBankLayout.setOnClickListener(null);
        viewBankLayout = null;
        viewNext.setOnClickListener(null);
        viewNext = null;

        this.target = null;
    }
}
