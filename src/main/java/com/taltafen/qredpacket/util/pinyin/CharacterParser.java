/*
 * A lazily created singleton that wraps a name in a SpannableStringBuilder and colors the first
 * case-insensitive match of a filter; the group-name variant delegates to the same method.
 */
package com.taltafen.qredpacket.util.pinyin;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 搜索结果中把命中的关键字标成蓝色
 */
public class CharacterParser {

    /**
     * Parsed once when the class loads, not on every call.
     */
    private static final int HIGHLIGHT = Color.parseColor("#0099ff");
    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * name 中与 filter 相同（不区分大小写）的第一段标色
     */
    public CharSequence getColoredName(String filter, String name) {
        if (name == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        // An empty filter returns the name unstyled rather than spanning a zero-length range.
        if (filter == null || filter.length() == 0) {
            return builder;
        }
        // Both sides are lowercased, so "Ab" matches "aB"; filter "sky" in "Blue Sky" colors
        // indices 5 to 8.
        int start = name.toLowerCase().indexOf(filter.toLowerCase());
        if (start >= 0) {
            builder.setSpan(new ForegroundColorSpan(HIGHLIGHT), start, start + filter.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 群名称中命中的关键字标色
     */
    public CharSequence getColoredGroupName(String filter, String groupName) {
        return getColoredName(filter, groupName);
    }
}
