package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.face.widget.FaceRectView;

public class RecognizeActivity_ViewBinding<T extends RecognizeActivity> implements Unbinder {
    protected T target;
    private View viewFaceOk;

    public RecognizeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.face_rect_view = Utils.findRequiredViewAsType(source, R.id.face_rect_view, "field 'face_rect_view'", FaceRectView.class);
        target.tip_tv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tip_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.face_ok_tv, "field 'face_ok_tv' and method 'click'");
        target.face_ok_tv = Utils.castView(view, R.id.face_ok_tv, "field 'face_ok_tv'", TextView.class);
        viewFaceOk = view;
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

        target.face_rect_view = null;
        target.tip_tv = null;
        target.face_ok_tv = null;

        viewFaceOk.setOnClickListener(null);
        viewFaceOk = null;

        this.target = null;
    }
}
