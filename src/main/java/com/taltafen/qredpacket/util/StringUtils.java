/*
 * Small string and text helpers: an empty check that other classes also use, a finder for the
 * positions of a substring, and shrinking the last character of a TextView's text.
 */
package com.taltafen.qredpacket.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * sub 在 text 中每次（不重叠）出现的起始位置，按升序
     */
    public static List<Integer> getIndex(String text, String sub) {
        List<Integer> index = new ArrayList<>();
        if (isEmpty(text) || isEmpty(sub)) {
            return index;
        }
        int i = text.indexOf(sub);
        while (i >= 0) {
            index.add(i);
            // Resuming after the whole match keeps hits from overlapping: in "aaaa" with "aa" the
            // result is [0, 2], not [0, 1, 2].
            i = text.indexOf(sub, i + sub.length());
        }
        return index;
    }

    /**
     * 金额后的单位（最后一个字，如“元”）缩小显示
     */
    public static void UpdataTextSize(TextView textView) {
        CharSequence text = textView.getText();
        // With fewer than two characters there is no amount beside the unit, so the text is left
        // unstyled.
        if (text == null || text.length() < 2) {
            return;
        }
        SpannableString span = new SpannableString(text);
        // Only the final character is set to half size, so "12.50元" keeps "12.50" at full size.
        span.setSpan(new RelativeSizeSpan(0.5f), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
