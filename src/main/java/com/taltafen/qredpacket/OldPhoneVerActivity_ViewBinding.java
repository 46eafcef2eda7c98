/*
 * Connects OldPhoneVerActivity's five view fields (back button, submit text, send-code text, phone
 * label and code input) to the views found under a given root view, and clears them in unbind. The
 * constructor requires each id to exist with the declared widget type. One instance can be unbound
 * only once, after which the activity no longer holds these views through its fields.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;

public class OldPhoneVerActivity_ViewBinding<T extends OldPhoneVerActivity> implements Unbinder {
    protected T target;

    public OldPhoneVerActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view is not the given class, so renaming
        // a layout id or changing a widget type fails here when the screen binds.
        target.btn_left1 = Utils.findRequiredViewAsType(source, R.id.btn_left1, "field 'btn_left1'", Button.class);
        target.text_right1 = Utils.findRequiredViewAsType(source, R.id.text_right1, "field 'text_right1'", TextView.class);
        target.send_code_tv = Utils.findRequiredViewAsType(source, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
        target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
        target.code_edit = Utils.findRequiredViewAsType(source, R.id.code_edit, "field 'code_edit'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btn_left1 = null;
        target.text_right1 = null;
        target.send_code_tv = null;
        target.phone_tv = null;
        target.code_edit = null;

        // Clearing target releases the activity and arms the check above.
        this.target = null;
    }
}
