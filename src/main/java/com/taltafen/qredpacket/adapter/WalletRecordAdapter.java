/*
 * Draws wallet records, showing a row's month header only where its month string differs from the
 * row above, so one month gets a single header only when its records sit next to each other.
 */
package com.taltafen.qredpacket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltafen.gogo.R;

import java.util.ArrayList;

/**
 * 钱包记录列表 (账单、提现记录、转账记录): rows grouped by month; a month header shows above the
 * first row of each month.
 */
public class WalletRecordAdapter extends RowsAdapter<WalletRecordAdapter.Row> {

    /**
     * Display strings only: a leading "-" on amount picks its colour, and month is compared with
     * equals between neighbouring rows.
     */
    public static class Row {
        String month;
        String title;
        String time;
        String amount;
        String state;

        public Row(String month, String title, String time, String amount, String state) {
            this.month = month;
            this.title = title;
            this.time = time;
            this.amount = amount;
            this.state = state;
        }
    }

    public WalletRecordAdapter(Context context) {
        super(context, new ArrayList<Row>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflate(convertView, R.layout.item_wallet_record, parent);
        Row row = rows.get(position);
        TextView month_tv = (TextView) convertView.findViewById(R.id.month_tv);
        // E.g. months A, A, B: positions 0 and 2 show a header and position 1 hides it; visibility
        // is set both ways for recycled views.
        boolean newMonth = position == 0 || !rows.get(position - 1).month.equals(row.month);
        month_tv.setVisibility(newMonth ? View.VISIBLE : View.GONE);
        month_tv.setText(row.month);
        ((TextView) convertView.findViewById(R.id.title_tv)).setText(row.title);
        ((TextView) convertView.findViewById(R.id.time_tv)).setText(row.time);
        TextView amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
        amount_tv.setText(row.amount);
        // Amounts written with a leading "-" show dark grey (#333333); any other amount, null
        // included, shows red (#E8463C).
        amount_tv.setTextColor(row.amount != null && row.amount.startsWith("-") ? Color.parseColor("#333333") : Color.parseColor("#E8463C"));
        ((TextView) convertView.findViewById(R.id.state_tv)).setText(row.state);
        return convertView;
    }
}
