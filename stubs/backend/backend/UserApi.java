package backend;

// Backend stand-in: account methods (login, register, SMS codes, profile, ID number, version check, logout).

import com.google.gson.JsonObject;
import com.taltafen.qredpacket.http.Url;

import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UserApi {
    private final Store store;
    private Map<String, String> update;
    private String updateVersion;

    UserApi(Backend b) {
        store = b.store;
        b.on("GetUserInfo", r -> bean(r.user()));
        b.on("GetUserInfoNot", this::getUserInfoNot);
        b.on("SendCode", this::sendCode);
        b.on("UserLoginByDev", this::loginByDev);
        b.on("UserLoginByCode", this::loginByCode);
        b.on("Register", this::register);
        b.on("ForgetPwdLogin", this::forgetPwd);
        b.on("UploadImg", this::uploadImg);
        b.on("SetUserInfo", this::setUserInfo);
        b.on("CheckHHNo", r -> checkHhNo(r.user(), Req.str(r.obj("m_UserInfo"), "hhNo")));
        b.on("SetHHNo", this::setHhNo);
        b.on("CheckVersion", this::checkVersion);
        b.on("UserLogout", this::logout);
    }

    /** From now on CheckVersion offers this update (status "1") to apps older than {@code version}; a null note withdraws it. */
    public synchronized void setVersionUpdate(String version, String note, String url, String otherUrl, String forceUp) {
        update = note == null ? null : version("1", note, url, otherUrl, forceUp);
        updateVersion = version;
    }

    /** CheckVersion answers "latest version" again. */
    public synchronized void clearVersionUpdate() {
        update = null;
    }

    static Object bean(UserRec u) {
        return Collections.singletonMap("m_UserInfo", u);
    }

    private Object getUserInfoNot(Req r) {
        UserRec u = store.users.get(r.str("u_id"));
        if (u == null) {
            throw Req.fail("用户不存在");
        }
        return bean(u);
    }

    private Object sendCode(Req r) {
        JsonObject v = r.obj("m_VCode");
        String phone = Req.str(v, "phone");
        String type = Req.str(v, "p_type");
        if (phone.isEmpty()) {
            throw Req.fail("请输入手机号码");
        }
        boolean known = store.byPhone(phone) != null;
        if (("1".equals(type) || "6".equals(type)) && known) {
            throw Req.fail("该手机号已注册");
        }
        if (!("1".equals(type) || "6".equals(type)) && !known) {
            throw Req.fail("该手机号未注册");
        }
        store.sendCode(phone, type);
        return null;
    }

    private UserRec registered(String phone) {
        UserRec u = store.byPhone(phone);
        if (u == null) {
            throw Req.fail("该手机号未注册");
        }
        return u;
    }

    private Object loginByDev(Req r) {
        UserRec u = registered(r.str("phone"));
        if (!r.str("pwd").equalsIgnoreCase(u.pwd)) {
            throw Req.fail("密码错误");
        }
        String dev = r.str("dev_number");
        if (u.devNumber != null && !u.devNumber.equals(dev)) {
            store.sendCode(u.u_sj, "2");
            throw new Req.Fail("200", "该账号与上次登录设备不一致");
        }
        return login(u, dev);
    }

    private Object loginByCode(Req r) {
        UserRec u = registered(r.str("phone"));
        if (!store.takeCode(u.u_sj, "2", r.str("keyword"))) {
            throw Req.fail("验证码错误");
        }
        return login(u, r.str("dev_number"));
    }

    /** New session on this device; the answer still carries newGuide "0" on the first login. */
    private Object login(UserRec u, String dev) {
        u.devNumber = dev;
        store.newSession(u);
        Object answer = Collections.singletonMap("m_UserInfo", Backend.GSON.toJsonTree(u));
        u.newGuide = "1";
        return answer;
    }

    private Object register(Req r) {
        String phone = r.str("phone");
        if (phone.isEmpty() || r.str("pwd").isEmpty()) {
            throw Req.fail("请输入手机号码和密码");
        }
        if (store.byPhone(phone) != null || store.users.containsKey(phone)) {
            throw Req.fail("该手机号已注册");
        }
        if (!store.takeCode(phone, "1", r.str("keyword"))) {
            throw Req.fail("验证码错误");
        }
        return bean(store.addUser(phone, r.str("pwd")));
    }

    private Object forgetPwd(Req r) {
        UserRec u = registered(r.str("phone"));
        if (r.str("pwd").isEmpty()) {
            throw Req.fail("请输入密码");
        }
        if (!store.takeCode(u.u_sj, "3", r.str("keyword"))) {
            throw Req.fail("验证码错误");
        }
        u.pwd = r.str("pwd");
        return null;
    }

    private Object uploadImg(Req r) {
        r.user();
        return saveImage(store, image(r.str("base64Data")));
    }

    /** A picture the app sent as Base64; status 0 when it is none. */
    static byte[] image(String base64) {
        try {
            byte[] img = Base64.getMimeDecoder().decode(base64);
            if (img.length > 0) {
                return img;
            }
        } catch (IllegalArgumentException e) {
            // not Base64
        }
        throw Req.fail("图片数据无效");
    }

    /** Stores an uploaded picture; returns the URL it is served at. */
    static String saveImage(Store store, byte[] img) {
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        store.images.put(name, img);
        return Url.host + "img/" + name;
    }

    private Object setUserInfo(Req r) {
        UserRec u = r.user();
        JsonObject m = r.obj("m_UserInfo");
        if (m.has("u_name")) {
            u.u_name = Req.str(m, "u_name");
        }
        if (m.has("u_headimgurl")) {
            u.u_headimgurl = Req.str(m, "u_headimgurl");
        }
        return bean(u);
    }

    /** An ID number is unique among users. */
    private Object checkHhNo(UserRec me, String hhNo) {
        if (hhNo.isEmpty()) {
            throw Req.fail("ID号不能为空");
        }
        for (UserRec u : store.users.values()) {
            if (u != me && hhNo.equals(u.hhNo)) {
                throw Req.fail("该ID号已被使用");
            }
        }
        return null;
    }

    private Object setHhNo(Req r) {
        UserRec u = r.user();
        String hhNo = Req.str(r.obj("m_UserInfo"), "hhNo");
        checkHhNo(u, hhNo);
        u.hhNo = hhNo;
        return null;
    }

    private synchronized Object checkVersion(Req r) {
        r.user();
        return update != null && newer(updateVersion, r.str("version")) ? update : version("0", "", "", "", "0");
    }

    /** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
    private static boolean newer(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static Map<String, String> version(String status, String note, String url, String otherUrl, String forceUp) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("note", note);
        m.put("forceUp", forceUp);
        m.put("url", url);
        m.put("otherUrl", otherUrl);
        return m;
    }

    private Object logout(Req r) {
        store.endSession(r.user());
        return null;
    }
}
