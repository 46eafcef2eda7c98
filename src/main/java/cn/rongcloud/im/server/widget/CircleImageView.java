package cn.rongcloud.im.server.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image (the small logo in the middle of a QR code).
 */
public class CircleImageView extends SelectableRoundedImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
