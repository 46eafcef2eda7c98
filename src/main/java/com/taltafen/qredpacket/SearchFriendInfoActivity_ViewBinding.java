/*
 * Connects SearchFriendInfoActivity's annotated view fields to views found by id under a source
 * view, and routes taps on right_tv, add_friend_tv and back_layout to the activity's click method.
 * The constructor looks up each view as required and casts it to the field type. unbind reverses
 * this by nulling the fields and detaching the three listeners. unbind may run only once, because
 * it clears target and a second call throws.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;

public class SearchFriendInfoActivity_ViewBinding<T extends SearchFriendInfoActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener from this view.
     */
    private View rightView;

    private View addFriendView;

    /**
     * back_layout has no field on the activity, so this reference is the only handle unbind has
     * for detaching its listener.
     */
    private View backLayoutView;


    public SearchFriendInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
        // right_tv is used both as a field and as a click source, so it is found once, then cast
        // for the field and given a listener.
        rightView = Utils.findRequiredView(source, R.id.right_tv, "field 'right_tv' and method 'click'");
        target.right_tv = Utils.castView(rightView, R.id.right_tv, "field 'right_tv'", TextView.class);
        // DebouncingOnClickListener filters rapid repeat taps before they reach click, which keeps
        // a double tap from sending two invitations.
        rightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        target.search_header = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'search_header'", SelectableRoundedImageView.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
        target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
        target.signature_tv = Utils.findRequiredViewAsType(source, R.id.signature_tv, "field 'signature_tv'", TextView.class);
        target.reason_edit = Utils.findRequiredViewAsType(source, R.id.reason_edit, "field 'reason_edit'", EditText.class);
        addFriendView = Utils.findRequiredView(source, R.id.add_friend_tv, "field 'add_friend_tv' and method 'click'");
        target.add_friend_tv = Utils.castView(addFriendView, R.id.add_friend_tv, "field 'add_friend_tv'", TextView.class);
        addFriendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });

        // The message names only the method, because back_layout is bound for clicks alone.
        backLayoutView = Utils.findRequiredView(source, R.id.back_layout, "method 'click'");
        backLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran. Failing here stops the listener views, which are
        // nulled below, from being dereferenced again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.left_tv = null;
        target.right_tv = null;
        target.search_header = null;
        target.name_tv = null;
        target.number_tv = null;
        target.signature_tv = null;
        target.reason_edit = null;
        target.add_friend_tv = null;

        // Removing the listeners breaks the view-to-activity reference that the anonymous
        // listeners hold through target.
        rightView.setOnClickListener(null);
        rightView = null;

        addFriendView.setOnClickListener(null);
        addFriendView = null;

        backLayoutView.setOnClickListener(null);
        backLayoutView = null;

        this.target = null;
    }
}
