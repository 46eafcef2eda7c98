/*
 * Static settings read by the request code; host can be reassigned, and RetrofitFactory checks it
 * on every getInstence call.
 */
package com.taltafen.qredpacket.http;

/**
 * 后台地址与协议密钥
 * host 指向本机的后台（stubs/backend 中的 WebApiByCloud.ashx）；
 * RSA_KRY 为方法名加密用的公钥，私钥只在后台；KEY 的后 16 位与 ivParameter 为 AES 密钥与向量；API_KEY 为签名盐。
 */
public class Url {

    public static String host = "http://localhost:8090/";

    /**
     * Takes host's value once, when the class initialises, and later changes to host do not reach
     * it.
     */
    public static String imageUrl = host;

    public static final String RSA_KRY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENg0/q5nnli9tSAqMF6Xiun72/YYRp3Q8wnVZzyk/+09WrMPiijjp9i7sW/n5zaoDEB6Y+EsgKdtZmlAtSPc7gqkEF+LculGn+TGxuN93310DQZTetrR/RtNoI3Joewm+I8lMBoBkMAKLIr//V+KIV/czw93yYrymP04wmMMukwIDAQAB";

    public static final String API_KEY = "e7a265f107d35620fa29aeca";

    public static final String KEY = "gogoapp-fb99b0d4dd05194f";

    public static final String ivParameter = "9f499de90500f70b";
}
