/*
 * Thin static wrapper around one shared Gson instance, used for bean and map conversion.
 */
package com.raltenia.core.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonTools {
    private static final Gson gson = new Gson();

    public static <T> T toBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * JSON数组转成List，对象转成Map
     */
    public static Map<String, Object> toMap(String json) {
        // The anonymous TypeToken subclass keeps the generic Map type at runtime; JSON numbers
        // inside the map come back as Double.
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
