/*
 * ButterKnife binding for PersonalActivity that sets two_code_img and chat_detail_add_friend from
 * the source view, throwing if either id is missing or has the wrong type, and nulls both on
 * unbind. Only these two fields are bound here; PersonalActivity finds its other views itself in
 * initView.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class PersonalActivity_ViewBinding<T extends PersonalActivity> implements Unbinder {
    protected T target;

    public PersonalActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.two_code_img = Utils.findRequiredViewAsType(source, R.id.two_code_img, "field 'two_code_img'", ImageView.class);
        target.chat_detail_add_friend = Utils.findRequiredViewAsType(source, R.id.chat_detail_add_friend, "field 'chat_detail_add_friend'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.two_code_img = null;
        target.chat_detail_add_friend = null;
        this.target = null;
    }
}
