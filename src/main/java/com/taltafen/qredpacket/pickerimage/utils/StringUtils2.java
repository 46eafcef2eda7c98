/*
 * Checks for null or empty strings, and for null or whitespace-only strings.
 */
package com.taltafen.qredpacket.pickerimage.utils;

/**
 * 字符串判空
 */
public class StringUtils2 {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlank(String str) {
        // trim() drops every char up to U+0020, so a string of only spaces and tabs counts as
        // blank.
        return str == null || str.trim().length() == 0;
    }
}
