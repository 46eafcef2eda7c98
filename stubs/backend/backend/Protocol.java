/*
 * Decodes and encodes the request fields of the backend's wire format. The method name is
 * RSA-decrypted with the private key held here, and the param is either plain JSON or AES over the
 * Base64 text of the JSON. Reply data is AES-encrypted and Base64-wrapped at 76 characters. The
 * sign is checked as an MD5 of method, param, request time and Url.API_KEY. The AES key is the
 * last 16 characters of Url.KEY, with Url.ivParameter as IV.
 */
package backend;

// Backend stand-in: the wire protocol of WebApiByCloud.ashx (RSA method name, AES param, MD5 sign, AES data).

import com.taltafen.qredpacket.http.Url;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Protocol {

    /** PKCS#8 private key matching Url.RSA_KRY; it lives only here. */
    private static final String RSA_PRIVATE =
            "MIICtANXTXYZNegurofR9j0FFESWAZVLAjZdxrCfVdGREwWPVMZ7PN+umttAJ32ILciCciZ7zqc6svWgeMkPvDtRIF/0J9eo"
            + "w+KKSUz7Mlgj+mfWedGSUps1YgVu75gwQF4P9qnDnYYO4hn4Ljr6YjY283qmIASDsK23lG9R01bxmob3Gs8woDmGqDNdRjuq"
            + "v/9X4keK1dQI9uWqhNS/JuVYjf3SUqIMRLONeASIjg8VrF8CruMI16Z8HZMtIPRx3KOrO13unw9DRbySrTKUADEMXBxrFWBK"
            + "ddpTIE5RJvR71B21dmECeIHcIjMLW5RfD9WBgzGqymv3ipDhM5H5VAY6jTBqaFPHuYE+yfZ/h6eaqY2TA4n1VoT9L0rHeSRR"
            + "JePrOwM5iP8oxhJ5YWVHSJOqWYAZ4DpcV2XMWw3FPfK+4SMdR0cgukyd5A3zId7ejH+jgRdM+1tbkLDjo7INETG2f4eUkUDg"
            + "wsNkVpKpSZGuWtOR5crh5ihkAdxUtIxt3GBreiVKPUySTXmQp2hB1apSRLNb9mCBKBpCWnKM70lyHNN2LyRVC6V1iceDwsp9"
            + "B4XGjWTYU7ZVbwxp5zO2Qbe2jr1Kjrx0YxuoJaPyIqpZ54iA0ti/8VCuuMBKIPhr+y1ut0Qlu3JBPmY8v/gAPh/OA9i9MDHX"
            + "ANAtbIMPV4vME3tOQx/rubDjV7lQ0MVBGq7qm3+B/e/PVJgoMApWGfCHuTisaD1LjDVy3crIilBz+CtmfgBzAuNAOWVczomg"
            + "4AJsn8REEBJl/z5v2etlIdWhjTm8NNHYBAEfUZWaa7zKxDPt9UXck4QWiJ7WX8EaB6htZhtBMngbwwSj";

    private Protocol() {
    }

    /** method field: Base64 (with line breaks) of RSA/ECB/PKCS1 ciphertext -> method name. */
    static String decryptMethod(String method) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE))));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(method)), StandardCharsets.UTF_8);
    }

    /** param field: plain JSON, or AES over the Base64 text of the JSON. */
    static String decodeParam(String param) throws Exception {
        if (param.trim().startsWith("{")) {
            return param;
        }
        String b64 = new String(aes(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(param)), StandardCharsets.UTF_8);
        return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    /** data field: AES of the UTF-8 text, Base64 with a line break every 76 chars (android DEFAULT). */
    static String encryptData(String text) throws Exception {
        byte[] enc = aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(enc) + "\n";
    }

    static boolean signOk(String method, String param, String reqtime, String sign) throws Exception {
        return sign != null && md5(method + param + reqtime + Url.API_KEY).equalsIgnoreCase(sign);
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] aes(int mode, byte[] in) throws Exception {
        String key = Url.KEY.substring(Url.KEY.length() - 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Url.ivParameter.getBytes(StandardCharsets.UTF_8)));
        return c.doFinal(in);
    }
}
