package backend;

// Backend stand-in: the "Me" tab's account methods (avatar, nickname/signature, login password, phone change,
// account deletion, who may find me, customer service, help docs, reports, QR-code login).

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MeApi {
    private final Backend backend;
    private final Store store;
    private final List<Map<String, String>> services = new ArrayList<>();
    private final List<Map<String, String>> helpDocs = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    /** Users who proved the old phone (UpdatePhoneCheck) and may now bind a new one. */
    private final Set<String> phoneChecked = new HashSet<>();
    /** QR login codes shown by another device → id of the user who authorised it ("" = not yet). */
    private final Map<String, String> qrCodes = new HashMap<>();

    MeApi(Backend b) {
        backend = b;
        store = b.store;
        b.on("UploadHeadImg", this::uploadHeadImg);
        b.on("EditUserSignature", r -> {
            r.user().signature = Req.str(r.obj("m_UserInfo"), "Signature");
            return null;
        });
        b.on("UpdatePwdLogin", this::updatePwd);
        b.on("UserLogOff", this::logOff);
        b.on("UpdatePhoneCheck", this::phoneCheck);
        b.on("UpdatePhone", this::updatePhone);
        b.on("SetSearchWay", this::setSearchWay);
        b.on("GetCustomerService", r -> {
            r.user();
            return services;
        });
        b.on("GetHelpDocList", this::helpDocs);
        b.on("SubmitSuggest", this::submitSuggest);
        b.on("UserLoginByQrCode", this::qrLogin);
    }

    // ---- test hooks ----

    /** A stored field of a user (u_name, signature, u_sj, pwd, phone_search, u_headimgurl, ...); null for no such user. */
    public String field(String uid, String name) throws ReflectiveOperationException {
        synchronized (backend) {
            UserRec u = store.users.get(uid);
            return u == null ? null : String.valueOf(UserRec.class.getDeclaredField(name).get(u));
        }
    }

    /** Adds a customer-service account (an IM user id) to the list GetCustomerService answers. */
    public synchronized void addCustomerService(String userId, String name, String pic) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("param1", String.valueOf(services.size() + 1));
        m.put("codeName", name);
        m.put("param2", userId);
        m.put("pic1", pic);
        services.add(m);
    }

    /** Publishes a help document (HTML contents) in a category (the app asks for "0207"). */
    public synchronized void addHelpDoc(String cateId, String title, String contents) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(helpDocs.size() + 1));
        m.put("title", title);
        m.put("contents", contents);
        m.put("cateid", cateId);
        m.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.put("click", "0");
        helpDocs.add(m);
    }

    /** Reports received so far (u_id of the reporter, gid, to_u_zh, detail). */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** A new login code as another device would show it in a QR image. */
    public synchronized String newQrCode() {
        String code = UUID.randomUUID().toString().replace("-", "");
        qrCodes.put(code, "");
        return code;
    }

    /** The id of the user who authorised the code, "" while nobody has, null for an unknown code. */
    public synchronized String qrCodeUser(String code) {
        return qrCodes.get(code);
    }

    /** The user's avatar becomes this picture, as if they had uploaded it; returns its URL. */
    public String setAvatar(String uid, byte[] jpeg) {
        synchronized (backend) {
            return storeAvatar(store.users.get(uid), jpeg);
        }
    }

    // ---- handlers ----

    /** The app sends the picture itself (Base64) as u_headimgurl; it is stored and its URL becomes the avatar. */
    private Object uploadHeadImg(Req r) {
        UserRec u = r.user();
        return storeAvatar(u, UserApi.image(Req.str(r.obj("m_UserInfo"), "u_headimgurl")));
    }

    private String storeAvatar(UserRec u, byte[] img) {
        u.u_headimgurl = UserApi.saveImage(store, img);
        return u.u_headimgurl;
    }

    /** pwd = old and keyword = new password, both Md5.getMD516; the session ends (the app logs in again). */
    private Object updatePwd(Req r) {
        UserRec u = r.user();
        if (!r.str("pwd").equalsIgnoreCase(u.pwd)) {
            throw Req.fail("原登录密码错误");
        }
        if (r.str("keyword").isEmpty()) {
            throw Req.fail("请输入新密码");
        }
        u.pwd = r.str("keyword");
        store.endSession(u);
        return null;
    }

    /** keyword = the SMS code of type "8" (SendCodeByUid); the account is removed. */
    private Object logOff(Req r) {
        UserRec u = r.user();
        if (!store.takeCode(u.u_sj, "8", r.str("keyword"))) {
            throw Req.fail("验证码错误");
        }
        store.endSession(u);
        store.users.remove(u.u_id);
        return null;
    }

    /** keyword = the SMS code of type "7" sent to the current phone. */
    private Object phoneCheck(Req r) {
        UserRec u = r.user();
        if (!store.takeCode(u.u_sj, "7", r.str("keyword"))) {
            throw Req.fail("验证码错误");
        }
        phoneChecked.add(u.u_id);
        return null;
    }

    /** Binds phone (not yet registered) after the old phone was checked; keyword = code of type "6" sent to it. */
    private Object updatePhone(Req r) {
        UserRec u = r.user();
        String phone = r.str("phone");
        if (!phoneChecked.contains(u.u_id)) {
            throw Req.fail("请先验证原手机号");
        }
        if (store.byPhone(phone) != null) {
            throw Req.fail("该手机号已注册");
        }
        if (!store.takeCode(phone, "6", r.str("keyword"))) {
            throw Req.fail("验证码错误");
        }
        phoneChecked.remove(u.u_id);
        u.u_sj = phone;
        return null;
    }

    /** m_UserInfo{phone_search and/or hhNo_search: "1" others may find me that way, "0" not}. */
    private Object setSearchWay(Req r) {
        UserRec u = r.user();
        JsonObject m = r.obj("m_UserInfo");
        for (String key : new String[]{"phone_search", "hhNo_search"}) {
            if (m.has(key)) {
                String v = Req.str(m, key);
                if (!v.equals("0") && !v.equals("1")) {
                    throw Req.fail("参数错误");
                }
                if (key.equals("phone_search")) {
                    u.phone_search = v;
                } else {
                    u.hhNo_search = v;
                }
            }
        }
        return null;
    }

    private Object helpDocs(Req r) {
        r.user();
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> d : helpDocs) {
            if (d.get("cateid").equals(r.str("keyword"))) {
                list.add(d);
            }
        }
        return list;
    }

    /** m_Suggest{gid (a group) or to_u_zh (an account), detail}. */
    private Object submitSuggest(Req r) {
        UserRec u = r.user();
        JsonObject s = r.obj("m_Suggest");
        if (Req.str(s, "detail").trim().isEmpty()) {
            throw Req.fail("请输入举报内容");
        }
        if (Req.str(s, "gid").isEmpty() && Req.str(s, "to_u_zh").isEmpty()) {
            throw Req.fail("举报对象不存在");
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("u_id", u.u_id);
        m.put("gid", Req.str(s, "gid"));
        m.put("to_u_zh", Req.str(s, "to_u_zh"));
        m.put("detail", Req.str(s, "detail"));
        reports.add(m);
        return null;
    }

    private Object qrLogin(Req r) {
        UserRec u = r.user();
        String owner = qrCodes.get(r.str("auth_code"));
        if (owner == null) {
            throw Req.fail("二维码已失效");
        }
        if (!owner.isEmpty()) {
            throw Req.fail("二维码已使用");
        }
        qrCodes.put(r.str("auth_code"), u.u_id);
        return null;
    }
}
