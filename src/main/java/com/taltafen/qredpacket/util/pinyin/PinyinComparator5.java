/*
 * Orders groups by the pinyin of their name with HanyuPinyin.compareNames, with non-letter names
 * last.
 */
package com.taltafen.qredpacket.util.pinyin;

import java.util.Comparator;

import cn.rongcloud.im.db.Groups;

/**
 * 群组按群名拼音排序
 */
public class PinyinComparator5 implements Comparator<Groups> {

    @Override
    public int compare(Groups o1, Groups o2) {
        return HanyuPinyin.compareNames(o1.getName(), o2.getName());
    }
}
