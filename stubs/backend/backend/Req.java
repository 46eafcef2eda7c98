package backend;

// Backend stand-in: one decoded request (method name + param JSON) and the failure answer a handler throws.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Req {
    final String method;
    final JsonObject p;
    private final Store store;

    Req(String method, JsonObject p, Store store) {
        this.method = method;
        this.p = p;
        this.store = store;
    }

    /** A param value as text, "" when absent. */
    String str(String key) {
        return str(p, key);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A nested object (m_VCode, m_UserInfo, ...), empty when absent. */
    JsonObject obj(String key) {
        JsonElement e = p.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The logged-in user named by u_id + token, or status 99. */
    UserRec user() {
        UserRec u = store.sessions.get(str("token"));
        if (u == null || !u.u_id.equals(str("u_id"))) {
            throw new Fail("99", "登录信息过期，请重新登录");
        }
        return u;
    }

    static Fail fail(String msg) {
        return new Fail("0", msg);
    }

    /** Ends a handler with a status other than "1" and a message. */
    static class Fail extends RuntimeException {
        final String status;

        Fail(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
