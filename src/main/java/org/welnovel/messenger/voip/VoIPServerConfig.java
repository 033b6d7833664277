package org.welnovel.messenger.voip;

import org.json.JSONException;
import org.json.JSONObject;

/** The server's call settings (phone.getCallConfig's JSON), read by name with a default. */
public class VoIPServerConfig {

    private static JSONObject config = new JSONObject();

    public static void setConfig(String json) {
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            config = new JSONObject();
        }
    }

    public static double getDouble(String key, double fallback) {
        return config.optDouble(key, fallback);
    }
}
