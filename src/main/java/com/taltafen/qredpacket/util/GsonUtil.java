/*
 * Thin helpers over one shared Gson instance that convert maps to JSON, JSON to objects and
 * JsonArrays to lists.
 */
package com.taltafen.qredpacket.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson 工具
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Map（可嵌套 Map / List）转 JSON 字符串
     */
    public static String mapToJson1(Map<?, ?> map) {
        return gson.toJson(map);
    }

    /**
     * JSON 字符串转对象，解析失败返回 null
     */
    public static <T> T fromJsonToObject(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        // Any parse exception is printed and turned into null, so callers must check the result
        // for null.
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JsonArray 转 List（ArrayList）
     */
    public static <T> List<T> JSONArrayToList(JsonArray jsonArray, Class<T> clazz) {
        // Never returns null: a null array gives an empty list.
        List<T> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        for (JsonElement element : jsonArray) {
            // Each element is parsed on its own; unlike in fromJsonToObject, a failure here is not
            // caught and propagates.
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
