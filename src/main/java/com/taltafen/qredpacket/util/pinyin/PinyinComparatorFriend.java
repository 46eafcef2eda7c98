/*
 * Orders friends by the pinyin of their display name, or of their name when that is empty, using
 * HanyuPinyin.compareNames.
 */
package com.taltafen.qredpacket.util.pinyin;

import java.util.Comparator;

import cn.rongcloud.im.db.Friend;

/**
 * 好友按显示名（备注优先）拼音排序
 */
public class PinyinComparatorFriend implements Comparator<Friend> {

    @Override
    public int compare(Friend o1, Friend o2) {
        return HanyuPinyin.compareNames(HanyuPinyin.nameOf(o1.getDisplayName(), o1.getName()),
                HanyuPinyin.nameOf(o2.getDisplayName(), o2.getName()));
    }
}
