package backend;

// Backend stand-in: in-memory users, sessions, SMS codes and uploaded images (and the default portrait,
// a plain grey square every new user and group has until one is uploaded).

import com.taltafen.qredpacket.http.Url;

import io.rong.imlib.cloud.ImCloud;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Store {
    final Map<String, UserRec> users = new LinkedHashMap<>();
    final Map<String, UserRec> sessions = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    Store() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.LIGHT_GRAY);
        g.fillRect(0, 0, 48, 48);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        images.put("portrait.png", out.toByteArray());
    }

    /** URL of the default portrait. */
    static String defaultPortrait() {
        return Url.host + "img/portrait.png";
    }

    UserRec byPhone(String phone) {
        for (UserRec u : users.values()) {
            if (u.u_sj.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    UserRec addUser(String phone, String pwd) {
        UserRec u = new UserRec();
        u.u_id = phone;
        u.u_sj = phone;
        u.u_zh = phone;
        u.pwd = pwd;
        u.u_headimgurl = defaultPortrait();
        users.put(u.u_id, u);
        return u;
    }

    /** Gives the user a fresh token (also known to the IM cloud, for RongIM.connect); the old one stops working. */
    void newSession(UserRec u) {
        endSession(u);
        u.token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(u.token, u);
        ImCloud.get().registerToken(u.token, u.u_id);
    }

    void endSession(UserRec u) {
        sessions.remove(u.token);
        ImCloud.get().revokeToken(u.token);
        u.token = "";
    }

    String sendCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        System.out.println("SMS code for " + phone + " type " + type + ": " + code);
        return code;
    }

    /** True when the code is the one sent for phone and type; a code is accepted once. */
    boolean takeCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    String lastCode(String phone, String type) {
        return codes.get(phone + "|" + type);
    }
}
