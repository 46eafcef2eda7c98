/*
 * Builds the notice card for a red packet that cannot be grabbed. The builder fills a shared
 * layout from a RobbingRedPacketsBean and wires the close and details links. Subclass builders
 * pass their own notice through the package-private constructor, and the public constructor uses
 * the stopped-packet text.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
import com.taltafen.qredpacket.RedPacketInfoActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;

/**
 * Red packet that can no longer be grabbed because its sender stopped it: sender's avatar and
 * name, the notice, and a link to the packet's details (RedPacketInfoActivity with "bean").
 * RedPacketLargestView and RedPacketBackView are the same card with their own notice.
 */
public class RedPacketStopRobView extends Dialog {

    public RedPacketStopRobView(Context context) {
        super(context, R.style.views_dialog);
    }

    public static class Builder {
        private final Context context;
        private final String notice;

        public Builder(Context context) {
            this(context, "该红包已停止领取");
        }

        /**
         * Package-private, so only builders in this package, such as RedPacketLargestView.Builder,
         * choose the notice.
         */
        Builder(Context context, String notice) {
            this.context = context;
            this.notice = notice;
        }

        /**
         * Each call makes a new dialog but does not show it; the caller calls show(). The bean
         * stays captured by the details handler until that link is tapped.
         */
        public RedPacketStopRobView create(final RobbingRedPacketsBean bean) {
            final RedPacketStopRobView dialog = new RedPacketStopRobView(context);
            dialog.setContentView(R.layout.dialog_red_packet_notice);
            // Loads the sender's avatar from the bean's URL through ShowImageUtils.
            ShowImageUtils.showImageViewNormal(context, (ImageView) dialog.findViewById(R.id.red_packet_photo_img),
                    bean.getU_headimgurl());
            ((TextView) dialog.findViewById(R.id.red_packet_name_tv)).setText(bean.getU_name() + "的红包");
            ((TextView) dialog.findViewById(R.id.red_packet_notice_tv)).setText(notice);
            dialog.findViewById(R.id.red_packet_close_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.red_packet_detail_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RedPacketInfoActivity.class);
                    intent.putExtra("bean", bean);
                    context.startActivity(intent);
                    // Dismisses after starting the details screen, so the card is closed once the
                    // user leaves for it.
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
