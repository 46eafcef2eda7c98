package backend;

// Backend stand-in for the app's WebApiByCloud.ashx: a small HTTP server on localhost (a free port; start() points Url.host at it)
// that decodes the protocol, dispatches by method name to the handler groups (UserApi, ...) and answers
// {"status","msg","data"}. Uploaded images are served back at /img/<name>.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltafen.qredpacket.http.Url;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    /** Does one method; returns the data (sent as AES of its JSON; null = no data) or throws Req.Fail. */
    interface Handler {
        Object handle(Req r);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<Class<?>, Object> apis = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    public Backend() {
        add(new UserApi(this));
        add(new WalletApi(this));
        add(new FriendApi(this));
        add(new RedPacketApi(this));
        add(new MeApi(this));
        add(new ChatApi(this));
        add(new GroupApi(this));
    }

    private void add(Object api) {
        apis.put(api.getClass(), api);
    }

    void on(String method, Handler h) {
        handlers.put(method, h);
    }

    /** Another group's method called by {@code as} with params p (under the lock), as JSON; null when no group has it. */
    com.google.gson.JsonElement call(String method, UserRec as, JsonObject p) {
        Handler h = handlers.get(method);
        if (h == null) {
            return null;
        }
        p.addProperty("u_id", as.u_id);
        p.addProperty("token", as.token);
        return GSON.toJsonTree(h.handle(new Req(method, p, store)));
    }

    /** A handler group, e.g. api(UserApi.class).setVersionUpdate(..). */
    public <T> T api(Class<T> type) {
        return type.cast(apis.get(type));
    }

    /** Serves on a free local port and points the app's Url.host at it, so parallel runs don't collide. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Url.host = "http://localhost:" + server.getAddress().getPort() + "/";
        Url.imageUrl = Url.host;
        server.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** A test's own call: a registered user (password as the app sends it, Md5.getMD516) with a live session. */
    public synchronized UserRec seedUser(String phone, String pwd, String name, String hhNo) {
        UserRec u = store.addUser(phone, pwd);
        u.u_name = name;
        u.hhNo = hhNo;
        u.newGuide = "1";
        store.newSession(u);
        return u;
    }

    /** The SMS code waiting to be used for phone and p_type, or null. */
    public synchronized String lastCode(String phone, String type) {
        return store.lastCode(phone, type);
    }

    /** Requests being answered right now (a test waits for none before it ends). */
    public final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] img;
                synchronized (this) {
                    img = store.images.get(path.substring(5));
                }
                send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
            } else if (path.equals("/WebApiByCloud.ashx")) {
                String body = answer(form(ex.getRequestBody()));
                send(ex, 200, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
            inFlight.decrementAndGet();
        }
    }

    String answer(Map<String, String> f) {
        String name;
        JsonObject p;
        try {
            if (!Protocol.signOk(f.get("method"), f.get("param"), f.get("reqtime"), f.get("sign"))) {
                return reply("0", "签名错误", "");
            }
            name = Protocol.decryptMethod(f.get("method"));
            p = JsonParser.parseString(Protocol.decodeParam(f.get("param"))).getAsJsonObject();
        } catch (Exception e) {
            return reply("0", "请求无效", "");
        }
        Handler h = handlers.get(name);
        if (h == null) {
            return reply("0", "未知方法", "");
        }
        try {
            String json;
            synchronized (this) {
                Object data = h.handle(new Req(name, p, store));
                json = data == null ? null : GSON.toJson(data);
            }
            return reply("1", "成功", json == null ? "" : Protocol.encryptData(json));
        } catch (Req.Fail e) {
            return reply(e.status, e.getMessage(), "");
        } catch (Exception e) {
            e.printStackTrace();
            return reply("0", "服务器错误", "");
        }
    }

    private static String reply(String status, String msg, String data) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return GSON.toJson(m);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        Map<String, String> m = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
