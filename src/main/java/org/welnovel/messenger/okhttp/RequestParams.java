package org.welnovel.messenger.okhttp;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters of a request, in the order they were put; sent as a JSON body or as query/form fields. */
public class RequestParams {

    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public RequestParams put(String key, Object value) {
        if (key != null) {
            params.put(key, value);
        }
        return this;
    }

    public Object get(String key) {
        return params.get(key);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            } catch (Exception ignore) {
            }
        }
        return json.toString();
    }
}
