/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the digest as lower-case hex; getMD516 keeps
 * the middle part of that hex string.
 */
package com.taltafen.qredpacket.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（小写十六进制）
 */
public class Md5 {

    /**
     * 32 位 MD5
     */
    public static String getMD532(String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] bytes;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java platforms, so this fallback to the default charset
            // is not expected to run.
            bytes = str.getBytes();
        }
        byte[] digest = md.digest(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // The mask removes sign extension: byte 0xAB is -85, >> 4 gives -6, and & 0xF then
            // gives 10, which is written as 'a'.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * 16 位 MD5：32 位结果的第 9 到 24 位
     */
    public static String getMD516(String str) throws NoSuchAlgorithmException {
        return getMD532(str).substring(8, 24);
    }
}
