/*
 * Receives Firebase's callbacks and forwards new tokens and incoming messages, tagged firebase, to
 * static entry points of PushNotificationsPlugin, because this service runs without a plug-in
 * instance.
 */
package com.capacitorjs.plugins.anypush.firebase;

import androidx.annotation.NonNull;

import com.capacitorjs.plugins.anypush.AnypushMessage;
import com.capacitorjs.plugins.anypush.PushNotificationsPlugin;
import com.getcapacitor.JSObject;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseAnypushMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(@NonNull String token) {
        PushNotificationsPlugin.handleNewToken("firebase", token, null);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        JSObject data = new JSObject();
        // Every data pair is copied into the message's data as a string.
        remoteMessage.getData().forEach(data::put);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        AnypushMessage message = new AnypushMessage("firebase", null, 0, null, null, null, null, data);
        // Firebase calls this for a notification message only while the app is in the foreground.
        // Otherwise the system tray shows it and nothing arrives here.
        if (notification != null) {
            message.channelId = notification.getChannelId();
            message.title = notification.getTitle();
            message.body = notification.getBody();
            message.clickAction = notification.getClickAction();
            // The link is a Uri, stored as its string form or null.
            message.link = notification.getLink() == null ? null : notification.getLink().toString();
        }
        PushNotificationsPlugin.handlePendingMessage(message);
    }
}
