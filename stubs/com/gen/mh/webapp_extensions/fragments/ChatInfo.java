package com.gen.mh.webapp_extensions.fragments;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Stand-in for the web-app SDK's JSON helper (the SDK is not served): reads a JSON string into an
 * object of the given class with Gson; null for null, empty or malformed input.
 */
public class ChatInfo {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty() || cls == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static <T> T from(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return object == null ? null : GSON.toJson(object);
    }
}
