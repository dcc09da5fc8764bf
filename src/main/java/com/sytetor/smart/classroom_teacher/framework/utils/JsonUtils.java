package com.sytetor.smart.classroom_teacher.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson in one place. fromJson gives null for missing or malformed JSON.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
