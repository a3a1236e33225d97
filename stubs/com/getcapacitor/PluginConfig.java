// Stand-in for Capacitor, the host program.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginConfig {
    private final JSONObject config;

    PluginConfig(JSONObject config) {
        this.config = config == null ? new JSONObject() : config;
    }

    public JSONObject getConfigJSON() {
        return config;
    }

    public String[] getArray(String key) {
        JSONArray array = config.optJSONArray(key);
        if (array == null) return null;
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.optString(i);
        return values;
    }
}
