/*
 * Lazily created singleton comparator whose compare reduces each Friend to one name and leaves the
 * whole ordering to HanyuPinyin.compareNames.
 */
package cn.rongcloud.im.server.pinyin;

import com.taltafen.qredpacket.util.pinyin.HanyuPinyin;

import java.util.Comparator;

import cn.rongcloud.im.db.Friend;

/**
 * 好友按显示名（备注优先）的拼音排序，首字母不是 A-Z 的排在最后
 */
public class PinyinComparator implements Comparator<Friend> {

    private static PinyinComparator instance;

    public static synchronized PinyinComparator getInstance() {
        if (instance == null) {
            instance = new PinyinComparator();
        }
        return instance;
    }

    @Override
    public int compare(Friend o1, Friend o2) {
        // Each side's name is whatever HanyuPinyin.nameOf picks from the display name and the
        // plain name, so both friends are compared by the same rule.
        return HanyuPinyin.compareNames(HanyuPinyin.nameOf(o1.getDisplayName(), o1.getName()),
                HanyuPinyin.nameOf(o2.getDisplayName(), o2.getName()));
    }
}
