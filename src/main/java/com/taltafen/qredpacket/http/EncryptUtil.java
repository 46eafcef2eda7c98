/*
 * Provides the AES/CBC/PKCS5Padding layer around request and response bodies. Both helpers use the
 * last 16 characters of Url.KEY as the key and Url.ivParameter as the IV. Encrypt and Decrypt
 * return null instead of throwing when the key is null, the key is not 16 characters, or the
 * cipher fails.
 */
package com.taltafen.qredpacket.http;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class EncryptUtil {

    /**
     * For a Url.KEY of 20 characters, substring(4) keeps the last 16; a KEY shorter than 16 makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public static String httpencrypt(String string){
        // The JSON is first Base64-encoded using the platform default charset, and this Base64
        // text is what gets AES-encrypted.
        byte[] encryptByte = Base64.encodeBase64(string.getBytes());
        //AES加密
        return Encrypt(new String(encryptByte), Url.KEY.substring(Url.KEY.length() - 16));
    }

    /**
     * Only the AES step and its outer Base64 are reversed here; no inner Base64 layer is decoded,
     * so the result is whatever plain text the server encrypted.
     */
    public static String httpdecrypt(String string){
        //AES解密
        return Decrypt(string, Url.KEY.substring(Url.KEY.length() - 16));
    }

    /**
     * AES加密
     */
    public static String Encrypt(String data, String key){
        String encryptedData = null;
        try {
            //判断Key是否正确
            if (key == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            // The length check counts characters, but the key is built from UTF-8 bytes; a
            // non-ASCII character gives more than 16 bytes, init then fails, and the catch returns
            // null.
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            //"算法/模式/补码方式"
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(Url.ivParameter.getBytes());//使用CBC模式，需要一个向量iv
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec,iv);
            byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
            // The DEFAULT flag inserts line breaks into long output, and these breaks become part
            // of the "param" string that is signed.
            encryptedData = android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);//BASE64转码
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }
    /**
     * AES解密
     */
    public static String Decrypt(String data, String key){
        String decryptedData = null;
        try {
            //判断Key是否正确
            if (key == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            //"算法/模式/补码方式"
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(Url.ivParameter.getBytes());//使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
            // A wrong key, IV or padding fails here and yields null rather than partial text.
            try {
                byte[] original = cipher.doFinal(encrypted1);
                decryptedData = new String(original, "utf-8");
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        }
        return decryptedData;
    }


}
