/*
 * Converts between JSON and objects through one shared Gson instance. Any exception thrown by Gson
 * is wrapped in HttpException, so a caller handles bad JSON on the same path as a failed request.
 */
package cn.rongcloud.im.server.utils.json;

import com.google.gson.Gson;

import cn.rongcloud.im.server.network.http.HttpException;

/**
 * JSON 与对象互转
 */
public class JsonMananger {

    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

    public static String beanToJson(Object obj) throws HttpException {
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }
}
