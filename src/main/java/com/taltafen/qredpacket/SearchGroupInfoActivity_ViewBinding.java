/*
 * Connects SearchGroupInfoActivity's annotated view fields to views found by id under a source
 * view, and routes taps on apply_tv to the activity's click method. The constructor looks up and
 * casts each required view. unbind nulls every field and detaches the listener, and a second call
 * throws because target has already been cleared.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.gogo.R;

public class SearchGroupInfoActivity_ViewBinding<T extends SearchGroupInfoActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener from apply_tv.
     */
    private View applyView;


    public SearchGroupInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.group_photo_img = Utils.findRequiredViewAsType(source, R.id.group_photo_img, "field 'group_photo_img'", SelectableRoundedImageView.class);
        target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
        target.group_id_tv = Utils.findRequiredViewAsType(source, R.id.group_id_tv, "field 'group_id_tv'", TextView.class);
        target.create_time_tv = Utils.findRequiredViewAsType(source, R.id.create_time_tv, "field 'create_time_tv'", TextView.class);
        target.desc_tv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'desc_tv'", TextView.class);
        target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
        target.gly_photo_img = Utils.findRequiredViewAsType(source, R.id.gly_photo_img, "field 'gly_photo_img'", SelectableRoundedImageView.class);
        target.gly_tv = Utils.findRequiredViewAsType(source, R.id.gly_tv, "field 'gly_tv'", TextView.class);
        // apply_tv is found once and then used both for the field cast and as the click source.
        applyView = Utils.findRequiredView(source, R.id.apply_tv, "field 'apply_tv' and method 'click'");
        target.apply_tv = Utils.castView(applyView, R.id.apply_tv, "field 'apply_tv'", TextView.class);
        // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not open the
        // apply screen twice.
        applyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared, so a repeat call fails here
        // before applyView, already null, is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.group_photo_img = null;
        target.group_name = null;
        target.group_id_tv = null;
        target.create_time_tv = null;
        target.desc_tv = null;
        target.number_tv = null;
        target.gly_photo_img = null;
        target.gly_tv = null;
        target.apply_tv = null;

        applyView.setOnClickListener(null);
        applyView = null;

        this.target = null;
    }
}
