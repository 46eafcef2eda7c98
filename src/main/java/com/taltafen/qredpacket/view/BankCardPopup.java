/*
 * Builds its whole view tree once in the constructor: a full-size cover FrameLayout with the
 * inflated sheet at its bottom, and a BaseAdapter over the given card list. Showing and hiding
 * only add the cover to the parent or remove it, so the same views, adapter and selection carry
 * over between openings. selectedPosition is shared by the adapter, which ticks that row, and the
 * item click handler, which updates it. The methods ending in Popup simply call isShowing, show
 * and dismiss.
 */
package com.taltafen.qredpacket.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.AddCardActivity;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.callback.OnBankCardSelectListener;
import com.taltafen.qredpacket.util.ShowImageUtils;

import java.util.ArrayList;

/**
 * Bank-card picker that slides over the screen's FrameLayout: the cards (the picked one ticked),
 * a "use a new card" row and 取消. Picking a card closes it and tells the listener. The new-card
 * row opens AddCardActivity for the holder's name with request code 7878; the screen reloads its
 * cards on that result. When cancelable, a tap on the dimmed area closes it too.
 */
public class BankCardPopup {

    private final FrameLayout parent;
    /**
     * The full-screen layer that holds the sheet; isShowing reports whether it is attached to
     * parent.
     */
    private final FrameLayout cover;
    private OnBankCardSelectListener onBankCardSelectListener;
    private boolean cancelable;
    /**
     * Index into bankCards of the ticked row; a value outside the list ticks nothing.
     */
    private int selectedPosition;

    public BankCardPopup(final Activity activity, int layoutRes, FrameLayout parent, int selectedPosition,
            final ArrayList<GetBankCardListBean> bankCards, final String holderName) {
        this.parent = parent;
        this.selectedPosition = selectedPosition;
        cover = new FrameLayout(activity);
        cover.setBackgroundColor(Color.parseColor("#80000000"));
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelable starts false, so an outside tap does nothing until
                // setCancelable(true) is called.
                if (cancelable) {
                    dismiss();
                }
            }
        });
        // Inflated against cover only to get matching layout params; it is attached next at full
        // width with bottom gravity.
        View sheet = activity.getLayoutInflater().inflate(layoutRes, cover, false);
        // A clickable sheet takes its own taps, so a tap on an empty part of the sheet never
        // reaches the cover and closes it.
        sheet.setClickable(true);
        cover.addView(sheet, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return bankCards.size();
            }

            @Override
            public Object getItem(int position) {
                return bankCards.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup group) {
                if (convertView == null) {
                    // A recycled row is reused as it is; the code below resets the name, logo and
                    // tick each time, so nothing from another card remains.
                    convertView = activity.getLayoutInflater().inflate(R.layout.bank_card_popup_item, group, false);
                }
                GetBankCardListBean card = bankCards.get(position);
                // Only the last four digits are shown, so a number ending in 1234 displays as
                // "(1234)"; Math.max shows a number shorter than four digits in full.
                String bankNo = card.getBankNo();
                ((TextView) convertView.findViewById(R.id.bank_name_tv)).setText(card.getBankName()
                        + "(" + bankNo.substring(Math.max(0, bankNo.length() - 4)) + ")");
                ShowImageUtils.showImageViewNormal(activity,
                        (ImageView) convertView.findViewById(R.id.bank_logo_img), card.getBankLogo());
                // Reads the outer field rather than a copy, so a selection made in the click
                // handler shows after notifyDataSetChanged.
                convertView.findViewById(R.id.bank_check_tv).setVisibility(
                        position == BankCardPopup.this.selectedPosition ? View.VISIBLE : View.INVISIBLE);
                return convertView;
            }
        };
        ListView listView = (ListView) sheet.findViewById(R.id.bank_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                BankCardPopup.this.selectedPosition = position;
                // Refreshing before closing means the tick is already on the new card when the
                // popup opens again.
                adapter.notifyDataSetChanged();
                dismiss();
                // Called only after the cover has been removed from the parent.
                onBankCardSelectListener.onSelect(bankCards.get(position));
            }
        });
        sheet.findViewById(R.id.add_bank_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first so the popup isn't still covering the screen when the user returns
                // from AddCardActivity.
                dismiss();
                Intent intent = new Intent(activity, AddCardActivity.class);
                intent.putExtra("name", holderName);
                activity.startActivityForResult(intent, 7878);
            }
        });
        sheet.findViewById(R.id.bank_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnBankCardSelectListener(OnBankCardSelectListener onBankCardSelectListener) {
        this.onBankCardSelectListener = onBankCardSelectListener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isShowing() {
        // A cover that has a parent counts as showing; only show and dismiss attach and detach it.
        return cover.getParent() != null;
    }

    public void show() {
        // A view can have only one parent, so calling show while already attached makes addView
        // throw; check isShowing first.
        parent.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        // removeView on a view that isn't a child does nothing, so dismiss can safely be called
        // more than once.
        parent.removeView(cover);
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public void showPopup() {
        show();
    }

    public void dismissPopup() {
        dismiss();
    }
}
