package com.taltafen.qredpacket.Plugins;

import android.view.View;

/**
 * Receives item taps and long presses, each with the view, position and id.
 */
public interface OnItemClickListener { 

    /**
     * 单击事件
     * @param view
     * @param position
     * @param id
     */
	public void onItemClick(View view, int position, int id);

	/**
	 * 长按事件
	 * @param view
	 * @param position
	 * @param id
	 */
    public void onItemLongClick(View view, int position, int id);
    
}
