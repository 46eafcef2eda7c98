/*
 * Converts text to pinyin by taking the first reading of each character, and builds a name
 * ordering on top of that for the list comparators. readings is the shared lookup, which
 * HanziToPinyin also uses, and the output format is configured once in a static block.
 * compareNames sorts names whose pinyin starts with A–Z before all others, then by plain string
 * order.
 */
package com.taltafen.qredpacket.util.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调）
 */
public class HanyuPinyin {

    private static HanyuPinyin instance;
    /**
     * Static and shared by every call, so all lookups give lowercase, toneless output with ü as v.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized HanyuPinyin getInstance() {
        if (instance == null) {
            instance = new HanyuPinyin();
        }
        return instance;
    }

    /**
     * 每个汉字取第一个读音连起来，其他字符原样保留，例如“张三abc”→“zhangsanabc”
     */
    public String getStringPinYin(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String[] readings = readings(c);
            if (readings != null && readings.length > 0) {
                // Only the first reading is used, so for a polyphonic character the order pinyin4j
                // returns decides the spelling.
                sb.append(readings[0]);
            } else {
                // Non-Chinese characters pass through unchanged and keep their case until
                // compareNames uppercases the key.
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 一个汉字的全部读音；不是汉字时为 null
     */
    static String[] readings(char c) {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format error is reported as null, like a non-Chinese character, so callers handle
            // both the same way.
            return null;
        }
    }

    /**
     * 按拼音排序名字，首字母不是 A-Z 的（归到“#”）排在最后
     */
    public static int compareNames(String a, String b) {
        String ka = getInstance().getStringPinYin(a).toUpperCase();
        String kb = getInstance().getStringPinYin(b).toUpperCase();
        // Empty keys and keys starting with a digit or symbol count as other: comparing 张 (ZHANG)
        // with "1" gives -1, so 张 comes first; a null name becomes "" and also sorts last.
        boolean otherA = ka.length() == 0 || ka.charAt(0) < 'A' || ka.charAt(0) > 'Z';
        boolean otherB = kb.length() == 0 || kb.charAt(0) < 'A' || kb.charAt(0) > 'Z';
        if (otherA != otherB) {
            return otherA ? 1 : -1;
        }
        // Within the same group the uppercased pinyin is compared character by character, so "LI"
        // comes before "LIU".
        return ka.compareTo(kb);
    }

    /**
     * 显示名为空时用 name
     */
    public static String nameOf(String displayName, String name) {
        // A null or empty display name falls back to name, which may itself be null.
        return displayName == null || displayName.length() == 0 ? name : displayName;
    }
}
