/*
 * Connects MyEditActivity's @BindView fields to views in a given layout and later clears them. The
 * constructor looks up each id in the source view and assigns it, typed, to the matching field.
 * unbind sets every field to null and then drops the target, so the pair must be called in that
 * order, once each.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.view.CircularImageView;

public class MyEditActivity_ViewBinding<T extends MyEditActivity> implements Unbinder {
    protected T target;

    /**
     * findRequiredViewAsType fails if an id is missing from source or has another view type, so
     * every id listed here must exist in the layout being bound.
     */
    public MyEditActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.rl_groupAvatar = Utils.findRequiredViewAsType(source, R.id.rl_groupAvatar, "field 'rl_groupAvatar'", RelativeLayout.class);
        target.iv_Avatar = Utils.findRequiredViewAsType(source, R.id.iv_Avatar, "field 'iv_Avatar'", CircularImageView.class);
        target.nick_name_layout = Utils.findRequiredViewAsType(source, R.id.nick_name_layout, "field 'nick_name_layout'", RelativeLayout.class);
        target.nick_name_tv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'nick_name_tv'", TextView.class);
        target.sign_layout = Utils.findRequiredViewAsType(source, R.id.sign_layout, "field 'sign_layout'", RelativeLayout.class);
        target.sign_name_tv = Utils.findRequiredViewAsType(source, R.id.sign_name_tv, "field 'sign_name_tv'", TextView.class);
        target.author_layout = Utils.findRequiredViewAsType(source, R.id.author_layout, "field 'author_layout'", LinearLayout.class);
        target.author_tv = Utils.findRequiredViewAsType(source, R.id.author_tv, "field 'author_tv'", TextView.class);
        target.hh_number_layout = Utils.findRequiredViewAsType(source, R.id.hh_number_layout, "field 'hh_number_layout'", RelativeLayout.class);
        target.hh_number_tv = Utils.findRequiredViewAsType(source, R.id.hh_number_tv, "field 'hh_number_tv'", TextView.class);
        target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
    }

    public void unbind() {
        MyEditActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.rl_groupAvatar = null;
        target.iv_Avatar = null;
        target.nick_name_layout = null;
        target.nick_name_tv = null;
        target.sign_layout = null;
        target.sign_name_tv = null;
        target.author_layout = null;
        target.author_tv = null;
        target.hh_number_layout = null;
        target.hh_number_tv = null;
        target.back_img = null;
        // Clearing target last is what lets the null check above detect a repeated call.
        this.target = null;
    }
}
