package com.taltafen.qredpacket.view;

import android.view.View;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.menu.SortMenuController;

/**
 * The member sort menu (px_menu): 0 default, 1 online first, 2 by active time, 3 by join time.
 * The current order is shown in red; a tap marks it and passes it to the controller.
 */
public class SortMenuView {

    private static final int[] ITEM_IDS = {R.id.px_default_tv, R.id.px_online_tv, R.id.px_active_tv, R.id.px_join_tv};
    private final View menuView;
    private final TextView[] items = new TextView[ITEM_IDS.length];
    private SortMenuController controller;

    public SortMenuView(View menuView) {
        this.menuView = menuView;
    }

    public void init() {
        for (int i = 0; i < ITEM_IDS.length; i++) {
            final int which = i;
            items[i] = (TextView) menuView.findViewById(ITEM_IDS[i]);
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(which);
                    controller.onItemClick(which);
                }
            });
        }
        selectItem(0);
    }

    public void setController(SortMenuController controller) {
        this.controller = controller;
    }

    public void selectItem(int which) {
        for (int i = 0; i < items.length; i++) {
            items[i].setTextColor(menuView.getResources().getColor(i == which ? R.color.views_red : R.color.views_text));
        }
    }
}
