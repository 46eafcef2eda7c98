package com.taltafen.qredpacket.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

/**
 * Round avatar. It is a SelectableRoundedImageView, so rows that read one layout's photo_img as
 * either type (AddContactsActivity and SearchAllActivity with group_item2) both work.
 */
public class CircularImageView extends SelectableRoundedImageView {

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
