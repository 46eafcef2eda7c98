package com.taltafen.qredpacket.util.query;

import com.taltafen.qredpacket.util.pinyin.HanyuPinyin;

/**
 * 关键字匹配（不区分大小写）
 */
public class TextSearcher {

    /**
     * @param matchPinyin 为 true 时 text 的拼音包含 key 也算命中
     * @return text 或 key 为空时 false
     */
    public static boolean contains(boolean matchPinyin, String text, String key) {
        if (text == null || text.length() == 0 || key == null || key.length() == 0) {
            return false;
        }
        String lowerKey = key.toLowerCase();
        if (text.toLowerCase().contains(lowerKey)) {
            return true;
        }
        return matchPinyin && HanyuPinyin.getInstance().getStringPinYin(text).toLowerCase().contains(lowerKey);
    }
}
