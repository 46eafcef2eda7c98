/*
 * Lazily created singleton that keeps no state and passes each name straight to the HanyuPinyin
 * singleton; getInstance is synchronized, so concurrent first calls share one instance.
 */
package cn.rongcloud.im.server.pinyin;

import com.taltafen.qredpacket.util.pinyin.HanyuPinyin;

/**
 * 名字转拼音（存入本地库，供排序和搜索）
 */
public class CharacterParser {

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 全拼（小写），非汉字原样保留；null 返回 ""
     */
    public String getSpelling(String chs) {
        return HanyuPinyin.getInstance().getStringPinYin(chs);
    }
}
