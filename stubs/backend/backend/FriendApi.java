package backend;

// Backend stand-in: users as others see them, friend requests and friendships, remark names, friend
// groups, blacklists, phone-book matching and mass messages to friends. Friend notices reach the
// target as IM text messages from the system user KTConstant.FriendNotify.

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltafen.qredpacket.base.KTConstant;

import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

public class FriendApi {
    /** Relation status as the app reads it: request sent, request received, friends. */
    static final String SENT = "10";
    static final String RECEIVED = "11";
    static final String FRIENDS = "20";
    static final String DEFAULT_GROUP = "我的好友";
    /** Appended to every mass message, as the app's own group mass-send does. */
    static final String MASS_SUFFIX = "......撩魅群发助手";

    private final Backend backend;
    private final Store store;
    /** owner id -> other id -> the owner's side of the relation */
    private final Map<String, Map<String, Rel>> relations = new HashMap<>();
    /** owner id -> friend groups; the first one is the default group */
    private final Map<String, List<FGroup>> friendGroups = new HashMap<>();
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    /** (group id, user id) -> member of that chat group; the groups API sets it. */
    private BiPredicate<String, String> groupMember = (gid, uid) -> false;
    private int nextGroupId = 1;

    static class Rel {
        String status;
        String message = "";
        String displayName = "";
        String groupId;
        long updatedAt;
    }

    static class FGroup {
        String id;
        String u_zh;
        String name;
    }

    FriendApi(Backend b) {
        backend = b;
        store = b.store;
        b.on("GetUserInfoById", r -> {
            r.user();
            return user(find(r.str("username")));
        });
        b.on("GetUserInfoById1", r -> viewOf(r.user(), find(r.str("username"))));
        b.on("Friend_view", r -> viewOf(r.user(), byHhNo(r.str("hhNo"))));
        b.on("GetUserInfoFromPhone", this::fromPhone);
        b.on("SendFriendInvitation", this::invite);
        b.on("FriendInvitationList", r -> invitations(r.user()));
        b.on("AgreeFriends", r -> {
            UserRec me = r.user();
            agree(me, find(r.str("friendId")));
            return null;
        });
        b.on("SetFriendDisplayName", this::setDisplayName);
        b.on("Add_to_blacklist", r -> {
            UserRec me = r.user();
            blacklist(me).add(find(r.str("username")).u_id);
            return null;
        });
        b.on("Remove_from_blacklist", r -> {
            UserRec me = r.user();
            blacklist(me).remove(find(r.str("username")).u_id);
            return null;
        });
        b.on("Blacklist", r -> {
            List<Object> list = new ArrayList<>();
            for (String id : blacklist(r.user())) {
                list.add(user(store.users.get(id)));
            }
            return list;
        });
        b.on("Friendlist_add_group", this::friendsByGroup);
        b.on("FriendGroupList", r -> groups(r.user()));
        b.on("SetFriendGroup", this::setFriendGroup);
        b.on("AddFriendGroup", this::addFriendGroup);
        b.on("EditFriendGroup", this::editFriendGroup);
        b.on("DelFriendGroup", this::delFriendGroup);
        b.on("MatchPhoneBook", this::matchPhoneBook);
        b.on("MassHairUserMsg", r -> mass(r, TextMessage.obtain(text(r, "msg") + MASS_SUFFIX)));
        b.on("MassHairUserImgMsg", r -> {
            Uri uri = Uri.parse(text(r, "imageUri"));
            ImageMessage image = ImageMessage.obtain(uri, null);
            image.setRemoteUri(uri);
            return mass(r, image);
        });
    }

    // ---------------------------------------------------------------- test hooks

    /** Makes the two users friends at once (no request, no notice). */
    public void makeFriends(String aId, String bId) {
        synchronized (backend) {
            befriend(find(aId), find(bId));
        }
    }

    /** The relation status userId sees towards otherId ("10", "11", "20"), or null. */
    public String relation(String userId, String otherId) {
        synchronized (backend) {
            Rel rel = rel(userId, otherId);
            return rel == null ? null : rel.status;
        }
    }

    /** fromId asks toId to be friends, as SendFriendInvitation does for fromId. */
    public void sendRequest(String fromId, String toId, String message) {
        synchronized (backend) {
            UserRec me = find(fromId);
            relFor(me, toId).status = SENT;
            Rel theirs = relFor(find(toId), fromId);
            theirs.status = RECEIVED;
            theirs.message = message;
            notice(find(toId), name(me) + " 请求添加你为好友");
        }
    }

    /** What userId sees of otherId: remark name, friend group name, blacklist flag (as GetUserInfoById1). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> view(String userId, String otherId) {
        synchronized (backend) {
            return (Map<String, Object>) viewOf(find(userId), find(otherId));
        }
    }

    /** Called by the groups API: tells whether a user is a member of a chat group. */
    public void setGroupMembership(BiPredicate<String, String> isMember) {
        synchronized (backend) {
            groupMember = isMember;
        }
    }

    // ---------------------------------------------------------------- users

    /** The user with this u_id, or status 404. */
    UserRec find(String id) {
        UserRec u = store.users.get(id);
        if (u == null) {
            throw new Req.Fail("404", "用户不存在");
        }
        return u;
    }

    private UserRec byHhNo(String hhNo) {
        for (UserRec u : store.users.values()) {
            if (!hhNo.isEmpty() && hhNo.equals(u.hhNo)) {
                return u;
            }
        }
        throw new Req.Fail("404", "用户不存在");
    }

    /** A user as the app's response classes read it. */
    static Map<String, String> user(UserRec u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", u.u_id);
        m.put("nickname", u.u_name);
        m.put("portraitUri", u.u_headimgurl);
        m.put("hhNo", u.hhNo);
        m.put("signature", u.signature);
        return m;
    }

    /** The user with the viewer's remark name, friend group and blacklist flag. */
    private Object viewOf(UserRec me, UserRec u) {
        Rel rel = rel(me.u_id, u.u_id);
        boolean friend = rel != null && FRIENDS.equals(rel.status);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", user(u));
        m.put("displayName", friend && !rel.displayName.isEmpty() ? rel.displayName : u.u_name);
        FGroup group = friend ? group(me, rel.groupId) : null;
        m.put("groupId", group == null ? "" : group.id);
        m.put("groupName", group == null ? "" : group.name);
        m.put("black", blacklist(me).contains(u.u_id) ? "1" : "0");
        return m;
    }

    /** By phone number or ID number. */
    private Object fromPhone(Req r) {
        r.user();
        String key = r.str("phone");
        UserRec found = store.byPhone(key);
        found = found != null ? found : byHhNo(key);
        if ("0".equals(key.equals(found.u_sj) ? found.phone_search : found.hhNo_search)) {
            throw new Req.Fail("404", "用户不存在");
        }
        return user(found);
    }

    // ---------------------------------------------------------------- requests and friends

    private Rel rel(String ownerId, String otherId) {
        Map<String, Rel> m = relations.get(ownerId);
        return m == null ? null : m.get(otherId);
    }

    private Rel relFor(UserRec owner, String otherId) {
        Map<String, Rel> m = relations.get(owner.u_id);
        if (m == null) {
            m = new LinkedHashMap<>();
            relations.put(owner.u_id, m);
        }
        Rel rel = m.get(otherId);
        if (rel == null) {
            rel = new Rel();
            rel.groupId = groups(owner).get(0).id;
            m.put(otherId, rel);
        }
        rel.updatedAt = System.currentTimeMillis();
        return rel;
    }

    private boolean friends(UserRec a, UserRec b) {
        Rel rel = rel(a.u_id, b.u_id);
        return rel != null && FRIENDS.equals(rel.status);
    }

    private Object invite(Req r) {
        UserRec me = r.user();
        UserRec to = find(r.str("username"));
        String message = r.str("message");
        if (to == me) {
            throw new Req.Fail("402", "不能添加自己为好友");
        }
        if (friends(me, to)) {
            throw new Req.Fail("400", "你们已经是好友");
        }
        if (blacklist(to).contains(me.u_id)) {
            throw new Req.Fail("401", "对方已将你加入黑名单");
        }
        if (message.length() > 100) {
            throw new Req.Fail("403", "验证信息过长");
        }
        Rel mine = relFor(me, to.u_id);
        mine.status = SENT;
        mine.message = message;
        Rel theirs = relFor(to, me.u_id);
        theirs.status = RECEIVED;
        theirs.message = message;
        notice(to, name(me) + " 请求添加你为好友" + (message.isEmpty() ? "" : "：" + message));
        return null;
    }

    /** Requests received and sent, newest first: user, status, message, updatedAt. */
    private Object invitations(UserRec me) {
        List<Object> list = new ArrayList<>();
        Map<String, Rel> m = relations.get(me.u_id);
        if (m != null) {
            for (Map.Entry<String, Rel> e : m.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("user", user(store.users.get(e.getKey())));
                item.put("status", e.getValue().status);
                item.put("message", e.getValue().message);
                item.put("updatedAt", date(e.getValue().updatedAt));
                list.add(0, item);
            }
        }
        return list;
    }

    private void agree(UserRec me, UserRec from) {
        Rel rel = rel(me.u_id, from.u_id);
        if (rel == null || !RECEIVED.equals(rel.status)) {
            throw new Req.Fail("404", "没有该好友请求");
        }
        befriend(me, from);
        notice(from, name(me) + " 已同意你的好友请求");
    }

    private void befriend(UserRec a, UserRec b) {
        relFor(a, b.u_id).status = FRIENDS;
        relFor(b, a.u_id).status = FRIENDS;
    }

    private void notice(UserRec to, String text) {
        ImCloud.get().post(KTConstant.FriendNotify, Conversation.ConversationType.PRIVATE, to.u_id,
                TextMessage.obtain(text));
    }

    private static String name(UserRec u) {
        return u.u_name.isEmpty() ? u.u_zh : u.u_name;
    }

    private Object setDisplayName(Req r) {
        UserRec me = r.user();
        UserRec friend = find(r.str("username"));
        if (!friends(me, friend)) {
            throw new Req.Fail("404", "对方不是你的好友");
        }
        relFor(me, friend.u_id).displayName = r.str("displayName").trim();
        return null;
    }

    private Set<String> blacklist(UserRec owner) {
        Set<String> set = blacklists.get(owner.u_id);
        if (set == null) {
            set = new LinkedHashSet<>();
            blacklists.put(owner.u_id, set);
        }
        return set;
    }

    /** Every friend group with its relations; ismember "1" when the friend is in chat group gid. */
    private Object friendsByGroup(Req r) {
        UserRec me = r.user();
        String gid = r.str("gid");
        Map<String, Rel> m = relations.get(me.u_id);
        List<Object> list = new ArrayList<>();
        for (FGroup g : groups(me)) {
            List<Object> users = new ArrayList<>();
            if (m != null) {
                for (Map.Entry<String, Rel> e : m.entrySet()) {
                    Rel rel = e.getValue();
                    if (!g.id.equals(rel.groupId)) {
                        continue;
                    }
                    UserRec u = store.users.get(e.getKey());
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("status", rel.status);
                    item.put("user", user(u));
                    item.put("displayName", rel.displayName.isEmpty() ? u.u_name : rel.displayName);
                    item.put("updatedAt", date(rel.updatedAt));
                    item.put("signature", u.signature);
                    item.put("ismember", !gid.isEmpty() && groupMember.test(gid, u.u_id) ? "1" : "0");
                    users.add(item);
                }
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("groupName", g.name);
            group.put("l_user", users);
            list.add(group);
        }
        return list;
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(time));
    }

    // ---------------------------------------------------------------- friend groups

    private List<FGroup> groups(UserRec owner) {
        List<FGroup> list = friendGroups.get(owner.u_id);
        if (list == null) {
            list = new ArrayList<>();
            friendGroups.put(owner.u_id, list);
            list.add(newGroup(owner, DEFAULT_GROUP));
        }
        return list;
    }

    private FGroup newGroup(UserRec owner, String name) {
        FGroup g = new FGroup();
        g.id = String.valueOf(nextGroupId++);
        g.u_zh = owner.u_zh;
        g.name = name;
        return g;
    }

    private FGroup group(UserRec owner, String id) {
        for (FGroup g : groups(owner)) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        throw Req.fail("分组不存在");
    }

    private Object setFriendGroup(Req r) {
        UserRec me = r.user();
        UserRec friend = find(r.str("friendId"));
        if (!friends(me, friend)) {
            throw Req.fail("对方不是你的好友");
        }
        relFor(me, friend.u_id).groupId = group(me, r.str("id")).id;
        return null;
    }

    private String groupName(Req r, UserRec me, FGroup self) {
        String name = r.str("name").trim();
        if (name.isEmpty()) {
            throw Req.fail("请输入分组名称");
        }
        for (FGroup g : groups(me)) {
            if (g != self && g.name.equals(name)) {
                throw Req.fail("分组名称已存在");
            }
        }
        return name;
    }

    private Object addFriendGroup(Req r) {
        UserRec me = r.user();
        groups(me).add(newGroup(me, groupName(r, me, null)));
        return groups(me);
    }

    private Object editFriendGroup(Req r) {
        UserRec me = r.user();
        FGroup g = group(me, r.str("id"));
        g.name = groupName(r, me, g);
        return groups(me);
    }

    /** The default group stays; the friends of a deleted group go back to it. */
    private Object delFriendGroup(Req r) {
        UserRec me = r.user();
        FGroup g = group(me, r.str("id"));
        List<FGroup> list = groups(me);
        if (g == list.get(0)) {
            throw Req.fail("默认分组不能删除");
        }
        list.remove(g);
        Map<String, Rel> m = relations.get(me.u_id);
        if (m != null) {
            for (Rel rel : m.values()) {
                if (g.id.equals(rel.groupId)) {
                    rel.groupId = list.get(0).id;
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- phone book and mass messages

    /** phones: [{pname, phone}] -> the registered ones as PhoneBookEntry fields, friend "1"/"0". */
    private Object matchPhoneBook(Req r) {
        UserRec me = r.user();
        List<Object> list = new ArrayList<>();
        JsonElement phones = r.p.get("phones");
        if (phones != null && phones.isJsonArray()) {
            for (JsonElement e : phones.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                UserRec u = store.byPhone(Req.str(o, "phone"));
                if (u == null || u == me) {
                    continue;
                }
                Map<String, String> m = new LinkedHashMap<>();
                m.put("u_zh", u.u_zh);
                m.put("u_sj", u.u_sj);
                m.put("u_headimgurl", u.u_headimgurl);
                m.put("u_name", u.u_name);
                m.put("avatar", u.u_headimgurl);
                m.put("pname", Req.str(o, "pname"));
                m.put("friend", friends(me, u) ? "1" : "0");
                list.add(m);
            }
        }
        return list;
    }

    private static String text(Req r, String key) {
        String s = r.str(key);
        if (s.trim().isEmpty()) {
            throw Req.fail("群发内容不能为空");
        }
        return s;
    }

    /** Sends the content from the caller to each friend in memberIds (not to one who blacklisted the caller). */
    private Object mass(Req r, io.rong.imlib.model.MessageContent content) {
        UserRec me = r.user();
        JsonElement ids = r.p.get("memberIds");
        JsonArray array = ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray();
        if (array.size() == 0) {
            throw Req.fail("请选择群发对象");
        }
        for (JsonElement e : array) {
            UserRec u = store.users.get(e.getAsString());
            if (u != null && friends(me, u) && !blacklist(u).contains(me.u_id)) {
                ImCloud.get().post(me.u_id, Conversation.ConversationType.PRIVATE, u.u_id, content);
            }
        }
        return null;
    }
}
