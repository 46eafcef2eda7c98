/*
 * Carries one friend as an IM UserInfo with extra fields for the remark name, relation status,
 * update time, search spellings, signature, hhNo, letters and ismember. SealUserInfoManager builds
 * it with the long constructor, while letters and ismember are set only through their setters or
 * the parcel. It is parceled by writing the user's id, name and portrait and then each extra
 * field, and CREATOR reads them back in the same order.
 */
package cn.rongcloud.im.db;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.imlib.model.UserInfo;

/**
 * A friend of the current user, as SealUserInfoManager keeps it: the IM user (id, name,
 * portrait) plus the remark name, relation status and the search helpers (spellings, letter).
 */
public class Friend extends UserInfo {

    private String displayName;
    private String region;
    private String phoneNumber;
    private String status;
    /**
     * Milliseconds as SealUserInfoManager parses them, or 0 when the update time was absent or
     * unreadable.
     */
    private long timestamp;
    private String nameSpelling;
    private String displayNameSpelling;
    private String signature;
    private String hhNo;
    private String letters;
    private String ismember;

    /**
     * The shorter constructors leave every extra field null and timestamp 0.
     */
    public Friend(String userId, String name, Uri portraitUri) {
        super(userId, name, portraitUri);
    }

    public Friend(String userId, String name, Uri portraitUri, String displayName) {
        super(userId, name, portraitUri);
        this.displayName = displayName;
    }

    public Friend(String userId, String name, Uri portraitUri, String displayName, String region,
                  String phoneNumber, String status, long timestamp, String nameSpelling,
                  String displayNameSpelling, String signature, String hhNo) {
        super(userId, name, portraitUri);
        this.displayName = displayName;
        this.region = region;
        this.phoneNumber = phoneNumber;
        this.status = status;
        this.timestamp = timestamp;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
        this.signature = signature;
        this.hhNo = hhNo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** True when the current user gave this friend a remark name. */
    public boolean isExitsDisplayName() {
        // SealUserInfoManager puts the nickname here when there is no remark, so for its friends
        // this is true whenever the nickname is non-empty.
        return !TextUtils.isEmpty(displayName);
    }

    public String getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }

    public String getSignature() {
        return signature;
    }

    public String getHhNo() {
        return hhNo;
    }

    public void setHhNo(String hhNo) {
        this.hhNo = hhNo;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getIsmember() {
        return ismember;
    }

    public void setIsmember(String ismember) {
        this.ismember = ismember;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUserId());
        dest.writeString(getName());
        // The portrait is written as a Parcelable with its class, so the reader needs Uri's class
        // loader.
        dest.writeParcelable(getPortraitUri(), flags);
        dest.writeString(displayName);
        dest.writeString(region);
        dest.writeString(phoneNumber);
        dest.writeString(status);
        dest.writeLong(timestamp);
        dest.writeString(nameSpelling);
        dest.writeString(displayNameSpelling);
        dest.writeString(signature);
        dest.writeString(hhNo);
        dest.writeString(letters);
        dest.writeString(ismember);
    }

    public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the written order: id,
            // name, portrait, displayName, region, phone, status, timestamp, the two spellings,
            // signature and hhNo.
            Friend friend = new Friend(in.readString(), in.readString(),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readLong(),
                    in.readString(), in.readString(), in.readString(), in.readString());
            // letters and ismember are not constructor parameters, so they are read last, as they
            // were written, and assigned directly.
            friend.letters = in.readString();
            friend.ismember = in.readString();
            return friend;
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}
