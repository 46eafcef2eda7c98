// Stand-in for the absent IM SDK (io.rong.*): base of every message type.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.MessageTag;

/**
 * A message type is a subclass annotated with {@link MessageTag}. {@link #encode()} gives its JSON
 * bytes; the IM cloud rebuilds a copy for each receiver through the subclass's public
 * {@code (byte[])} constructor or, when it has none, its no-argument constructor followed by
 * {@link #decode(byte[])}.
 */
public abstract class MessageContent implements Parcelable {

    protected static final Charset UTF8 = Charset.forName("UTF-8");

    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;

    public MessageContent() {
    }

    public abstract byte[] encode();

    /** Reads the fields this base keeps ("user", "mentionedInfo") from encoded JSON bytes. */
    public void decode(byte[] data) {
        decodeJson(data, true);
    }

    /**
     * Parses encoded bytes for a subclass's {@link #decode(byte[])} and reads the base's fields from
     * them; bytes that are not JSON give null when lenient, else an IllegalArgumentException.
     */
    protected final JSONObject decodeJson(byte[] data, boolean lenient) {
        JSONObject json;
        try {
            json = new JSONObject(new String(data, UTF8));
        } catch (JSONException e) {
            if (lenient) {
                return null;
            }
            throw new IllegalArgumentException(e);
        }
        try {
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
            if (json.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            // Malformed base fields: left unread.
        }
        return json;
    }

    /**
     * Encodes a subclass's fields, given as key, value pairs (null values left out; values other
     * than numbers and booleans as their text), and the base's fields as JSON bytes.
     */
    protected byte[] encodeJson(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                Object value = keyValues[i + 1];
                if (value != null) {
                    json.put((String) keyValues[i],
                            value instanceof Number || value instanceof Boolean ? value : value.toString());
                }
            }
            putBaseFields(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(UTF8);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            if (!TextUtils.isEmpty(userInfo.getName())) {
                json.put("name", userInfo.getName());
            }
            if (userInfo.getPortraitUri() != null) {
                json.put("portrait", userInfo.getPortraitUri().toString());
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        String id = json.optString("id", null);
        if (id == null) {
            return null;
        }
        String portrait = json.optString("portrait", null);
        return new UserInfo(id, json.optString("name", null), portrait == null ? null : Uri.parse(portrait));
    }

    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", mentionedInfo.getType().getValue());
            if (mentionedInfo.getMentionedUserIdList() != null) {
                json.put("userIdList", new JSONArray(mentionedInfo.getMentionedUserIdList()));
            }
            if (mentionedInfo.getMentionedContent() != null) {
                json.put("mentionedContent", mentionedInfo.getMentionedContent());
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject json) {
        List<String> ids = null;
        JSONArray array = json.optJSONArray("userIdList");
        if (array != null) {
            ids = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        }
        return new MentionedInfo(MentionedInfo.MentionedType.setValue(json.optInt("type")), ids,
                json.optString("mentionedContent", null));
    }

    /** Adds the base's fields ("user", "mentionedInfo") to a subclass's JSON before encoding. */
    protected void putBaseFields(JSONObject json) throws JSONException {
        JSONObject user = getJSONUserInfo();
        if (user != null) {
            json.put("user", user);
        }
        JSONObject mention = getJsonMentionInfo();
        if (mention != null) {
            json.put("mentionedInfo", mention);
        }
    }

    /** The object name from the class's {@link MessageTag}, or null when it has none. */
    public static String objectNameOf(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    /** Rebuilds a message of the given type from its encoded bytes. */
    public static MessageContent newInstance(Class<? extends MessageContent> type, byte[] data) {
        try {
            try {
                return type.getConstructor(byte[].class).newInstance((Object) data);
            } catch (NoSuchMethodException e) {
                MessageContent content = type.getConstructor().newInstance();
                content.decode(data);
                return content;
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot decode " + type.getName(), e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
