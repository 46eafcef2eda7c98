/*
 * Wraps RSA with PKCS#1 v1.5 padding for Base64 text. encrypt takes a Base64 X.509 public key and
 * decrypt takes a Base64 PKCS#8 private key. httprsa is the non-throwing form the models use to
 * encrypt their method names.
 */
package com.taltafen.qredpacket.http;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    //加密
    public static String encrypt(String str, String publicKey) throws Exception{
        //base64编码的公钥
        byte[] decoded = Base64.decode(publicKey, Base64.DEFAULT);
        RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        //RSA加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // Base64.DEFAULT inserts line breaks into longer output, so the returned ciphertext can
        // span several lines.
        String outStr = Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.DEFAULT);
        return outStr;
    }

    //解密
    public static String decrypt(String str, String privateKey) throws Exception{
        //base64解码加密后的字符串
        byte[] inputByte = Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT);
        //base64编码的私钥
        byte[] decoded = Base64.decode(privateKey, Base64.DEFAULT);
        RSAPrivateKey priKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decoded));
        //RSA解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        // The decrypted bytes become a String using the platform default charset, not an explicit
        // UTF-8.
        String outStr = new String(cipher.doFinal(inputByte));
        return outStr;
    }
    /**
     * Any failure inside encrypt is printed and turned into a null return, so a caller's method
     * value can be null.
     */
    public static String httprsa(String request, String rsakry) {
        try {
            String result = RSAUtil.encrypt(request,rsakry);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
