/*
 * Robolectric tests of the plug-in's calls and of both push services, each starting a fresh host
 * through PushNotificationsExample.startHost. Results are read from the PluginCall objects the
 * calls settle, and notifications from the shadow of the plug-in's NotificationManager. So each
 * test checks both what the web side hears and what Android shows.
 */
package com.capacitorjs.plugins.anypush;

import static com.capacitorjs.plugins.anypush.PushNotificationsExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import com.capacitorjs.plugins.anypush.firebase.*;
import com.capacitorjs.plugins.anypush.tencentcloud.TencentCloudAnypushMessageReceiver;
import com.getcapacitor.*;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsPluginTest {
    Bridge bridge;
    PushNotificationsPlugin plugin;

    /**
     * Must run before call, events or posted, which all use the plugin it sets.
     */
    void start(String config, boolean withIcon) throws Exception {
        bridge = startHost(config, withIcon);
        plugin = (PushNotificationsPlugin) bridge.getPlugin("PushNotifications").getInstance();
    }

    PluginCall call(String method, String data) throws Exception {
        return run(plugin, method, data, null);
    }

    /**
     * Swaps double quotes for single ones so the expected JSON can be written inline.
     */
    String result(String method) throws Exception {
        return call(method, "{}").results.get(0).toString().replace('"', '\'');
    }

    /**
     * The returned list keeps growing: retained events land in it at once, and later ones as they
     * fire.
     */
    List<JSObject> events(String name) throws Exception {
        return call("addListener", "{eventName: " + name + "}").results;
    }

    /**
     * Asserts how many notifications are showing, then returns the first of them, or null when
     * there are none.
     */
    Notification posted(int count) {
        assertEquals(count, shadowOf(plugin.notificationManager).size());
        return count == 0 ? null : shadowOf(plugin.notificationManager).getAllNotifications().get(0);
    }

    @Test
    public void channelsPermissionsAndSettings() throws Exception {
        start(CONFIG, true);
        assertEquals("{'receive':'granted'}", result("checkPermissions"));
        // With notifications switched off, requestPermissions answers prompt and a later
        // checkPermissions answers denied.
        shadowOf(plugin.notificationManager).setNotificationsEnabled(false);
        assertEquals("{'receive':'prompt'}", result("requestPermissions"));
        call("createChannel", "{id: a, name: A, description: D, visibility: 1}");
        assertEquals("{'receive':'denied'}", result("checkPermissions"));
        // No importance was given, so it is IMPORTANCE_DEFAULT, which is 3.
        assertTrue(result("listChannels").contains("'name':'A','description':'D','importance':3,'visibility':1"));
        call("deleteChannel", "{id: a}");
        assertEquals("{'channels':[]}", result("listChannels"));
        assertNotNull(call("createChannel", "{name: A}").error);
        call("openSettings", "{}");
        Intent settings = shadowOf(plugin.getActivity()).getNextStartedActivity();
        // Robolectric's default package name, which openSettings puts into the settings intent.
        assertEquals("org.robolectric.default", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void deliveredNotifications() throws Exception {
        start(CONFIG, true);
        Notification n = new Notification.Builder(plugin.getContext(), "a").setContentTitle("T").setContentText("B").build();
        // Android keys notifications by tag and id, so the tagged and the untagged id 1 are two
        // separate notifications.
        plugin.notificationManager.notify("t", 1, n);
        plugin.notificationManager.notify(1, n);
        assertTrue(result("getDeliveredNotifications").contains("{'id':1,'tag':'t','title':'T','body':'B'"));
        // A bare id is rejected; each entry must be an object carrying an id and a tag.
        assertNotNull(call("removeDeliveredNotifications", "{notifications: [1]}").error);
        call("removeDeliveredNotifications", "{notifications: [{id: 1, tag: t}]}");
        // Only the tagged one was removed, so the untagged notification is left.
        assertNull(plugin.notificationManager.getActiveNotifications()[0].getTag());
        call("removeAllDeliveredNotifications", "{}");
        posted(0);
    }

    @Test
    public void pendingMessagesAndTaps() throws Exception {
        // There is no bridge yet, as when a push arrives before the plug-in loads. Both messages
        // must wait and be delivered once it does.
        PushNotificationsPlugin.staticBridge = null;
        for (String title : new String[] {"1", "2"}) {
            PushNotificationsPlugin.handlePendingMessage(new AnypushMessage("x", "c", 0, title, "b", null, null, null));
        }
        start("{presentationOptions: [alert]}", false);
        // This config names no push service, so both register and openSettings reject.
        assertNotNull(call("register", "{}").error);
        assertNotNull(call("openSettings", "{}").error);
        // Both queued messages reach a later listener, in the order they arrived.
        assertEquals("2", events("pushNotificationReceived").get(1).getString("title"));
        // Both messages were posted, and with no icon meta-data the small icon is ic_dialog_info.
        assertEquals(android.R.drawable.ic_dialog_info, posted(2).getSmallIcon().getResId());
        List<JSObject> taps = events("pushNotificationActionPerformed");
        // An intent that is not a tap must raise no action event, or the titles checked below
        // would shift by one.
        bridge.onNewIntent(new Intent());
        for (Notification n : shadowOf(plugin.notificationManager).getAllNotifications()) {
            // Replays each notification's content intent as the tap Android would deliver.
            bridge.onNewIntent(shadowOf(n.contentIntent).getSavedIntent());
            assertEquals(n.extras.getString("android.title"), taps.remove(0).getJSObject("notification").getString("title"));
        }
    }

    @Test
    public void firebase() throws Exception {
        start(CONFIG, true);
        FirebaseAnypushMessagingService messaging = new FirebaseAnypushMessagingService();
        RemoteMessage.Builder message = new RemoteMessage.Builder("app").addData("k", "v");
        messaging.onMessageReceived(message.build());
        // The builder still holds k=v. The gcm.n. keys give this second message a notification
        // part with title T and channel c.
        messaging.onMessageReceived(message.addData("gcm.n.e", "1").addData("gcm.n.title", "T").addData("gcm.n.android_channel_id", "c").build());
        List<JSObject> received = events("pushNotificationReceived");
        assertEquals("v", received.get(0).getJSObject("data").getString("k"));
        assertEquals("T", received.get(1).getString("title"));
        // Only the message with a notification part was posted, and it went on its channel c.
        assertEquals("c", posted(1).getChannelId());
        assertEquals(android.R.drawable.star_on, posted(1).getSmallIcon().getResId());
        messaging.onNewToken("t");
        // A new token from Firebase reaches the registration listener tagged firebase.
        assertEquals("firebase", events("registration").get(0).getString("service"));
        FirebaseAnypushMessageService service = new FirebaseAnypushMessageService(plugin, null);
        Intent tap = new Intent().putExtra("google.message_id", "m").putExtra("k", "v");
        assertEquals("{'id':'m','data':{'k':'v'}}", service.handleIntent(tap).toString().replace('"', '\''));
        // An intent without google.message_id is not a Firebase tap.
        assertNull(service.handleIntent(new Intent()));
    }

    @Test
    public void tencentCloud() throws Exception {
        start(CONFIG, true);
        call("register", "{}");
        call("register", "{}");
        List<JSObject> tokens = events("registration");
        assertEquals("tencentcloud", tokens.get(0).getString("service"));
        // Registering twice gives the same token.
        assertEquals(tokens.get(0).toString(), tokens.get(1).toString());
        Intent push = new Intent("com.tencent.android.xg.vip.action.PUSH_MESSAGE").putExtra("custom_content", "{channelId: c}");
        TencentCloudAnypushMessageReceiver receiver = new TencentCloudAnypushMessageReceiver();
        receiver.onReceive(plugin.getContext(), push);
        // Any action other than PUSH_MESSAGE arrives as a notification the SDK has already shown.
        receiver.onReceive(plugin.getContext(), push.setAction("showed"));
        assertEquals(2, events("pushNotificationReceived").size());
        // Both messages are received, but the plug-in posts only the text message.
        posted(1);
        // A msgId extra makes the intent a tap for the SDK, which reports the id 9 as a string.
        bridge.onNewIntent(push.putExtra("msgId", 9L));
        assertEquals("9", events("pushNotificationActionPerformed").get(0).getJSObject("notification").getString("id"));
        // This time accessKey is missing, so registration ends in one registrationError event.
        start("{services: {tencentcloud: {accessId: 1}}}", true);
        call("register", "{}");
        assertEquals(1, events("registrationError").size());
    }
}
