/*
 * Handles red-packet requests in memory, with packets kept in insertion order under counter ids.
 * Sending checks real-name status and the pay password, debits the sum of the planned shares in
 * cents, then posts a RedPacketMessage to the private or group chat through ImCloud. Each grab
 * credits the next untaken share in list order, at most once per user, unless the packet is
 * refunded. Before a packet is shown, grabbed or listed in the send history, its untaken remainder
 * goes back to the sender once 24 hours have passed, at most once.
 */
package backend;

// Backend stand-in: red packets (send, prepare, grab, detail, history). A sent packet is paid from the
// sender's balance and posted into the chat as a RedPacketMessage through the IM cloud; grabs pay the
// grabber; after 24 hours what is left goes back to the sender.

import cn.rongcloud.im.message.RedPacketMessage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.model.Conversation;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RedPacketApi {
    /** typeID as the app draws it: 1 ordinary, 2 luck (拼手气), 4 personal, 5 exclusive. */
    static final String ORDINARY = "1";
    static final String LUCK = "2";
    static final String PERSON = "4";
    static final String EXCLUSIVE = "5";
    static final long LIFETIME = 24 * 60 * 60 * 1000L;

    private final Backend backend;
    private final Store store;
    private final Map<String, Packet> packets = new LinkedHashMap<>();
    private final Random random = new Random();
    private int seq = 1;

    static class Packet {
        String id;
        String type;
        String gid;
        UserRec sender;
        String name;
        /** Who may grab it; null = every member of the group. */
        List<String> receivers;
        /** The planned shares in cents, taken in order. */
        List<Long> shares = new ArrayList<>();
        List<Grab> grabs = new ArrayList<>();
        long created;
        boolean refunded;
    }

    static class Grab {
        UserRec user;
        long cents;
        long time;
    }

    RedPacketApi(Backend b) {
        backend = b;
        store = b.store;
        b.on("XZTSendRedPacket_Person", this::sendPerson);
        b.on("SendRedPacket_Ordinary", r -> sendGroup(r, ORDINARY));
        b.on("XZTSendRedPacket_Group", r -> sendGroup(r, LUCK));
        b.on("XZTSendRedPacket_Exclusive", this::sendExclusive);
        b.on("GetRobPrepareInfo", r -> bean(packet(r), r.user()));
        b.on("XZTRobbingRedPackets", this::rob);
        b.on("GetRobbingDetail", r -> bean(packet(r), r.user()));
        b.on("SendHistory_RedPacket", this::sendHistory);
        b.on("ReceiveHistory_RedPacket", this::receiveHistory);
    }

    // ---- test hooks ----

    /** The id of the newest packet, or null. */
    public String lastPacketId() {
        synchronized (backend) {
            String last = null;
            for (String id : packets.keySet()) {
                last = id;
            }
            return last;
        }
    }

    /** The amounts ("x.xx") the packet is split into, in grab order. */
    public List<String> shares(String rId) {
        synchronized (backend) {
            List<String> list = new ArrayList<>();
            for (long c : packets.get(rId).shares) {
                list.add(money(c));
            }
            return list;
        }
    }

    /** Lets the packet's 24 hours run out now: it stops and what is left goes back to the sender. */
    public void expire(String rId) {
        synchronized (backend) {
            Packet p = packets.get(rId);
            p.created -= LIFETIME;
            refundIfDue(p);
        }
    }

    /** sender's luck packet of count shares into the group (XZTSendRedPacket_Group, paid with payPwd), then
     *  XZTRobbingRedPackets by each grabber in turn; returns its id. */
    public String sendLuck(UserRec sender, String payPwd, String gid, String amount, int count, UserRec... grabbers) {
        synchronized (backend) {
            JsonObject m = new JsonObject();
            m.addProperty("gid", gid);
            m.addProperty("r_number", String.valueOf(count));
            m.addProperty("amount", amount);
            JsonObject p = new JsonObject();
            p.add("m_RedPacket", m);
            p.addProperty("pay_pwd", payPwd);
            String id = backend.call("XZTSendRedPacket_Group", sender, p).getAsString();
            for (UserRec g : grabbers) {
                JsonObject q = new JsonObject();
                q.addProperty("r_id", id);
                backend.call("XZTRobbingRedPackets", g, q);
            }
            return id;
        }
    }

    // ---- sending ----

    private Object sendPerson(Req r) {
        UserRec u = r.user();
        List<String> ids = ids(r);
        UserRec to = ids.isEmpty() ? null : store.users.get(ids.get(0));
        if (to == null) {
            throw Req.fail("收红包的用户不存在");
        }
        if (to == u) {
            throw Req.fail("不能给自己发红包");
        }
        long amount = cents(Req.str(r.obj("m_RedPacket"), "amount"));
        Packet p = newPacket(u, PERSON, "0", r, Collections.singletonList(to.u_id));
        p.shares.add(amount);
        return pay(p, r);
    }

    private Object sendGroup(Req r, String type) {
        UserRec u = r.user();
        JsonObject m = r.obj("m_RedPacket");
        String gid = member(Req.str(m, "gid"), u);
        int n = count(Req.str(m, "r_number"));
        long amount = cents(Req.str(m, "amount"));
        Packet p = newPacket(u, type, gid, r, null);
        if (type.equals(ORDINARY)) {
            for (int i = 0; i < n; i++) {
                p.shares.add(amount);
            }
        } else {
            if (amount < n) {
                throw Req.fail("单个红包金额不可低于0.01元");
            }
            p.shares.addAll(split(amount, n));
        }
        return pay(p, r);
    }

    private Object sendExclusive(Req r) {
        UserRec u = r.user();
        JsonObject m = r.obj("m_RedPacket");
        String gid = member(Req.str(m, "gid"), u);
        List<String> receivers = new ArrayList<>();
        for (String id : ids(r)) {
            if (store.users.get(id) == null || !backend.api(GroupApi.class).memberIds(gid).contains(id)) {
                throw Req.fail("领取人不是本群成员");
            }
            if (id.equals(u.u_id)) {
                throw Req.fail("不能给自己发专属红包");
            }
            if (!receivers.contains(id)) {
                receivers.add(id);
            }
        }
        if (receivers.isEmpty()) {
            throw Req.fail("请至少选择一位领取人");
        }
        long amount = cents(Req.str(m, "amount"));
        Packet p = newPacket(u, EXCLUSIVE, gid, r, receivers);
        for (int i = 0; i < receivers.size(); i++) {
            p.shares.add(amount);
        }
        return pay(p, r);
    }

    private Packet newPacket(UserRec u, String type, String gid, Req r, List<String> receivers) {
        if ("0".equals(u.realAuth)) {
            throw Req.fail("请先实名认证");
        }
        Packet p = new Packet();
        p.type = type;
        p.gid = gid;
        p.sender = u;
        p.name = Req.str(r.obj("m_RedPacket"), "r_name");
        if (p.name.isEmpty()) {
            p.name = "恭喜发财，大吉大利!";
        }
        p.receivers = receivers;
        return p;
    }

    /** Checks the pay password, takes the total from the sender, keeps the packet and posts it into the chat. */
    private Object pay(Packet p, Req r) {
        WalletApi wallet = backend.api(WalletApi.class);
        wallet.checkPay(p.sender, r.str("pay_pwd"));
        p.id = String.valueOf(seq++);
        wallet.debit(p.sender, new BigDecimal(money(sum(p.shares, 0))), WalletApi.SRC_RED_PACKET, "发红包", p.id);
        p.created = System.currentTimeMillis();
        packets.put(p.id, p);

        Map<String, String> data = new LinkedHashMap<>();
        data.put("RedPacket", typeName(p.type));
        data.put("param", p.id);
        data.put("click", "0");
        data.put("note", p.name);
        data.put("Recipients", p.type.equals(EXCLUSIVE) ? names(p.receivers) : "");
        data.put("createTime", time(p.created));
        RedPacketMessage message = new RedPacketMessage();
        message.setContent("[红包]" + p.name);
        message.setExtra(Backend.GSON.toJson(data));
        if (p.type.equals(PERSON)) {
            ImCloud.get().post(p.sender.u_id, Conversation.ConversationType.PRIVATE, p.receivers.get(0), message,
                    "[红包]" + p.name, null);
        } else {
            ImCloud.get().post(p.sender.u_id, Conversation.ConversationType.GROUP, p.gid, message,
                    "[红包]" + p.name, null);
        }
        return p.id;
    }

    /** n random shares of total cents, each at least one cent, summing to total (twice-the-mean draw). */
    private List<Long> split(long total, int n) {
        List<Long> list = new ArrayList<>();
        long left = total;
        for (int i = n; i > 1; i--) {
            long max = Math.min(left / i * 2, left - (i - 1));
            long c = 1 + (long) (random.nextDouble() * max);
            list.add(c);
            left -= c;
        }
        list.add(left);
        return list;
    }

    // ---- grabbing ----

    private Packet packet(Req r) {
        Packet p = packets.get(r.str("r_id"));
        if (p == null) {
            throw Req.fail("红包不存在");
        }
        refundIfDue(p);
        return p;
    }

    /** The group id when u is one of its members, else fails. */
    private String member(String gid, UserRec u) {
        if (gid.isEmpty() || backend.api(GroupApi.class).roleOf(gid, u.u_id) < 0) {
            throw Req.fail(gid.isEmpty() ? "群组不存在" : "您不是该群成员");
        }
        return gid;
    }

    private static boolean canGrab(Packet p, UserRec u) {
        return p.receivers == null || p.receivers.contains(u.u_id);
    }

    private static Grab grabOf(Packet p, UserRec u) {
        for (Grab g : p.grabs) {
            if (g.user == u) {
                return g;
            }
        }
        return null;
    }

    private Object rob(Req r) {
        UserRec u = r.user();
        Packet p = packet(r);
        if (!p.gid.equals("0")) {
            member(p.gid, u);
        }
        if (!canGrab(p, u)) {
            if (p.sender == u) {
                return bean(p, u);
            }
            throw Req.fail(p.type.equals(EXCLUSIVE) ? "该红包为专属红包，仅指定成员可领取" : "您无权领取该红包");
        }
        if (grabOf(p, u) == null && !p.refunded && p.grabs.size() < p.shares.size()) {
            Grab g = new Grab();
            g.user = u;
            g.cents = p.shares.get(p.grabs.size());
            g.time = System.currentTimeMillis();
            p.grabs.add(g);
            backend.api(WalletApi.class).credit(u, new BigDecimal(money(g.cents)), WalletApi.SRC_RED_PACKET,
                    "领取红包-" + name(p.sender), p.id);
        }
        return bean(p, u);
    }

    private void refundIfDue(Packet p) {
        if (!p.refunded && System.currentTimeMillis() - p.created >= LIFETIME) {
            p.refunded = true;
            long left = sum(p.shares, p.grabs.size());
            if (left > 0) {
                backend.api(WalletApi.class).credit(p.sender, new BigDecimal(money(left)), WalletApi.SRC_RED_PACKET,
                        "红包退款", p.id);
            }
        }
    }

    /**
     * The packet as the viewer sees it (RobbingRedPacketsBean). stopFlag "1" = its time ran out;
     * mine "1" = the viewer may grab it or sent it; robFlag "0" = may grab now, "1" = may not,
     * "2" = all taken without the viewer, "3" = the viewer took a share (or sent one they cannot take).
     */
    private Map<String, Object> bean(Packet p, UserRec u) {
        Grab own = grabOf(p, u);
        boolean allTaken = p.grabs.size() == p.shares.size();
        String robFlag;
        if (own != null) {
            robFlag = "3";
        } else if (!canGrab(p, u)) {
            robFlag = p.sender == u ? "3" : allTaken ? "2" : "1";
        } else {
            robFlag = allTaken ? "2" : p.refunded ? "1" : "0";
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("gid", p.gid);
        m.put("typeID", p.type);
        m.put("r_name", p.name);
        m.put("u_name", name(p.sender));
        m.put("u_headimgurl", p.sender.u_headimgurl);
        m.put("receiver_name", p.receivers == null ? "" : names(p.receivers));
        m.put("receiver_head", p.receivers == null ? "" : store.users.get(p.receivers.get(0)).u_headimgurl);
        m.put("amount", own == null ? "0" : money(own.cents));
        m.put("amountTotal", money(sum(p.shares, 0)));
        m.put("r_number", String.valueOf(p.shares.size()));
        m.put("rec_number", String.valueOf(p.grabs.size()));
        m.put("seconds", allTaken ? duration(p.grabs.get(p.grabs.size() - 1).time - p.created) : "");
        m.put("stopFlag", p.refunded ? "1" : "0");
        m.put("mine", canGrab(p, u) || p.sender == u ? "1" : "0");
        m.put("robFlag", robFlag);
        Grab king = luckKing(p);
        List<Map<String, String>> items = new ArrayList<>();
        for (Grab g : p.grabs) {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("id", p.id + "-" + (items.size() + 1));
            d.put("u_id", g.user.u_id);
            d.put("u_zh", g.user.u_id);
            d.put("u_name", name(g.user));
            d.put("u_headimgurl", g.user.u_headimgurl);
            d.put("createTime", time(g.time));
            d.put("amount", money(g.cents));
            d.put("note", g == king ? "手气最佳" : "");
            d.put("luck_King", g == king ? "1" : "0");
            items.add(d);
        }
        m.put("dt_item", items);
        return m;
    }

    /** The largest share of a luck packet once all are taken (the first of equals), else null. */
    private static Grab luckKing(Packet p) {
        if (!p.type.equals(LUCK) || p.grabs.size() < p.shares.size() || p.shares.size() < 2) {
            return null;
        }
        Grab king = null;
        for (Grab g : p.grabs) {
            if (king == null || g.cents > king.cents) {
                king = g;
            }
        }
        return king;
    }

    // ---- history ----

    private Object sendHistory(Req r) {
        UserRec u = r.user();
        List<Map<String, String>> items = new ArrayList<>();
        long total = 0;
        for (Packet p : packets.values()) {
            if (p.sender == u) {
                refundIfDue(p);
                long amount = sum(p.shares, 0);
                total += amount;
                String got = p.grabs.size() + "/" + p.shares.size() + "个";
                String note = p.grabs.size() == p.shares.size() ? "已领完" + got
                        : (p.refunded ? "已过期，已领取" : "已领取") + got;
                items.add(0, item(p, name(u), amount, p.created, note));
            }
        }
        return history(u, total, items.size(), null, page(items, r));
    }

    private Object receiveHistory(Req r) {
        UserRec u = r.user();
        List<Map<String, String>> items = new ArrayList<>();
        long total = 0;
        int luck = 0;
        for (Packet p : packets.values()) {
            Grab g = grabOf(p, u);
            if (g != null) {
                total += g.cents;
                boolean king = luckKing(p) == g;
                if (king) {
                    luck++;
                }
                items.add(0, item(p, name(p.sender), g.cents, g.time, king ? "手气最佳" : ""));
            }
        }
        return history(u, total, items.size(), String.valueOf(luck), page(items, r));
    }

    private static Map<String, String> item(Packet p, String userName, long cents, long time, String note) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("r_id", p.id);
        m.put("typeID", p.type);
        m.put("typeName", typeName(p.type));
        m.put("r_name", p.name);
        m.put("amount", money(cents));
        m.put("createTime", time(time));
        m.put("note", note);
        m.put("u_name", userName);
        return m;
    }

    private static Map<String, Object> history(UserRec u, long total, int count, String luck, List<Map<String, String>> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("u_headimgurl", u.u_headimgurl);
        m.put("u_name", name(u));
        m.put("totalAmount", money(total));
        m.put("counts", String.valueOf(count));
        if (luck != null) {
            m.put("luckCount", luck);
        }
        m.put("items", items);
        return m;
    }

    /** Page pageIndex (from 1) of pageCount items. */
    private static <T> List<T> page(List<T> all, Req r) {
        int size;
        int index;
        try {
            size = Integer.parseInt(r.str("pageCount"));
            index = Integer.parseInt(r.str("pageIndex"));
        } catch (NumberFormatException e) {
            return all;
        }
        int from = Math.max(0, (index - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- helpers ----

    private static List<String> ids(Req r) {
        List<String> ids = new ArrayList<>();
        JsonElement e = r.p.get("l_name");
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : (JsonArray) e) {
                if (!id.isJsonNull() && !id.getAsString().isEmpty()) {
                    ids.add(id.getAsString());
                }
            }
        }
        return ids;
    }

    private static long cents(String s) {
        return WalletApi.amount(s).movePointRight(2).longValueExact();
    }

    private static int count(String s) {
        try {
            int n = Integer.parseInt(s.trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // falls through
        }
        throw Req.fail("请输入正确的红包个数");
    }

    private static long sum(List<Long> shares, int from) {
        long s = 0;
        for (int i = from; i < shares.size(); i++) {
            s += shares.get(i);
        }
        return s;
    }

    private static String money(long cents) {
        return (cents < 0 ? "-" : "") + Math.abs(cents) / 100 + "." + String.format("%02d", Math.abs(cents) % 100);
    }

    private static String typeName(String type) {
        switch (type) {
            case ORDINARY:
                return "普通红包";
            case LUCK:
                return "拼手气红包";
            case EXCLUSIVE:
                return "专属红包";
            default:
                return "个人红包";
        }
    }

    private String names(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(sb.length() == 0 ? "" : "、").append(name(store.users.get(id)));
        }
        return sb.toString();
    }

    private static String name(UserRec u) {
        return u.u_name.isEmpty() ? u.u_zh : u.u_name;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static String duration(long ms) {
        long s = Math.max(1, ms / 1000);
        return s < 60 ? s + "秒" : s < 3600 ? s / 60 + "分钟" : s / 3600 + "小时";
    }
}
