package backend;

// Backend stand-in: chat extras. Each user's saved stickers (face pictures, served at /img/<name>),
// shakes (震) of a contact or of a whole group and the "shaken online" reminder, posted through the
// IM cloud, and the server's own broadcasts into a chat: award notices (BJMessage) and game share
// cards. Group roles and names come from the groups API (GetGroupMemberInfo / GetGroupInfo).

import cn.rongcloud.im.message.ExtraMessage;
import cn.rongcloud.im.message.ShakeMessage;
import cn.rongcloud.im.message.ShakeNotifyMessage;
import cn.rongcloud.im.message.ShareMessage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.http.Url;

import io.rong.imkit.message.BJMessage;
import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatApi {
    /** A shake alert stays valid this long. */
    static final long SHAKE_LIFETIME = 60 * 1000L;

    private final Backend backend;
    private final Store store;
    private final List<Face> faces = new ArrayList<>();
    private int seq = 1;

    static class Face {
        String id;
        String u_id;
        String facePic;
        String firstPic;
        String isMoving;
    }

    ChatApi(Backend b) {
        backend = b;
        store = b.store;
        b.on("GetUserFacePic", r -> faces(r.user()));
        b.on("DelUserFacePic", this::delFace);
        b.on("SendSingleShakeMsg", this::shakeSingle);
        b.on("SendGroupShakeMsg", this::shakeGroup);
        b.on("SendShakeRemind", this::remind);
    }

    // ---- test hooks (the server's own side) ----

    /** Saves a sticker picture for the user ("0" still, "1" GIF); returns its id. */
    public String addFacePic(String uid, byte[] picture, String isMoving) {
        synchronized (backend) {
            Face f = new Face();
            f.id = String.valueOf(seq++);
            f.u_id = uid;
            String name = "face_" + f.id + ("1".equals(isMoving) ? ".gif" : ".jpg");
            store.images.put(name, picture);
            f.facePic = Url.host + "img/" + name;
            f.firstPic = f.facePic;
            f.isMoving = isMoving;
            faces.add(f);
            return f.id;
        }
    }

    /** The ids of the user's saved stickers. */
    public List<String> facePicIds(String uid) {
        synchronized (backend) {
            List<String> ids = new ArrayList<>();
            for (Face f : faces) {
                if (f.u_id.equals(uid)) {
                    ids.add(f.id);
                }
            }
            return ids;
        }
    }

    /**
     * An award notice from the system into a chat: text with "|"-separated parts to show red
     * (redOld -> redNew) and underlined (underOld -> underNew).
     */
    public void award(Conversation.ConversationType type, String targetId, String text, String redOld, String redNew,
                      String underOld, String underNew) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("Text", text);
        d.put("AwardInfo", "AwardInfo");
        d.put("RedTextOld", redOld);
        d.put("RedTextNew", redNew);
        d.put("UnderlineOld", underOld);
        d.put("UnderlineNew", underNew);
        ImCloud.get().post(KTConstant.SystemMsg, type, targetId, BJMessage.obtain(text, Backend.GSON.toJson(d)));
    }

    /** A game's share card posted by the user into a chat. */
    public void shareGame(String fromUid, Conversation.ConversationType type, String targetId, String gameImg,
                          String gameUrl) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("gameImg", gameImg);
        d.put("gameUrl", gameUrl);
        ShareMessage m = new ShareMessage();
        m.setContent("[分享]");
        m.setExtra(Backend.GSON.toJson(d));
        ImCloud.get().post(fromUid, type, targetId, m, "收到一条分享消息", null);
    }

    // ---- stickers ----

    private List<Map<String, String>> faces(UserRec me) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Face f : faces) {
            if (f.u_id.equals(me.u_id)) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", f.id);
                m.put("facePic", f.facePic);
                m.put("firstPic", f.firstPic);
                m.put("isMoving", f.isMoving);
                list.add(m);
            }
        }
        return list;
    }

    private Object delFace(Req r) {
        UserRec me = r.user();
        for (Iterator<Face> it = faces.iterator(); it.hasNext(); ) {
            Face f = it.next();
            if (f.id.equals(r.str("id")) && f.u_id.equals(me.u_id)) {
                it.remove();
                return null;
            }
        }
        throw Req.fail("表情不存在");
    }

    // ---- shakes ----

    private Object shakeSingle(Req r) {
        UserRec me = r.user();
        UserRec to = store.users.get(r.str("username"));
        if (to == null) {
            throw Req.fail("用户不存在");
        }
        if (to == me) {
            throw Req.fail("不能震自己");
        }
        ShakeMessage m = new ShakeMessage();
        m.setContent("[震一震]");
        post(me, Conversation.ConversationType.PRIVATE, to.u_id, null, m, shakeData("single", me, to.u_id, name(to)));
        return null;
    }

    private Object shakeGroup(Req r) {
        UserRec me = r.user();
        String gid = r.str("gid");
        int role = role(me, gid);
        if (role != 0 && role != 2) {
            throw Req.fail("您不是群主或管理员");
        }
        ShakeMessage m = new ShakeMessage();
        m.setContent("[震一震]");
        post(me, Conversation.ConversationType.GROUP, gid, null, m, shakeData("group", me, gid, groupName(me, gid)));
        return null;
    }

    /** The shaken user came online: "recipient" is who shook them, gid the group for a group shake. */
    private Object remind(Req r) {
        UserRec me = r.user();
        boolean single = "single".equals(r.str("target_type"));
        UserRec shaker = store.users.get(r.str("recipient"));
        if (shaker == null) {
            throw Req.fail("用户不存在");
        }
        ShakeNotifyMessage m = new ShakeNotifyMessage();
        m.setContent("[震上线]");
        Map<String, String> d = shakeData(single ? "single" : "group", me, shaker.u_id, name(shaker));
        // only the two it names (the shaken sender keeps its copy) get the notice
        List<String> to = java.util.Collections.singletonList(shaker.u_id);
        if (single) {
            post(me, Conversation.ConversationType.PRIVATE, shaker.u_id, to, m, d);
        } else {
            post(me, Conversation.ConversationType.GROUP, r.str("gid"), to, m, d);
        }
        return null;
    }

    private Map<String, String> shakeData(String targetType, UserRec sender, String recipient, String recipientName) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("target_type", targetType);
        d.put("sender", sender.u_id);
        d.put("senderName", name(sender));
        d.put("recipient", recipient);
        d.put("recipientName", recipientName);
        d.put("failureTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + SHAKE_LIFETIME)));
        return d;
    }

    /** Posts a shake or shake notice to the conversation, to the users {@code to} only when not null. */
    private void post(UserRec from, Conversation.ConversationType type, String target, List<String> to,
                      ExtraMessage m, Map<String, String> data) {
        String json = Backend.GSON.toJson(data);
        m.setExtra(json);
        ImCloud.get().post(from.u_id, type, target, to, m, name(from) + "正在震您上线", json);
    }

    private static String name(UserRec u) {
        return u.u_name == null || u.u_name.isEmpty() ? u.u_zh : u.u_name;
    }

    /** The user's role in the group (0 owner, 2 manager), or -1 when not a member / no such group. */
    private int role(UserRec me, String gid) {
        JsonObject p = new JsonObject();
        p.addProperty("gid", gid);
        p.addProperty("username", me.u_id);
        try {
            JsonElement e = backend.call("GetGroupMemberInfo", me, p);
            return e != null && e.isJsonObject() && e.getAsJsonObject().has("role")
                    ? e.getAsJsonObject().get("role").getAsInt() : -1;
        } catch (Req.Fail f) {
            return -1;
        }
    }

    private String groupName(UserRec me, String gid) {
        JsonObject p = new JsonObject();
        p.addProperty("gid", gid);
        JsonElement e = backend.call("GetGroupInfo", me, p);
        return e != null && e.isJsonObject() && e.getAsJsonObject().has("name")
                ? e.getAsJsonObject().get("name").getAsString() : gid;
    }
}
