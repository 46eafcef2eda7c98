package backend;

// Backend stand-in: chat groups. Groups with their settings, members (roles 0 owner, 1 member,
// 2 manager; mutes; join time and way), blacklists, notices, join applications and invitations
// waiting for approval, paid levels (prices, expiry, orders paid from the wallet) and clearing of
// inactive members. Every change of members is copied to the IM cloud (ImCloud.setGroupMembers) and, like a new
// name, told to the members by a group notification (Create, Add, Kicked, Rename).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltafen.qredpacket.base.KTConstant;

import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.TextMessage;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GroupApi {
    static final long DAY = 24L * 3600 * 1000;
    /** Levels: prod id, name, member limit, price per month (yuan). */
    static final String[][] LEVELS = {{"1", "普通群", "500", "0"}, {"2", "高级群", "1000", "30"}, {"3", "超级群", "3000", "60"}};
    /** Inactive-member clearing choices: days without a message. */
    static final String[][] ZOMBIE = {{"7", "7天未发言"}, {"15", "15天未发言"}, {"30", "30天未发言"}};

    private final Backend backend;
    private final Store store;
    final Map<String, G> groups = new LinkedHashMap<>();
    private final List<Ap> requests = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    /** Unique across the backends of one run, as a server's ids are (an earlier test's screens still listen by group id). */
    private static int nextGid = 1001;
    private int nextId = 1;

    static class G {
        String id, name, portrait = Store.defaultPortrait(), bulletin = "", creatorId, ctime, mtime;
        String viewFlag = "0", invitFlag = "0", nicknameFlag = "0", allowInvit = "0", allowQRcode = "0", isProhibit = "0";
        String prod = "1";
        long expire;
        final Map<String, M> members = new LinkedHashMap<>();
        final Set<String> black = new LinkedHashSet<>();
        final List<Map<String, String>> notices = new ArrayList<>();
    }

    static class M {
        String uid, displayName = "", enterWay;
        int role = 1;
        boolean gag;
        long addTime = System.currentTimeMillis();
    }

    /** A join application (invitator empty) or a member's invitation; handled by managers / the owner. */
    static class Ap {
        String id, gid, uid, invitator = "", reason = "", status = "0", handler = "", createTime;
        boolean forOwner;
    }

    GroupApi(Backend b) {
        backend = b;
        store = b.store;
        b.api(FriendApi.class).setGroupMembership((gid, uid) -> groups.containsKey(gid) && groups.get(gid).members.containsKey(uid));
        b.on("CreateGroup", this::create);
        b.on("GetGroups", r -> {
            UserRec me = r.user();
            List<Object> list = new ArrayList<>();
            for (G g : groups.values()) {
                if (g.members.containsKey(me.u_id)) {
                    list.add(info(g, me));
                }
            }
            return list;
        });
        b.on("GetGroupInfo", r -> info(group(r), r.user()));
        b.on("SetGroupName", r -> {
            G g = admin(r);
            g.name = need(r, "name");
            g.mtime = now();
            groupNotice(g, "Rename", g.name);
            return null;
        });
        b.on("SetGroupDesc", r -> {
            G g = admin(r);
            g.bulletin = r.str("desc");
            g.mtime = now();
            return null;
        });
        b.on("UpdateGroupAvatar", this::avatar);
        b.on("GetGroupMember", r -> {
            r.user();
            return members(group(r), null);
        });
        b.on("GetGroupMember_1", r -> {
            r.user();
            return members(group(r), r.str("sort"));
        });
        b.on("GetGroupMemberInfo", r -> {
            r.user();
            G g = group(r);
            M m = g.members.get(r.str("username"));
            if (m == null) {
                throw new Req.Fail("404", "该用户不是群成员");
            }
            Map<String, Object> o = member(m);
            o.put("keep_silence", m.gag ? "True" : "False");
            o.put("signature", store.users.get(m.uid).signature);
            return o;
        });
        b.on("AddGroupMember", this::addMembers);
        b.on("DeleGroupMember", this::deleteMembers);
        b.on("GetGroupListOfUser", this::listOfUser);
        b.on("GetGroupListAll", r -> {
            r.user();
            String gid = r.str("gid"), name = r.str("g_name");
            List<Object> list = new ArrayList<>();
            for (G g : groups.values()) {
                if (gid.isEmpty() ? !name.isEmpty() && g.name.contains(name) : gid.equals(g.id)) {
                    list.add(brief(g));
                }
            }
            return list;
        });
        b.on("EditGroupViewOther", r -> flag(r, "viewFlag"));
        b.on("EditGroupAllowInvit", r -> flag(r, "allowInvit"));
        b.on("UpdateGroupInvit", r -> flag(r, "invitFlag"));
        b.on("UpdateGroupNicknameFlag", r -> flag(r, "nicknameFlag"));
        b.on("EditGroupAllowQRcode", r -> flag(r, "allowQRcode"));
        b.on("EditGroupProhibit", r -> flag(r, "isProhibit"));
        b.on("SetGroupManager", r -> {
            G g = owner(r);
            M m = memberOf(g, r.str("username"));
            if (m.role != 0) {
                m.role = "1".equals(r.str("isManager")) ? 2 : 1;
            }
            return null;
        });
        b.on("TransferGroupOwner", r -> {
            G g = owner(r);
            M m = memberOf(g, r.str("username"));
            g.members.get(r.user().u_id).role = 1;
            m.role = 0;
            g.creatorId = m.uid;
            return null;
        });
        b.on("GetGroupBlackList", r -> {
            r.user();
            List<Object> list = new ArrayList<>();
            for (String id : group(r).black) {
                list.add(FriendApi.user(store.users.get(id)));
            }
            return list;
        });
        b.on("AddGroupBlack", r -> {
            G g = admin(r);
            UserRec u = userOf(r.str("username"));
            M m = g.members.get(u.u_id);
            if (m != null && (m.role == 0 || (m.role == 2 && g.members.get(r.user().u_id).role != 0))) {
                throw Req.fail("不能拉黑群主或管理员");
            }
            g.black.add(u.u_id);
            g.members.remove(u.u_id);
            sync(g, "Kicked");
            return null;
        });
        b.on("RemoveGroupBlack", r -> {
            admin(r).black.remove(r.str("username"));
            return null;
        });
        b.on("GroupGagAdd", r -> gag(r, true));
        b.on("GroupGagRemove", r -> gag(r, false));
        b.on("GroupNoticeAdd", r -> {
            G g = admin(r);
            Map<String, String> n = new LinkedHashMap<>();
            n.put("UserName", r.user().u_id);
            n.put("Text", need(r, "content"));
            n.put("Ctime", now());
            g.notices.add(n);
            g.bulletin = n.get("Text");
            g.mtime = n.get("Ctime");
            return null;
        });
        b.on("GetGroupEnterWay", r -> {
            r.user();
            return memberOf(group(r), r.str("username")).enterWay;
        });
        b.on("AddGroupApproval", this::apply);
        b.on("GetAdminGroupInvit", r -> requests(r, false));
        b.on("GetOwnerGroupInvit", r -> requests(r, true));
        b.on("GroupApproval", this::approveUsers);
        b.on("AgreeAdminGroupInvit", r -> decide(r, false, true));
        b.on("RefuseGroupApproval", r -> decide(r, false, false));
        b.on("AgreeOwnerGroupInvit", r -> decide(r, true, true));
        b.on("RefuseOwnerGroupInvit", r -> decide(r, true, false));
        b.on("DeleteAdminGroupInvit", r -> {
            UserRec me = r.user();
            Ap a = request(r.str("id"));
            role(groups.get(a.gid), me, 2);
            requests.remove(a);
            return null;
        });
        b.on("InitGroupUpgrade", r -> {
            r.user();
            return levelInfo(group(r));
        });
        b.on("GroupUpgrade", r -> buy(r, r.str("prod_id"), true));
        b.on("GroupDowngrade", r -> buy(r, r.str("prod_id"), false));
        b.on("GroupRenewal", r -> buy(r, group(r).prod, null));
        b.on("GetOrderUpgrade", this::orders);
        b.on("GetZombieDict", r -> {
            r.user();
            List<Object> list = new ArrayList<>();
            for (String[] z : ZOMBIE) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("param1", z[0]);
                m.put("codeName", z[1]);
                list.add(m);
            }
            return list;
        });
        b.on("ExecZombieClear", this::clearZombies);
        b.on("GetShareUrl", r -> {
            r.user();
            Map<String, String> m = new LinkedHashMap<>();
            m.put("param2", com.taltafen.qredpacket.http.Url.host + "share?u=");
            return m;
        });
    }

    // ---------------------------------------------------------------- test hooks

    /** A group made by ownerId with the other users as members, as CreateGroup does; returns its id. */
    public String createGroup(String ownerId, String name, String... memberIds) {
        synchronized (backend) {
            return newGroup(store.users.get(ownerId), name, Arrays.asList(memberIds)).id;
        }
    }

    /** The ids of the groups a user is in, oldest first. */
    public List<String> groupIdsOf(String uid) {
        synchronized (backend) {
            List<String> ids = new ArrayList<>();
            for (G g : groups.values()) {
                if (g.members.containsKey(uid)) {
                    ids.add(g.id);
                }
            }
            return ids;
        }
    }

    /** The member ids of a group in join order (empty when none). */
    public List<String> memberIds(String gid) {
        synchronized (backend) {
            G g = groups.get(gid);
            return g == null ? new ArrayList<>() : new ArrayList<>(g.members.keySet());
        }
    }

    /** A member's role (0 owner, 1 member, 2 manager) or -1. */
    public int roleOf(String gid, String uid) {
        synchronized (backend) {
            M m = groups.containsKey(gid) ? groups.get(gid).members.get(uid) : null;
            return m == null ? -1 : m.role;
        }
    }

    /** A group setting by its wire name (name, bulletin, viewFlag, allowInvit, prod, isProhibit, ...). */
    public String setting(String gid, String field) {
        synchronized (backend) {
            G g = groups.get(gid);
            try {
                return String.valueOf(G.class.getDeclaredField(field).get(g));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(field);
            }
        }
    }

    /** Makes a member's join date days old (for clearing inactive members). */
    public void ageMember(String gid, String uid, int days) {
        synchronized (backend) {
            groups.get(gid).members.get(uid).addTime -= days * DAY;
        }
    }

    /** As AddGroupApproval by uid (invitatorId null), or a member's invitation of uid waiting for the owner. */
    public void requestJoin(String gid, String uid, String invitatorId) {
        synchronized (backend) {
            if (invitatorId == null) {
                JsonObject p = new JsonObject();
                p.addProperty("gid", gid);
                p.addProperty("reason", "我是" + name(store.users.get(uid)));
                backend.call("AddGroupApproval", store.users.get(uid), p);
            } else {
                invite(groups.get(gid), uid, invitatorId);
            }
        }
    }

    /** A group method (SetGroupName, GroupNoticeAdd, DeleGroupMember, ...) called by uid on another device. */
    public void callAs(String uid, String method, String... keyValues) {
        synchronized (backend) {
            JsonObject p = new JsonObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                p.addProperty(keyValues[i], keyValues[i + 1]);
            }
            backend.call(method, store.users.get(uid), p);
        }
    }

    /** The users whose applications or invitations for the group are still waiting. */
    public List<String> waiting(String gid) {
        synchronized (backend) {
            List<String> ids = new ArrayList<>();
            for (Ap a : requests) {
                if (a.gid.equals(gid) && a.status.equals("0")) {
                    ids.add(a.uid);
                }
            }
            return ids;
        }
    }

    /** Whether a member is muted. */
    public boolean isGagged(String gid, String uid) {
        synchronized (backend) {
            return groups.get(gid).members.get(uid).gag;
        }
    }

    /** Whether a user is on the group's blacklist. */
    public boolean isBlack(String gid, String uid) {
        synchronized (backend) {
            return groups.get(gid).black.contains(uid);
        }
    }

    // ---------------------------------------------------------------- groups

    private Object create(Req r) {
        UserRec me = r.user();
        List<String> ids = list(r, "l_name");
        if (ids.isEmpty()) {
            throw Req.fail("请选择群成员");
        }
        G g = newGroup(me, need(r, "g_name"), ids);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("gid", g.id);
        m.put("g_name", g.name);
        m.put("avatar", g.portrait);
        m.put("u_headimgurl", g.portrait);
        m.put("g_desc", g.bulletin);
        return m;
    }

    private G newGroup(UserRec owner, String name, List<String> memberIds) {
        G g = new G();
        g.id = String.valueOf(nextGid++);
        g.name = name;
        g.creatorId = owner.u_id;
        g.ctime = now();
        g.mtime = g.ctime;
        groups.put(g.id, g);
        M m = join(g, owner.u_id, "创建群聊");
        m.role = 0;
        for (String id : memberIds) {
            join(g, userOf(id).u_id, name(owner) + "邀请入群");
        }
        sync(g, "Create");
        return g;
    }

    private M join(G g, String uid, String way) {
        M m = g.members.get(uid);
        if (m == null) {
            m = new M();
            m.uid = uid;
            m.enterWay = way;
            g.members.put(uid, m);
        }
        return m;
    }

    /** Removed members ("Kicked") hear of it too: their notice goes out before the member list is replaced. */
    private void sync(G g, String operation) {
        boolean removed = "Kicked".equals(operation);
        if (removed) {
            groupNotice(g, operation, "");
        }
        ImCloud.get().setGroupMembers(g.id, new ArrayList<>(g.members.keySet()));
        if (!removed) {
            groupNotice(g, operation, "");
        }
    }

    /** A group notification from the system user to the members (who see it as the group's). */
    private static void groupNotice(G g, String operation, String data) {
        ImCloud.get().post(KTConstant.SystemMsg, Conversation.ConversationType.GROUP, g.id, GroupNotificationMessage.obtain(operation, data));
    }

    private Map<String, Object> info(G g, UserRec me) {
        M mine = g.members.get(me.u_id);
        String[] level = level(g.prod);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("name", g.name);
        m.put("portraitUri", g.portrait);
        m.put("memberCount", g.members.size());
        m.put("creatorId", g.creatorId);
        m.put("maxMemberCount", level[2]);
        m.put("type", "1");
        m.put("bulletin", g.bulletin);
        m.put("viewFlag", g.viewFlag);
        m.put("invitFlag", g.invitFlag);
        m.put("nicknameFlag", g.nicknameFlag);
        m.put("selfCheck", "1");
        m.put("isDismiss", "0");
        m.put("ctime", g.ctime);
        m.put("mtime", g.mtime);
        m.put("rechargeTime", g.expire == 0 ? "" : date(g.expire));
        m.put("isProhibit", g.isProhibit);
        m.put("typeName", level[1]);
        m.put("role", mine == null ? "" : String.valueOf(mine.role));
        m.put("allowInvit", g.allowInvit);
        m.put("allowQRcode", g.allowQRcode);
        return m;
    }

    private Object avatar(Req r) {
        G g = admin(r);
        g.portrait = UserApi.saveImage(store, UserApi.image(r.str("u_headimgurl")));
        return g.portrait;
    }

    private Object listOfUser(Req r) {
        UserRec me = r.user();
        List<Object> mine = new ArrayList<>();
        List<Object> all = new ArrayList<>();
        for (G g : groups.values()) {
            if (g.members.containsKey(me.u_id)) {
                Map<String, String> m = brief(g);
                all.add(m);
                if (me.u_id.equals(g.creatorId)) {
                    mine.add(m);
                }
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("l_groupMy", mine);
        o.put("l_groupAll", all);
        return o;
    }

    /** A group as the group lists send it (LgroupAll). */
    private static Map<String, String> brief(G g) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("gid", g.id);
        m.put("g_name", g.name);
        m.put("g_desc", g.bulletin);
        m.put("avatar", g.portrait);
        m.put("u_headimgurl", g.portrait);
        m.put("mtime", g.mtime);
        m.put("ctime", g.ctime);
        return m;
    }

    private Object flag(Req r, String field) {
        G g = admin(r);
        String v = r.str(field);
        if (!v.equals("0") && !v.equals("1")) {
            throw Req.fail("参数错误");
        }
        try {
            G.class.getDeclaredField(field).set(g, v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    // ---------------------------------------------------------------- members

    private List<Object> members(G g, String sort) {
        List<M> list = new ArrayList<>(g.members.values());
        if ("addtime".equals(sort)) {
            list.sort(Comparator.comparingLong((M m) -> m.addTime).reversed());
        } else if ("lasttime".equals(sort)) {
            list.sort(Comparator.comparingLong((M m) -> lastActive(g, m)).reversed());
        } else if ("online".equals(sort)) {
            list.sort(Comparator.comparing((M m) -> !ImCloud.get().isOnline(m.uid)));
        }
        List<Object> out = new ArrayList<>();
        for (M m : list) {
            out.add(member(m));
        }
        return out;
    }

    private Map<String, Object> member(M m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("user", FriendApi.user(store.users.get(m.uid)));
        o.put("displayName", m.displayName.isEmpty() ? store.users.get(m.uid).u_name : m.displayName);
        o.put("role", m.role);
        return o;
    }

    private Object addMembers(Req r) {
        UserRec me = r.user();
        G g = group(r);
        M mine = memberOf(g, me.u_id);
        boolean admin = mine.role != 1;
        if (!admin && "1".equals(g.allowInvit)) {
            throw new Req.Fail("403", "群主已关闭成员邀请");
        }
        List<String> ids = list(r, "l_name");
        int limit = Integer.parseInt(level(g.prod)[2]);
        if (g.members.size() + ids.size() > limit) {
            throw new Req.Fail("403", "群成员已达上限" + limit + "人");
        }
        boolean approval = !admin && "1".equals(g.invitFlag);
        for (String id : ids) {
            UserRec u = userOf(id);
            if (g.black.contains(u.u_id)) {
                throw new Req.Fail("403", name(u) + "在群黑名单中");
            }
            if (approval) {
                invite(g, u.u_id, me.u_id);
            } else {
                join(g, u.u_id, name(me) + "邀请入群");
            }
        }
        if (approval) {
            throw new Req.Fail("403", "已发送邀请，等待群主审核");
        }
        sync(g, "Add");
        return null;
    }

    private Object deleteMembers(Req r) {
        UserRec me = r.user();
        G g = group(r);
        int myRole = role(g, me, 2);
        for (String id : list(r, "l_name")) {
            M m = g.members.get(id);
            if (m == null) {
                continue;
            }
            if (m.role == 0) {
                throw new Req.Fail("400", "不能移除群主");
            }
            if (m.role == 2 && myRole != 0) {
                throw new Req.Fail("403", "不能移除管理员");
            }
            g.members.remove(id);
        }
        sync(g, "Kicked");
        return null;
    }

    private Object gag(Req r, boolean on) {
        G g = admin(r);
        for (String id : list(r, "memberIds")) {
            M m = memberOf(g, id);
            if (m.role == 0) {
                throw Req.fail("不能禁言群主");
            }
            m.gag = on;
        }
        return null;
    }

    /** The time of the member's last message in the group, else when they joined. */
    private long lastActive(G g, M m) {
        long last = m.addTime;
        for (Message msg : ImCloud.get().getMessages(g.creatorId, Conversation.ConversationType.GROUP, g.id)) {
            if (m.uid.equals(msg.getSenderUserId())) {
                last = Math.max(last, msg.getSentTime());
            }
        }
        return last;
    }

    private Object clearZombies(Req r) {
        G g = admin(r);
        long days;
        try {
            days = Long.parseLong(r.str("param1"));
        } catch (NumberFormatException e) {
            throw Req.fail("参数错误");
        }
        long before = System.currentTimeMillis() - days * DAY;
        List<String> gone = new ArrayList<>();
        for (M m : g.members.values()) {
            if (m.role == 1 && lastActive(g, m) < before) {
                gone.add(m.uid);
            }
        }
        g.members.keySet().removeAll(gone);
        sync(g, "Kicked");
        return null;
    }

    // ---------------------------------------------------------------- applications and invitations

    private Ap newRequest(G g, String uid, String invitator, String reason) {
        Ap a = new Ap();
        a.id = String.valueOf(nextId++);
        a.gid = g.id;
        a.uid = uid;
        a.invitator = invitator;
        a.reason = reason;
        a.createTime = now();
        requests.add(a);
        return a;
    }

    private Object apply(Req r) {
        UserRec me = r.user();
        G g = group(r);
        if (g.members.containsKey(me.u_id)) {
            throw Req.fail("您已在该群中");
        }
        if (g.black.contains(me.u_id)) {
            throw Req.fail("您已被该群拉黑");
        }
        for (Ap a : requests) {
            if (a.gid.equals(g.id) && a.uid.equals(me.u_id) && a.status.equals("0") && !a.forOwner) {
                throw Req.fail("已申请，请等待审核");
            }
        }
        newRequest(g, me.u_id, "", r.str("reason"));
        for (M m : g.members.values()) {
            if (m.role != 1) {
                notice(KTConstant.GroupInvit, m.uid, name(me) + "申请加入群" + g.name);
            }
        }
        return null;
    }

    /** A member's invitation waiting for the owner, who is told by the "2003" system user. */
    private void invite(G g, String uid, String invitator) {
        newRequest(g, uid, invitator, "").forOwner = true;
        notice(KTConstant.AddGroup, g.creatorId, name(store.users.get(invitator)) + "邀请" + name(store.users.get(uid)) + "加入群" + g.name);
    }

    private static void notice(String from, String to, String text) {
        ImCloud.get().post(from, Conversation.ConversationType.PRIVATE, to, TextMessage.obtain(text));
    }

    /** Pending and handled requests of the groups the user manages (gid "" = all), newest first. */
    private Object requests(Req r, boolean forOwner) {
        UserRec me = r.user();
        String gid = r.str("gid");
        List<Object> list = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            Ap a = requests.get(i);
            G g = groups.get(a.gid);
            M mine = g.members.get(me.u_id);
            if (a.forOwner != forOwner || (!gid.isEmpty() && !gid.equals(a.gid)) || mine == null
                    || mine.role == 1 || (forOwner && mine.role != 0)) {
                continue;
            }
            UserRec u = store.users.get(a.uid);
            UserRec inv = a.invitator.isEmpty() ? null : store.users.get(a.invitator);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("gid", a.gid);
            m.put("g_name", g.name);
            m.put("u_zh", u.u_id);
            m.put("u_name", name(u));
            m.put("u_headimgurl", u.u_headimgurl);
            m.put("invitator", inv == null ? "" : name(inv));
            m.put("invit_name", inv == null ? "" : name(inv));
            m.put("invit_avg", inv == null ? "" : inv.u_headimgurl);
            m.put("reason", a.reason);
            m.put("note", a.reason);
            m.put("typeID", a.invitator.isEmpty() ? "0" : "1");
            m.put("applyStatus", a.status);
            m.put("ownerStatus", a.status);
            m.put("handler", a.handler);
            m.put("handlerName", a.handler.isEmpty() ? "" : name(store.users.get(a.handler)));
            m.put("createTime", a.createTime);
            m.put("updateTime", a.createTime);
            list.add(m);
        }
        return page(list, r.str("pageCount"), r.str("pageIndex"));
    }

    private Ap request(String id) {
        for (Ap a : requests) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw Req.fail("申请不存在");
    }

    private Object decide(Req r, boolean forOwner, boolean agree) {
        UserRec me = r.user();
        Ap a = request(r.str("id"));
        G g = groups.get(a.gid);
        role(g, me, forOwner ? 0 : 2);
        if (!a.status.equals("0")) {
            throw Req.fail("该申请已处理");
        }
        a.status = agree ? "1" : "2";
        a.handler = me.u_id;
        if (agree) {
            join(g, a.uid, a.invitator.isEmpty() ? "申请入群" : name(store.users.get(a.invitator)) + "邀请入群");
            sync(g, "Add");
        }
        return null;
    }

    /** Agrees to the pending applications of the listed users for the group. */
    private Object approveUsers(Req r) {
        UserRec me = r.user();
        G g = group(r);
        role(g, me, 2);
        for (String uid : list(r, "l_name")) {
            for (Ap a : requests) {
                if (a.gid.equals(g.id) && a.uid.equals(uid) && a.status.equals("0")) {
                    a.status = "1";
                    a.handler = me.u_id;
                    join(g, uid, "申请入群");
                }
            }
        }
        sync(g, "Add");
        return null;
    }

    // ---------------------------------------------------------------- levels

    private static String[] level(String prod) {
        for (String[] l : LEVELS) {
            if (l[0].equals(prod)) {
                return l;
            }
        }
        throw Req.fail("群等级不存在");
    }

    private Object levelInfo(G g) {
        List<Object> dict = new ArrayList<>();
        for (String[] l : LEVELS) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("param1", l[0]);
            m.put("codeName", l[1]);
            m.put("u_pic", l[2]);
            m.put("param2", l[3]);
            m.put("pic1", "");
            dict.add(m);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("prodID", g.prod);
        o.put("maxMemberCount", level(g.prod)[2]);
        o.put("rechargeTime", g.expire == 0 ? "永久" : date(g.expire));
        o.put("dt_dict", dict);
        o.put("note", Arrays.asList("升级、续费按月计费，从余额扣除", "降级后成员上限随之降低"));
        return o;
    }

    /** up true = upgrade, false = downgrade, null = renew; one month of the level is paid from the balance. */
    private Object buy(Req r, String prod, Boolean up) {
        UserRec me = r.user();
        G g = owner(r);
        String[] l = level(prod);
        int diff = Integer.compare(Integer.parseInt(prod), Integer.parseInt(g.prod));
        if (up != null && (up ? diff <= 0 : diff >= 0)) {
            throw Req.fail(up ? "只能升级到更高等级" : "只能降级到更低等级");
        }
        if (up == null && prod.equals("1")) {
            throw Req.fail("普通群无需续费");
        }
        if (up != null && !up && g.members.size() > Integer.parseInt(l[2])) {
            throw Req.fail("群成员超过" + l[2] + "人，不能降级");
        }
        BigDecimal price = new BigDecimal(l[3]);
        WalletApi wallet = backend.api(WalletApi.class);
        String orderNo = "SJ" + System.currentTimeMillis() + (nextId++);
        if (price.signum() > 0) {
            wallet.checkPay(me, r.str("pay_pwd"));
            wallet.debit(me, price, "5", (up == null ? "群续费-" : up ? "群升级-" : "群降级-") + l[1], orderNo);
        }
        long from = up == null && g.expire > System.currentTimeMillis() ? g.expire : System.currentTimeMillis();
        g.prod = prod;
        g.expire = prod.equals("1") ? 0 : from + 30 * DAY;
        Map<String, String> o = new LinkedHashMap<>();
        o.put("id", orderNo);
        o.put("gid", g.id);
        o.put("u_id", me.u_id);
        o.put("create_time", now());
        o.put("createMonth", now().substring(0, 7));
        o.put("total_pay", price.setScale(2).toPlainString());
        o.put("prod_id", prod);
        o.put("prod_name", l[1]);
        o.put("sourcePic", "");
        orders.add(0, o);
        return levelInfo(g);
    }

    /** The group's orders by month (QueryMonth "yyyy-MM" or "" for all), paged by month. */
    private Object orders(Req r) {
        r.user();
        G g = group(r);
        String month = r.str("QueryMonth");
        Map<String, List<Object>> byMonth = new LinkedHashMap<>();
        for (Map<String, String> o : orders) {
            if (o.get("gid").equals(g.id) && (month.isEmpty() || month.equals(o.get("createMonth")))) {
                byMonth.computeIfAbsent(o.get("createMonth"), k -> new ArrayList<>()).add(o);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byMonth.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("month", e.getKey());
            m.put("Detail", e.getValue());
            list.add(m);
        }
        return page(list, r.str("pageCount"), r.str("pageIndex"));
    }

    // ---------------------------------------------------------------- helpers

    private G group(Req r) {
        G g = groups.get(r.str("gid"));
        if (g == null) {
            throw new Req.Fail("404", "群组不存在");
        }
        return g;
    }

    /** Fails unless the user's role is at least the asked one (2 = manager or owner, 0 = owner only). */
    private int role(G g, UserRec me, int need) {
        M m = g.members.get(me.u_id);
        if (m == null || m.role == 1 || (need == 0 && m.role != 0)) {
            throw Req.fail(need == 0 ? "您不是群主" : "您不是群主或管理员");
        }
        return m.role;
    }

    private G admin(Req r) {
        G g = group(r);
        role(g, r.user(), 2);
        return g;
    }

    private G owner(Req r) {
        G g = group(r);
        role(g, r.user(), 0);
        return g;
    }

    private M memberOf(G g, String uid) {
        M m = g.members.get(uid);
        if (m == null) {
            throw new Req.Fail("404", "该用户不是群成员");
        }
        return m;
    }

    private UserRec userOf(String id) {
        return backend.api(FriendApi.class).find(id);
    }

    private static String need(Req r, String key) {
        String v = r.str(key).trim();
        if (v.isEmpty()) {
            throw Req.fail("输入不能是空");
        }
        return v;
    }

    private static List<String> list(Req r, String key) {
        List<String> ids = new ArrayList<>();
        JsonElement e = r.p.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                ids.add(x.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
            ids.addAll(Arrays.asList(e.getAsString().split(",")));
        }
        return ids;
    }

    private static List<Object> page(List<Object> list, String count, String index) {
        int n = count.isEmpty() ? list.size() : Integer.parseInt(count);
        int i = index.isEmpty() ? 1 : Integer.parseInt(index);
        int from = Math.max(0, (i - 1) * n);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
    }

    private static String name(UserRec u) {
        return u.u_name == null || u.u_name.isEmpty() ? u.u_zh : u.u_name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(t));
    }
}
