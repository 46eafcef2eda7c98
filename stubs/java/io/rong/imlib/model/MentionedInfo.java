// Stand-in for the absent IM SDK (io.rong.*): who a message mentions (@all or a list of user ids).
package io.rong.imlib.model;

import java.util.List;

public class MentionedInfo {

    public enum MentionedType {
        NONE(0), ALL(1), PART(2);

        private final int value;

        MentionedType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MentionedType setValue(int value) {
            for (MentionedType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return NONE;
        }
    }

    private MentionedType type;
    private List<String> userIdList;
    private String mentionedContent;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        this.userIdList = userIdList;
        this.mentionedContent = mentionedContent;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return userIdList;
    }

    public String getMentionedContent() {
        return mentionedContent;
    }
}
