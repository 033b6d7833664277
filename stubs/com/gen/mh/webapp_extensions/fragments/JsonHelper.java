/*
 * Stand-in for the web-app SDK's JSON helper under the name the fans pages use (the SDK is not
 * served): the same JSON reading as ChatInfo.
 */
package com.gen.mh.webapp_extensions.fragments;

public class JsonHelper {

    public static <T> T fromJson(String json, Class<T> cls) {
        return ChatInfo.fromJson(json, cls);
    }
}
