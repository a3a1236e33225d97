// Stand-in for Capacitor, the host program.
package com.getcapacitor;

import android.content.Context;
import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
import java.util.*;

public class Plugin {
    protected Bridge bridge;
    PluginConfig config;
    private final Map<String, List<PluginCall>> listeners = new HashMap<>();
    private final Map<String, List<JSObject>> retained = new HashMap<>();

    public PluginConfig getConfig() {
        return config;
    }

    public AppCompatActivity getActivity() {
        return bridge.activity;
    }

    public Context getContext() {
        return bridge.activity;
    }

    public void load() {}

    protected void handleOnNewIntent(Intent intent) {}

    /**
     * Both permission methods settle nothing here, while Capacitor's resolve the permission states
     * declared in the plugin's annotation.
     */
    public void checkPermissions(PluginCall call) {}

    public void requestPermissions(PluginCall call) {}

    protected void notifyListeners(String eventName, JSObject data, boolean retainUntilConsumed) {
        List<PluginCall> calls = listeners.get(eventName);
        if (calls != null) for (PluginCall call : calls) call.resolve(data);
        else if (retainUntilConsumed) retained.computeIfAbsent(eventName, k -> new ArrayList<>()).add(data);
    }

    public void addListener(PluginCall call) {
        String eventName = call.getString("eventName");
        listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(call);
        for (JSObject data : retained.getOrDefault(eventName, List.of())) call.resolve(data);
        retained.remove(eventName);
    }
}
