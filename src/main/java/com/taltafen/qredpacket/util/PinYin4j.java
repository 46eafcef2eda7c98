/*
 * Expands a string into every spelling you can get by choosing one pinyin reading per character,
 * so a name with polyphonic characters can be found under any of its readings. Both public methods
 * call combine, which builds the set as a running cross product: each character's readings, or
 * just their first letters, are appended to every prefix collected so far. Characters with no
 * reading contribute themselves in lower case. The format object is set up once in the constructor
 * and shared by all later calls.
 */
package com.taltafen.qredpacket.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 名字的拼音写法（多音字给出所有组合），用于按拼音搜索
 */
public class PinYin4j {

    /**
     * Shared by every lookup: lowercase, no tone marks and ü written as v, so readings contain
     * only ASCII letters.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinYin4j() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 全拼，例如“重庆”→{"zhongqing", "chongqing"}
     */
    public Set<String> getPinyin(String src) {
        return combine(src, false);
    }

    /**
     * 首字母，例如“重庆”→{"zq", "cq"}
     */
    public Set<String> getAllPinyin(String src) {
        return combine(src, true);
    }

    private Set<String> combine(String src, boolean initialsOnly) {
        // Seeding with one empty string makes the first character's parts become the results
        // directly; null or empty input returns {""}.
        Set<String> result = new HashSet<>();
        result.add("");
        if (src == null) {
            return result;
        }
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            // A set, so readings that share an initial collapse: two readings both starting with z
            // add one "z" in initials mode.
            Set<String> parts = new LinkedHashSet<>();
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (readings == null || readings.length == 0) {
                parts.add(String.valueOf(Character.toLowerCase(c)));
            } else {
                for (String reading : readings) {
                    parts.add(initialsOnly ? reading.substring(0, 1) : reading);
                }
            }
            // The result grows to the product of the per-character counts, so two characters with
            // two readings each give up to four strings.
            Set<String> next = new HashSet<>();
            for (String prefix : result) {
                for (String part : parts) {
                    next.add(prefix + part);
                }
            }
            result = next;
        }
        return result;
    }
}
