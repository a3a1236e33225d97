// Stand-in for Capacitor, the host program.
package com.getcapacitor;

import java.util.*;
import java.util.function.Consumer;
import org.json.JSONException;

public class PluginCall {
    private final JSObject data;
    private final Consumer<PluginCall> listener;
    public final List<JSObject> results = new ArrayList<>();
    public String error;

    public PluginCall(JSObject data, Consumer<PluginCall> listener) {
        this.data = data;
        this.listener = listener;
    }

    public String getString(String name) {
        return data.getString(name);
    }

    public Integer getInt(String name, Integer defaultValue) {
        return data.opt(name) instanceof Number ? data.optInt(name) : defaultValue;
    }

    public JSArray getArray(String name) {
        try {
            return new JSArray(data.getJSONArray(name).toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Results are only stored and the listener run here, while Capacitor's PluginCall sends them
     * to the web view.
     */
    public void resolve(JSObject result) {
        results.add(result);
        if (listener != null) listener.accept(this);
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void reject(String message, String code) {
        error = message;
        if (listener != null) listener.accept(this);
    }

    public void reject(String message) {
        reject(message, null);
    }
}
