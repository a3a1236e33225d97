// Stand-in for Capacitor, the host program.
package com.getcapacitor;

import android.content.Intent;
import android.webkit.WebView;
import androidx.appcompat.app.AppCompatActivity;
import com.getcapacitor.annotation.CapacitorPlugin;
import java.util.*;
import org.json.JSONObject;

public class Bridge {
    final AppCompatActivity activity;
    private final JSONObject pluginsConfig;
    private final Map<String, PluginHandle> plugins = new HashMap<>();
    private final WebView webView;

    public Bridge(AppCompatActivity activity, JSONObject pluginsConfig) {
        this.activity = activity;
        this.pluginsConfig = pluginsConfig;
        webView = new WebView(activity);
    }

    /**
     * Reflection failures propagate here, while Capacitor's registerPlugin catches a plugin that
     * fails to load and only logs it.
     */
    public void registerPlugin(Class<? extends Plugin> pluginClass) throws ReflectiveOperationException {
        String name = pluginClass.getAnnotation(CapacitorPlugin.class).name();
        Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
        plugin.bridge = this;
        plugin.config = new PluginConfig(pluginsConfig.optJSONObject(name));
        plugins.put(name, new PluginHandle(plugin));
        plugin.load();
    }

    public PluginHandle getPlugin(String name) {
        return plugins.get(name);
    }

    public WebView getWebView() {
        return webView;
    }

    public void onNewIntent(Intent intent) {
        for (PluginHandle handle : plugins.values()) handle.getInstance().handleOnNewIntent(intent);
    }
}
