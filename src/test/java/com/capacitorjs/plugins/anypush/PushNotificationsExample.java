/*
 * A runnable walk-through of the plug-in under Robolectric. startHost builds an activity and a
 * Bridge that loads PushNotificationsPlugin with a config, run calls a plugin method by name as
 * the web side would, and example prints each result. The listeners are added first, so every
 * event raised by the later steps is printed as it happens.
 */
package com.capacitorjs.plugins.anypush;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import com.capacitorjs.plugins.anypush.tencentcloud.TencentCloudAnypushMessageReceiver;
import com.getcapacitor.*;
import com.tencent.android.tpush.XGPushBaseReceiver;
import java.util.function.Consumer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's part of a Capacitor app, then the plug-in's jobs. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsExample {
    /**
     * Lenient JSON, which org.json accepts without quotes. Both Tencent Cloud keys are set, so
     * registering through Tencent Cloud can succeed.
     */
    static final String CONFIG = "{presentationOptions: [alert], services: {tencentcloud: {accessId: 15, accessKey: K3}}}";

    // An activity, its manifest's meta-data and a Bridge that loads the plug-in.
    static Bridge startHost(String config, boolean withIcon) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // Plays the part of the manifest's meta-data. With the icon key set, posted notifications
        // use star_on instead of ic_dialog_info, as the tests check.
        Bundle metaData = activity.getApplicationInfo().metaData = new Bundle();
        if (withIcon) metaData.putInt("com.capacitorjs.plugins.anypush.icon", android.R.drawable.star_on);
        // Google Play services code reads this key when it checks availability, and fails without
        // it.
        metaData.putInt("com.google.android.gms.version", 12451000);
        // The plug-in's config sits under its annotation name, PushNotifications.
        Bridge bridge = new Bridge(activity, new JSONObject().put("PushNotifications", new JSONObject(config)));
        bridge.registerPlugin(PushNotificationsPlugin.class);
        return bridge;
    }

    /**
     * Calls a plugin method by reflection, as the web side would. The listener runs after every
     * resolve and reject, and an exception thrown inside the method arrives wrapped in
     * InvocationTargetException.
     */
    static PluginCall run(Plugin plugin, String method, String data, Consumer<PluginCall> listener) throws Exception {
        PluginCall call = new PluginCall(new JSObject(data), listener);
        plugin.getClass().getMethod(method, PluginCall.class).invoke(plugin, call);
        return call;
    }

    static void print(Plugin plugin, String method, String data) throws Exception {
        PluginCall call = run(plugin, method, data, null);
        // Shows the first result, or the error text when the call was rejected.
        System.out.println(method + " -> " + (call.error == null ? call.results.get(0) : call.error));
    }

    @Test
    public void example() throws Exception {
        Bridge bridge = startHost(CONFIG, true);
        PushNotificationsPlugin plugin = (PushNotificationsPlugin) bridge.getPlugin("PushNotifications").getInstance();
        for (String event : "registration registrationError pushNotificationReceived pushNotificationActionPerformed".split(" ")) {
            // A listener call collects every event in its results, so the newest event is the last
            // entry.
            run(plugin, "addListener", "{eventName: " + event + "}", c -> System.out.println(event + ": " + c.results.get(c.results.size() - 1)));
        }
        print(plugin, "createChannel", "{id: news, name: News, importance: 4}");
        // With CONFIG, the token comes from Tencent Cloud, as the tencentCloud test checks.
        print(plugin, "register", "{}");
        // Tencent Cloud's SDK hands the app a message on that channel.
        new TencentCloudAnypushMessageReceiver().onReceive(plugin.getContext(), new Intent(XGPushBaseReceiver.PUSH_MESSAGE)
            .putExtra("msgId", 4711L).putExtra("title", "Hi").putExtra("custom_content", "{channelId: news, article: 42}"));
        print(plugin, "getDeliveredNotifications", "{}");
        // A tap on it: Android hands its content intent to the activity.
        bridge.onNewIntent(shadowOf(plugin.notificationManager.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent());
        print(plugin, "listChannels", "{}");
        print(plugin, "removeAllDeliveredNotifications", "{}");
    }
}
