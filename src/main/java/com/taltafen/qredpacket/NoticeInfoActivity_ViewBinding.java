/*
 * Connects NoticeInfoActivity's four view fields to the views found under a given root view, and
 * clears them again in unbind. The constructor requires each view to exist and have the declared
 * type. A binding instance can be unbound only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class NoticeInfoActivity_ViewBinding<T extends NoticeInfoActivity> implements Unbinder {
    protected T target;

    public NoticeInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout change that drops one of these ids fails at bind time.
        target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, io.rong.imlib.R.id.title, "field 'title'", TextView.class);
        target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
        target.content_tv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'content_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.back_layout = null;
        target.title = null;
        target.time_tv = null;
        target.content_tv = null;

        // Releasing the target lets the activity be collected and arms the check above.
        this.target = null;
    }
}
