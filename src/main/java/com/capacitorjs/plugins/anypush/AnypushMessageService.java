/*
 * Base for one push service behind the plug-in: each subclass gets a token and reads tapped
 * notifications, reporting back through the plug-in it was given. Opening the app's notification
 * settings is the same for every service.
 */
package com.capacitorjs.plugins.anypush;

import android.content.Intent;
import android.provider.Settings;

import com.getcapacitor.JSObject;

public abstract class AnypushMessageService {
    protected final PushNotificationsPlugin plugin;

    public AnypushMessageService(PushNotificationsPlugin plugin) {
        this.plugin = plugin;
    }

    // Hands the token to plugin.sendToken, a failure to plugin.sendError.
    public abstract void register();

    // The message of a tap on a notification that the service showed, else null.
    public abstract JSObject handleIntent(Intent intent);

    /**
     * Opens the system page of this app's notification settings, naming the app by its package.
     */
    public void openSettings() {
        plugin.getActivity().startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, plugin.getContext().getPackageName()));
    }
}
