/*
 * Orders group members by the pinyin of their group nickname, falling back to their name when the
 * nickname is null or empty, through HanyuPinyin.compareNames.
 */
package com.taltafen.qredpacket.util.pinyin;

import java.util.Comparator;

import cn.rongcloud.im.db.GroupMember;

/**
 * 群成员按名字（群昵称优先）拼音排序
 */
public class PinyinComparator2 implements Comparator<GroupMember> {

    @Override
    public int compare(GroupMember o1, GroupMember o2) {
        return HanyuPinyin.compareNames(HanyuPinyin.nameOf(o1.getDisplayName(), o1.getName()),
                HanyuPinyin.nameOf(o2.getDisplayName(), o2.getName()));
    }
}
