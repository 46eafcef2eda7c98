/*
 * Binds AddNoticeActivity's five view fields from a source view by id, and clears them again on
 * unbind. The constructor finds each required view and casts it to the field's type. unbind nulls
 * every field and then drops the target, so calling unbind a second time throws.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class AddNoticeActivity_ViewBinding<T extends AddNoticeActivity> implements Unbinder {
    protected T target;

    public AddNoticeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup must succeed with the stated type, and the quoted field name is used in the
        // error raised if it does not.
        target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
        target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
        target.content_tv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'content_tv'", EditText.class);
        target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
        target.send_tv = Utils.findRequiredViewAsType(source, R.id.send_tv, "field 'send_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so this check rejects any repeated call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.back_layout = null;
        target.right_tv = null;
        target.content_tv = null;
        target.number_tv = null;
        target.send_tv = null;

        this.target = null;
    }
}
