/*
 * Stand-in for the web-app SDK's Gson helper (the SDK is not served): the same JSON reading as ChatInfo.
 */
package com.gen.mh.webapp_extensions.fragments;

public class GsonUtils {

    public static <T> T convert(String json, Class<T> cls) {
        return ChatInfo.fromJson(json, cls);
    }
}
