/*
 * Creates, deletes and lists the app's Android notification channels for calls from the web side,
 * and settles each PluginCall exactly once. Every public method runs the version check first, so
 * below Android 8 all three reject with one shared message and change nothing.
 */
package com.capacitorjs.plugins.anypush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginConfig;

public class NotificationChannelManager {
    private final NotificationManager notificationManager;

    public NotificationChannelManager(Context context, NotificationManager notificationManager, PluginConfig config) {
        this.notificationManager = notificationManager;
    }

    /**
     * Rejects the call and returns true when the device has no channels, which arrived with API
     * 26. Callers must return at once on true, or the call would be settled twice.
     */
    private boolean unsupported(PluginCall call) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return false;
        call.reject("Notification channels need Android 8");
        return true;
    }

    public void createChannel(PluginCall call) {
        if (unsupported(call)) return;
        String id = call.getString("id");
        String name = call.getString("name");
        if (id == null || name == null) {
            call.reject("Channel id and name are required");
            return;
        }
        // Importance falls back to IMPORTANCE_DEFAULT when it is missing or not a number, so {id:
        // a, name: A} is listed with importance 3.
        NotificationChannel channel = new NotificationChannel(id, name, call.getInt("importance", NotificationManager.IMPORTANCE_DEFAULT));
        channel.setDescription(call.getString("description"));
        channel.setLockscreenVisibility(call.getInt("visibility", NotificationManager.VISIBILITY_NO_OVERRIDE));
        // An id that already exists adds no second channel: Android keeps the existing one and
        // takes over only changes such as its name and description.
        notificationManager.createNotificationChannel(channel);
        call.resolve();
    }

    public void deleteChannel(PluginCall call) {
        if (unsupported(call)) return;
        notificationManager.deleteNotificationChannel(call.getString("id"));
        call.resolve();
    }

    public void listChannels(PluginCall call) {
        if (unsupported(call)) return;
        JSArray channels = new JSArray();
        // Lists every channel the app owns, including ones not made through createChannel. With
        // none, the result is {channels: []}.
        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
            channels.put(new JSObject()
                .put("id", channel.getId())
                .put("name", channel.getName())
                .put("description", channel.getDescription())
                .put("importance", channel.getImportance())
                .put("visibility", channel.getLockscreenVisibility()));
        }
        call.resolve(new JSObject().put("channels", channels));
    }
}
