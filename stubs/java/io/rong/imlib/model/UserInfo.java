// Stand-in for the absent IM SDK (io.rong.*): a user's id, name and portrait as the IM layer knows them.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo extends NamedPortrait implements Parcelable {

    private String id;

    public UserInfo(String id, String name, Uri portraitUri) {
        super(name, portraitUri);
        this.id = id;
    }

    public UserInfo(Parcel in) {
        this(in.readString(), in.readString(), uri(in.readString()));
    }

    private static Uri uri(String s) {
        return s == null ? null : Uri.parse(s);
    }

    public String getUserId() {
        return id;
    }

    public void setUserId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(getName());
        dest.writeString(getPortraitUri() == null ? null : getPortraitUri().toString());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
