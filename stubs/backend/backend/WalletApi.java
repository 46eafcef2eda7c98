package backend;

// Backend stand-in: wallet methods (bank cards, recharge, withdrawal, transfers, records, pay password,
// balance lock, fingerprint/face flags, real-name check, account switch). Money moves for real on
// UserRec.x_moneyLeft; a recharge stays unpaid until a test's own markPaid(orderNo). A transfer pushes
// the payee a "Red:Transfer" notice through the IM cloud.

import com.google.gson.JsonObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.cloud.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContentMessage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletApi {
    /** Capital record types (sourceTypeID); "0" in a query means all. */
    static final String SRC_RECHARGE = "1";
    static final String SRC_CASH = "2";
    static final String SRC_TRANSFER = "3";
    static final String SRC_RED_PACKET = "4";

    static final BigDecimal MIN_CASH = new BigDecimal("10");
    static final BigDecimal MAX_CASH = new BigDecimal("50000");
    static final String CASH_COST = "0.5";
    static final String CASH_DF = "0";

    private static final String[][] BANKS = {
            {"ICBC", "中国工商银行"}, {"CCB", "中国建设银行"}, {"ABC", "中国农业银行"},
            {"BOC", "中国银行"}, {"CMB", "招商银行"}, {"COMM", "交通银行"}};
    private static final String[] RECHARGE_AMOUNTS = {"50", "100", "200", "500", "1000", "2000"};

    private final Backend backend;
    private final Store store;
    private final Map<String, String> payPwds = new HashMap<>();
    private final List<Card> cards = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> capital = new ArrayList<>();
    private final List<Map<String, String>> cashes = new ArrayList<>();
    private final List<Map<String, String>> transfers = new ArrayList<>();
    private int seq = 1;

    static class Card {
        String id;
        String u_id;
        String bankNo;
        String bankName;
        String phone;
        String bizId;
        String orderNo;
        boolean bound;
        boolean isDefault;
    }

    static class Order {
        String o_dh;
        String u_id;
        Card card;
        BigDecimal amount;
        String upvalue;
        String start;
        String end = "";
        boolean paid;
    }

    /** The payee's transfer notice: not kept in the chat, only pushed. */
    @MessageTag(value = "Red:Transfer", flag = MessageTag.NONE)
    public static class TransferNotice extends ContentMessage {
        public TransferNotice() {
        }

        public TransferNotice(byte[] data) {
            decode(data);
        }
    }

    WalletApi(Backend b) {
        backend = b;
        store = b.store;
        b.on("GetBankDict", r -> bankDict(r.user()));
        b.on("AddBankCard", this::addBankCard);
        b.on("XZTAddBankCardRealAuth", this::cardRealAuth);
        b.on("XZTAddBankCardComfirm", this::cardConfirm);
        b.on("GetBankCardList", r -> cardList(r.user()));
        b.on("GetBankCardDefault", r -> defaultCard(r.user()));
        b.on("GetRechargeItem", r -> rechargeItems(r.user()));
        b.on("PublicCardRecharge", this::recharge);
        b.on("PublicCardRechargeConfirm", this::rechargeConfirm);
        b.on("BankLimit", r -> bankLimit(r.user()));
        b.on("CardTransferRecord", this::cardTransferRecord);
        b.on("GetTiXianRule", r -> cashRule(r.user()));
        b.on("XZTSubmitCashApply", this::cashApply);
        b.on("GetUserCashList", this::cashList);
        b.on("XZTAddOrderTransfer", r -> transfer(r, "转账"));
        b.on("XZTAddFriendCollect", r -> transfer(r, "扫码付款"));
        b.on("SearchTransferList", this::transferList);
        b.on("GetCapitalList", this::capitalList);
        b.on("SendCodeByUid", this::sendCodeByUid);
        b.on("ForgetPwdPay", this::forgetPwdPay);
        b.on("SetLockCode", this::setLockCode);
        b.on("OpenLock", this::openLock);
        b.on("CloseLock", this::closeLock);
        b.on("ResetCode", this::resetCode);
        b.on("SetFinger", r -> setFlag(r, "is_finger"));
        b.on("SetFace", r -> setFlag(r, "is_face"));
        b.on("RealIdAuthCheck", r -> realIdCheck(r.user(), r.obj("m_UserInfo")));
        b.on("RealIdAuth", this::realIdAuth);
        b.on("UserLogin", this::userLogin);
    }

    // ---- test hooks ----

    /** The bank (stand-in) reports the recharge order paid: the balance rises once. False if unknown. */
    public boolean markPaid(String orderNo) {
        synchronized (backend) {
            Order o = orders.get(orderNo);
            if (o == null) {
                return false;
            }
            if (!o.paid) {
                o.paid = true;
                o.end = now();
                UserRec u = store.users.get(o.u_id);
                credit(u, o.amount, SRC_RECHARGE, "充值", o.o_dh);
            }
            return true;
        }
    }

    /** The newest recharge order number of a user, or null. */
    public String lastRechargeOrder(String uid) {
        synchronized (backend) {
            String last = null;
            for (Order o : orders.values()) {
                if (o.u_id.equals(uid)) {
                    last = o.o_dh;
                }
            }
            return last;
        }
    }

    /** The user's balance as sent in m_UserInfo.x_moneyLeft. */
    public String balance(String uid) {
        synchronized (backend) {
            return store.users.get(uid).x_moneyLeft;
        }
    }

    /** A test's own call, as a finished RealIdAuth. */
    public void verify(String uid, String realName, String idNo) {
        synchronized (backend) {
            UserRec u = store.users.get(uid);
            u.realName = realName;
            u.IdCardNum = idNo;
            u.realAuth = "1";
        }
    }

    /** A test's own call, as a finished card binding (AddBankCard + XZTAddBankCardComfirm); the card id. */
    public String bindCard(String uid, String bankNo, String bankName, String phone) {
        synchronized (backend) {
            Card k = new Card();
            k.id = String.valueOf(seq++);
            k.u_id = uid;
            k.bankNo = bankNo;
            k.bankName = bankName;
            k.phone = phone;
            k.bound = true;
            k.isDefault = myCards(store.users.get(uid)).isEmpty();
            cards.add(k);
            return k.id;
        }
    }

    /** A test's own call, as ForgetPwdPay: pwd is Md5.getMD516 of the pay password. */
    public void setPayPwd(String uid, String pwd) {
        synchronized (backend) {
            payPwds.put(uid, pwd);
            store.users.get(uid).pay_flag = "1";
        }
    }

    /** A test's own call, as SetFace from another phone: this phone then holds no face id. */
    public void faceOn(String uid) {
        synchronized (backend) {
            store.users.get(uid).is_face = "1";
        }
    }

    /** A test's own call: a recharge the bank reports paid, so the balance rises. */
    public void deposit(String uid, String amount) {
        synchronized (backend) {
            credit(store.users.get(uid), new BigDecimal(amount), SRC_RECHARGE, "充值", "CZ" + (seq++));
        }
    }

    // ---- money, for this and the other handler groups ----

    /** Fails unless pay_pwd (Md5.getMD516 of the password) is right; without one, a finger/face pay must be on. */
    void checkPay(UserRec u, String payPwd) {
        String pwd = payPwds.get(u.u_id);
        if (pwd == null) {
            throw Req.fail("请先设置支付密码");
        }
        if (payPwd.isEmpty()) {
            if (!"1".equals(u.is_finger) && !"1".equals(u.is_face)) {
                throw Req.fail("请输入支付密码");
            }
        } else if (!payPwd.equalsIgnoreCase(pwd)) {
            throw Req.fail("支付密码错误");
        }
    }

    /** Takes amount from the balance (refused above it) and records it. */
    void debit(UserRec u, BigDecimal amount, String sourceType, String name, String o_dh) {
        BigDecimal left = new BigDecimal(u.x_moneyLeft);
        if (amount.compareTo(left) > 0) {
            throw Req.fail("余额不足");
        }
        u.x_moneyLeft = money(left.subtract(amount));
        record(u, amount.negate(), sourceType, name, o_dh);
    }

    void credit(UserRec u, BigDecimal amount, String sourceType, String name, String o_dh) {
        u.x_moneyLeft = money(new BigDecimal(u.x_moneyLeft).add(amount));
        u.moneyAll = money(new BigDecimal(u.moneyAll).add(amount));
        record(u, amount, sourceType, name, o_dh);
    }

    private void record(UserRec u, BigDecimal amount, String sourceType, String name, String o_dh) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(seq++));
        m.put("u_id", u.u_id);
        m.put("createTime", now());
        m.put("createMonth", month());
        m.put("amount", (amount.signum() > 0 ? "+" : "") + money(amount));
        m.put("sourceTypeID", sourceType);
        m.put("sourceName", name);
        m.put("sourcePic", "");
        m.put("o_dh", o_dh);
        capital.add(m);
    }

    // ---- bank cards ----

    private Object bankDict(UserRec u) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] bank : BANKS) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("param1", bank[0]);
            m.put("codeName", bank[1]);
            m.put("u_pic", "");
            list.add(m);
        }
        return list;
    }

    private Object addBankCard(Req r) {
        UserRec u = r.user();
        JsonObject c = r.obj("m_BankCard");
        String no = Req.str(c, "bankNo").replace(" ", "");
        String bank = Req.str(c, "bankName");
        String phone = r.str("phone");
        if (!"1".equals(u.realAuth)) {
            throw Req.fail("请先实名认证");
        }
        if (!no.matches("\\d{12,19}")) {
            throw Req.fail("请输入正确的银行卡号");
        }
        if (!isBank(bank)) {
            throw Req.fail("请选择开户银行");
        }
        if (!phone.matches("1\\d{10}")) {
            throw Req.fail("请输入正确的手机号码");
        }
        for (Card k : cards) {
            if (k.bound && k.bankNo.equals(no)) {
                throw Req.fail("该银行卡已绑定");
            }
        }
        Card k = new Card();
        k.id = String.valueOf(seq++);
        k.u_id = u.u_id;
        k.bankNo = no;
        k.bankName = bank;
        k.phone = phone;
        k.bizId = "BIZ" + k.id;
        cards.add(k);
        return k.bizId;
    }

    private Card pending(UserRec u, Req r) {
        JsonObject c = r.obj("m_BankCard");
        String no = Req.str(c, "bankNo").replace(" ", "");
        for (int i = cards.size() - 1; i >= 0; i--) {
            Card k = cards.get(i);
            if (!k.bound && k.u_id.equals(u.u_id) && k.bankNo.equals(no) && k.phone.equals(r.str("phone"))) {
                return k;
            }
        }
        throw Req.fail("银行卡信息不存在，请重新添加");
    }

    /** Sends the bank's SMS code (Store type "bindcard") to the card's phone; data is the order number. */
    private Object cardRealAuth(Req r) {
        Card k = pending(r.user(), r);
        if (!k.bizId.equals(r.str("BizId"))) {
            throw Req.fail("银行卡信息不存在，请重新添加");
        }
        k.orderNo = "BK" + System.currentTimeMillis() + (seq++);
        store.sendCode(k.phone, "bindcard");
        return k.orderNo;
    }

    private Object cardConfirm(Req r) {
        UserRec u = r.user();
        Card k = pending(u, r);
        if (k.orderNo == null || !k.orderNo.equals(r.str("o_dh"))) {
            throw Req.fail("请先获取验证码");
        }
        if (!store.takeCode(k.phone, "bindcard", r.str("keyword"))) {
            throw Req.fail("验证码错误");
        }
        k.bound = true;
        k.isDefault = myCards(u).size() == 1;
        return null;
    }

    private List<Card> myCards(UserRec u) {
        List<Card> list = new ArrayList<>();
        for (Card k : cards) {
            if (k.bound && k.u_id.equals(u.u_id)) {
                list.add(k);
            }
        }
        return list;
    }

    private Card myCard(UserRec u, String id) {
        for (Card k : myCards(u)) {
            if (k.id.equals(id)) {
                return k;
            }
        }
        throw Req.fail("请选择银行卡");
    }

    private static Map<String, String> cardBean(Card k) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", k.id);
        m.put("bankNo", k.bankNo);
        m.put("bankName", k.bankName);
        m.put("isDefault", k.isDefault ? "1" : "0");
        m.put("bankLogo", "");
        m.put("u_pic", "");
        m.put("param2", k.phone);
        m.put("backColor", "#427CE9");
        m.put("backLogoWhite", "");
        return m;
    }

    private Object cardList(UserRec u) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Card k : myCards(u)) {
            list.add(cardBean(k));
        }
        return list;
    }

    /** The default card, or no data when none is bound. */
    private Object defaultCard(UserRec u) {
        for (Card k : myCards(u)) {
            if (k.isDefault) {
                return cardBean(k);
            }
        }
        return null;
    }

    private boolean isBank(String name) {
        for (String[] bank : BANKS) {
            if (bank[1].equals(name)) {
                return true;
            }
        }
        return false;
    }

    // ---- recharge ----

    private Object rechargeItems(UserRec u) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String a : RECHARGE_AMOUNTS) {
            list.add(java.util.Collections.singletonMap("param2", a));
        }
        return list;
    }

    /** A new unpaid order; for the bank-card ways (upvalue 10/11) the bank texts a code (type "recharge"). */
    private Object recharge(Req r) {
        UserRec u = r.user();
        BigDecimal amount = amount(r.str("amount"));
        Card k = myCard(u, r.str("card_id"));
        String up = r.str("upvalue");
        if (!up.equals("10") && !up.equals("11") && !up.equals("12")) {
            throw Req.fail("不支持的充值方式");
        }
        Order o = new Order();
        o.o_dh = "CZ" + System.currentTimeMillis() + (seq++);
        o.u_id = u.u_id;
        o.card = k;
        o.amount = amount;
        o.upvalue = up;
        o.start = now();
        orders.put(o.o_dh, o);
        if (!up.equals("12")) {
            store.sendCode(k.phone, "recharge");
        }
        return java.util.Collections.singletonMap("payStr", o.o_dh);
    }

    private Object rechargeConfirm(Req r) {
        UserRec u = r.user();
        Order o = orders.get(r.str("o_dh"));
        if (o == null || !o.u_id.equals(u.u_id)) {
            throw Req.fail("订单不存在");
        }
        if (!o.paid) {
            throw Req.fail("银行扣款未完成，订单未支付");
        }
        if (!store.takeCode(o.card.phone, "recharge", r.str("smsCode"))) {
            throw Req.fail("验证码错误");
        }
        return null;
    }

    private Object bankLimit(UserRec u) {
        StringBuilder html = new StringBuilder("<table border=\"1\"><tr><th>银行</th><th>单笔限额</th><th>单日限额</th></tr>");
        for (String[] bank : BANKS) {
            html.append("<tr><td>").append(bank[1]).append("</td><td>5万</td><td>20万</td></tr>");
        }
        return java.util.Collections.singletonMap("contents", html.append("</table>").toString());
    }

    /** Recharge orders of the user (card to platform), newest first. */
    private Object cardTransferRecord(Req r) {
        UserRec u = r.user();
        List<Map<String, String>> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.u_id.equals(u.u_id)) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("u_zh", u.u_zh);
                m.put("o_dh", o.o_dh);
                m.put("receiveBank", "平台账户");
                m.put("receiveName", "平台");
                m.put("receiveCardNo", "");
                m.put("amount", money(o.amount));
                m.put("userName", u.realName);
                m.put("userCardNo", o.card.bankNo);
                m.put("o_zt", o.paid ? "1" : "0");
                m.put("note", o.paid ? "已支付" : "未支付");
                m.put("start_date", o.start);
                m.put("end_date", o.end);
                m.put("check_reason", "");
                list.add(0, m);
            }
        }
        return page(list, r);
    }

    // ---- withdrawal ----

    private Object cashRule(UserRec u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("T0DF", CASH_DF);
        m.put("T0MaxAmount", money(MAX_CASH));
        m.put("TOStartTime", "00:00");
        m.put("TOEndTime", "23:59");
        m.put("amount", u.x_moneyLeft);
        m.put("minimum", money(MIN_CASH));
        m.put("maximum", money(MAX_CASH));
        m.put("T0Cost", CASH_COST);
        m.put("T1Cost", CASH_COST);
        m.put("note", "单笔提现" + money(MIN_CASH) + "-" + money(MAX_CASH) + "元，手续费" + CASH_COST + "%，最低1元");
        return m;
    }

    /** fee = max(1, amount * T0Cost / 100 + T0DF), as the withdraw screen shows it. */
    static BigDecimal cashFee(BigDecimal amount) {
        BigDecimal fee = amount.multiply(new BigDecimal(CASH_COST)).divide(new BigDecimal("100"))
                .add(new BigDecimal(CASH_DF)).setScale(2, RoundingMode.HALF_UP);
        return fee.compareTo(BigDecimal.ONE) < 0 ? new BigDecimal("1.00") : fee;
    }

    private Object cashApply(Req r) {
        UserRec u = r.user();
        Card k = myCard(u, r.str("id"));
        BigDecimal amount = amount(r.str("amount"));
        if (amount.compareTo(MIN_CASH) < 0) {
            throw Req.fail("提现金额不能小于" + money(MIN_CASH) + "元");
        }
        if (amount.compareTo(MAX_CASH) > 0) {
            throw Req.fail("提现金额不能大于" + money(MAX_CASH) + "元");
        }
        checkPay(u, r.str("pwd"));
        String o_dh = "TX" + System.currentTimeMillis() + (seq++);
        debit(u, amount, SRC_CASH, "提现", o_dh);
        BigDecimal fee = cashFee(amount);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", o_dh);
        m.put("u_id", u.u_id);
        m.put("start_date", now());
        m.put("s_Month", month());
        m.put("amount", money(amount));
        m.put("bank_pay", k.bankName + "(" + k.bankNo.substring(k.bankNo.length() - 4) + ")");
        m.put("o_ztName", "处理中");
        m.put("pi_reason", "手续费" + money(fee) + "元，实际到账" + money(amount.subtract(fee)) + "元");
        cashes.add(m);
        return o_dh;
    }

    private Object cashList(Req r) {
        UserRec u = r.user();
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> m : cashes) {
            if (m.get("u_id").equals(u.u_id) && matchMonth(m.get("s_Month"), r.str("QueryMonth"))) {
                mine.add(0, m);
            }
        }
        List<Map<String, Object>> months = new ArrayList<>();
        for (Map<String, String> m : page(mine, r)) {
            monthOf(months, m.get("s_Month")).get("Detail").add(m);
        }
        return months;
    }

    // ---- transfers ----

    private Object transfer(Req r, String kind) {
        UserRec u = r.user();
        UserRec to = store.users.get(r.str("to_uid"));
        if (to == null) {
            throw Req.fail("收款用户不存在");
        }
        if (to == u) {
            throw Req.fail("不能向自己转账");
        }
        BigDecimal amount = amount(r.str("amount"));
        checkPay(u, r.str("pay_pwd"));
        String o_dh = "ZZ" + System.currentTimeMillis() + (seq++);
        debit(u, amount, SRC_TRANSFER, kind + "-" + name(to), o_dh);
        credit(to, amount, SRC_TRANSFER, "收款-" + name(u), o_dh);
        Date d = new Date();
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(seq++));
        m.put("from_zh", u.u_id);
        m.put("to_zh", to.u_id);
        m.put("o_dh", o_dh);
        m.put("amount", money(amount));
        m.put("note", r.str("note"));
        m.put("tran_date", new SimpleDateFormat("yyyy-MM-dd").format(d));
        m.put("tran_time", new SimpleDateFormat("HH:mm:ss").format(d));
        m.put("img_from", u.u_headimgurl);
        m.put("name_from", name(u));
        m.put("img_to", to.u_headimgurl);
        m.put("name_to", name(to));
        transfers.add(m);
        TransferNotice notice = new TransferNotice();
        notice.setContent("[转账]");
        ImCloud.get().post(u.u_id, Conversation.ConversationType.PRIVATE, to.u_id, notice,
                name(u) + "向您转账" + m.get("amount") + "元", null);
        Map<String, String> bean = new LinkedHashMap<>();
        bean.put("id", m.get("id"));
        bean.put("from_zh", u.u_id);
        bean.put("to_zh", to.u_id);
        bean.put("to_name", name(to));
        bean.put("amount", m.get("amount"));
        bean.put("o_dh", o_dh);
        bean.put("createTime", m.get("tran_date") + " " + m.get("tran_time"));
        bean.put("note", m.get("note"));
        return bean;
    }

    private Object transferList(Req r) {
        UserRec u = r.user();
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> m : transfers) {
            if ((m.get("from_zh").equals(u.u_id) || m.get("to_zh").equals(u.u_id))
                    && matchMonth(m.get("tran_date").substring(0, 7), r.str("month"))) {
                mine.add(0, m);
            }
        }
        List<Map<String, Object>> months = new ArrayList<>();
        for (Map<String, String> m : page(mine, r)) {
            monthOf(months, m.get("tran_date").substring(0, 7)).get("Detail").add(m);
        }
        return months;
    }

    // ---- capital (bill) records ----

    private Object capitalList(Req r) {
        UserRec u = r.user();
        String type = r.str("sourceTypeID");
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> m : capital) {
            if (m.get("u_id").equals(u.u_id) && matchMonth(m.get("createMonth"), r.str("QueryMonth"))
                    && (type.isEmpty() || type.equals("0") || type.equals(m.get("sourceTypeID")))) {
                mine.add(0, m);
            }
        }
        List<Map<String, Object>> months = new ArrayList<>();
        for (Map<String, String> m : page(mine, r)) {
            monthOf(months, m.get("createMonth")).get("Detail").add(m);
        }
        for (Map<String, Object> month : months) {
            BigDecimal in = BigDecimal.ZERO;
            BigDecimal out = BigDecimal.ZERO;
            for (Object o : (List<?>) month.get("Detail")) {
                BigDecimal a = new BigDecimal(((Map<?, ?>) o).get("amount").toString().replace("+", ""));
                if (a.signum() > 0) {
                    in = in.add(a);
                } else {
                    out = out.add(a.negate());
                }
            }
            month.put("inAmount", money(in));
            month.put("outAmount", money(out));
        }
        return months;
    }

    // ---- pay password, lock, finger/face, real name ----

    /** SMS code to the user's own phone for m_VCode.p_type (4 pay pwd, 5 real name, 7, 8, 9 lock); token optional. */
    private Object sendCodeByUid(Req r) {
        UserRec u = r.str("token").isEmpty() ? store.users.get(r.str("u_id")) : r.user();
        if (u == null) {
            throw Req.fail("用户不存在");
        }
        String type = Req.str(r.obj("m_VCode"), "p_type");
        if (type.isEmpty()) {
            throw Req.fail("验证码类型错误");
        }
        store.sendCode(u.u_sj, type);
        return null;
    }

    private Object forgetPwdPay(Req r) {
        UserRec u = r.user();
        String pwd = r.str("pwd");
        if (pwd.isEmpty()) {
            throw Req.fail("请输入支付密码");
        }
        if (!store.takeCode(u.u_sj, "4", r.str("keyword"))) {
            throw Req.fail("验证码错误");
        }
        payPwds.put(u.u_id, pwd);
        u.pay_flag = "1";
        return null;
    }

    private Object setLockCode(Req r) {
        UserRec u = r.user();
        String code = Req.str(r.obj("m_UserInfo"), "lockcode");
        if (code.length() < 4) {
            throw Req.fail("余额锁至少连接4个点");
        }
        u.lockcode = code;
        return null;
    }

    private Object openLock(Req r) {
        UserRec u = r.user();
        if (u.lockcode.isEmpty()) {
            throw Req.fail("请先录入余额锁");
        }
        u.is_lock = "1";
        return null;
    }

    private Object closeLock(Req r) {
        UserRec u = r.user();
        if (u.lockcode.isEmpty() || !u.lockcode.equals(r.str("code"))) {
            throw Req.fail("余额锁密码错误");
        }
        u.is_lock = "0";
        return null;
    }

    private Object resetCode(Req r) {
        UserRec u = r.user();
        if (!store.takeCode(u.u_sj, "9", r.str("keyword"))) {
            throw Req.fail("验证码错误");
        }
        u.lockcode = "";
        u.is_lock = "0";
        return null;
    }

    private Object setFlag(Req r, String key) {
        UserRec u = r.user();
        String v = Req.str(r.obj("m_UserInfo"), key);
        if (!v.equals("0") && !v.equals("1")) {
            throw Req.fail("参数错误");
        }
        if (key.equals("is_finger")) {
            u.is_finger = v;
        } else {
            u.is_face = v;
        }
        return null;
    }

    private Object realIdCheck(UserRec u, JsonObject m) {
        String name = Req.str(m, "realName").trim();
        String id = Req.str(m, "IdCardNum").trim().toUpperCase();
        if (name.isEmpty()) {
            throw Req.fail("请输入真实姓名");
        }
        if (!idNumberOk(id)) {
            throw Req.fail("身份证号码有误");
        }
        for (UserRec o : store.users.values()) {
            if (o != u && id.equals(o.IdCardNum)) {
                throw Req.fail("该身份证号已被认证");
            }
        }
        return null;
    }

    private Object realIdAuth(Req r) {
        UserRec u = r.user();
        JsonObject m = r.obj("m_UserInfo");
        realIdCheck(u, m);
        if (!store.takeCode(u.u_sj, "5", r.str("keyword"))) {
            throw Req.fail("验证码错误");
        }
        u.realName = Req.str(m, "realName").trim();
        u.IdCardNum = Req.str(m, "IdCardNum").trim().toUpperCase();
        u.realAuth = "1";
        return null;
    }

    /** 18-digit resident ID with its ISO 7064 MOD 11-2 check character. */
    static boolean idNumberOk(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** Account switch (AccountManageActivity): phone + password, a new session; newGuide as at login. */
    private Object userLogin(Req r) {
        UserRec u = store.byPhone(r.str("phone"));
        if (u == null) {
            throw Req.fail("该手机号未注册");
        }
        if (!r.str("pwd").equalsIgnoreCase(u.pwd)) {
            throw Req.fail("密码错误");
        }
        store.newSession(u);
        Object answer = java.util.Collections.singletonMap("m_UserInfo", Backend.GSON.toJsonTree(u));
        u.newGuide = "1";
        return answer;
    }

    // ---- helpers ----

    static BigDecimal amount(String s) {
        BigDecimal a;
        try {
            a = new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw Req.fail("请输入正确的金额");
        }
        if (a.signum() <= 0 || a.scale() > 2) {
            throw Req.fail("请输入正确的金额");
        }
        return a;
    }

    private static String money(BigDecimal a) {
        return a.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String name(UserRec u) {
        return u.u_name.isEmpty() ? u.u_zh : u.u_name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String month() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    private static boolean matchMonth(String month, String query) {
        return query.isEmpty() || month.equals(query);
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

    @SuppressWarnings("unchecked")
    private static Map<String, List<Object>> monthOf(List<Map<String, Object>> months, String month) {
        for (Map<String, Object> m : months) {
            if (m.get("month").equals(month)) {
                return (Map<String, List<Object>>) (Map<?, ?>) m;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("month", month);
        m.put("Detail", new ArrayList<Object>());
        months.add(m);
        return (Map<String, List<Object>>) (Map<?, ?>) m;
    }
}
