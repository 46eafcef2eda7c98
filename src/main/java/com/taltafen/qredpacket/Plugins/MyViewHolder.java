/*
 * Holds one emoji grid item's square image and its delete icon, both looked up once by id in the
 * constructor so that binding needs no repeated findViewById calls.
 */
package com.taltafen.qredpacket.Plugins;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.taltafen.gogo.R;

class MyViewHolder extends RecyclerView.ViewHolder {

      public SquareImageView iv;
      public ImageView delete_img;

     public MyViewHolder(View view) {
        super(view);

        iv =  view.findViewById(R.id.emoji_item_iv);
        delete_img=view.findViewById(R.id.delete_img);

    }

}
