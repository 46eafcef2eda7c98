/*
 * Builds the text as it would be after the edit and accepts the edit only when that whole string
 * still matches MONEY.
 */
package com.taltafen.qredpacket.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入：只允许数字和一个小数点，小数最多两位，整数部分最多 9 位且不以多余的 0 开头
 */
public class CashierInputFilter implements InputFilter {

    private static final Pattern MONEY = Pattern.compile("^(0|[1-9]\\d{0,8})?(\\.\\d{0,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        // A lone dot typed into an empty field is inserted as "0." instead.
        if (input.equals(".") && dest.length() == 0) {
            return "0.";
        }
        if (MONEY.matcher(result).matches()) {
            return null;
        }
        // Returning the replaced span keeps the old text. For example, typing 5 after "12.34"
        // gives "12.345", which fails, so the empty span is returned and nothing is inserted.
        return dest.subSequence(dstart, dend);
    }
}
