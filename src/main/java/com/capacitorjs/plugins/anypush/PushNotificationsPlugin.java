/*
 * Bridges one selected push backend to JavaScript. load picks the highest-priority available
 * backend, reads presentation options and the icon, publishes the bridge in a static field and
 * replays messages that arrived earlier. Backend code calls the static handlePendingMessage and
 * handleNewToken, which reach the live instance through that bridge. Each message fires
 * pushNotificationReceived and may also be posted as a system notification whose tap reopens the
 * activity and returns through handleOnNewIntent as pushNotificationActionPerformed. The other
 * plugin methods report permission state, list and cancel delivered notifications, and hand
 * channel work to NotificationChannelManager.
 */
package com.capacitorjs.plugins.anypush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginConfig;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "receive" alias lists no Android permission strings; permission state is derived from
 * NotificationManager in checkReceivePermission instead.
 */
@CapacitorPlugin(
    name = "PushNotifications",
    permissions = @Permission(
        alias = "receive",
        strings = {}
    )
)
public class PushNotificationsPlugin extends Plugin {

    // Events are sent with retain set, so ones fired before a JavaScript listener attaches are
    // kept for it.
    private static final String EVENT_TOKEN_CHANGE = "registration";
    private static final String EVENT_TOKEN_ERROR = "registrationError";

    // Intent extra carrying a message's JSON from the notification built in sendMessage back to
    // handleOnNewIntent.
    public static final String FOREGROUND_MESSAGE_KEY = "anypush_foreground_message";
    // Assigned only at the end of load; until then getInstance returns null and incoming messages
    // are queued.
    public static Bridge staticBridge = null;

    // Store pending messages before bridge is ready
    private static final ArrayList<AnypushMessage> pendingMessages = new ArrayList<>();

    // Zero means no icon configured; load then falls back to the system info icon.
    private int icon = 0;

    private NotificationChannelManager notificationChannelManager;
    public NotificationManager notificationManager;
    public AnypushMessageService messageService;
    // True only when presentationOptions contains "alert"; it gates the system notification for
    // every message.
    private boolean toAlert;

    @Override
    public void load() {
        PluginConfig config = getConfig();
        AppCompatActivity activity = getActivity();
        Context context = getContext();
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationChannelManager = new NotificationChannelManager(activity, notificationManager, config);
        ArrayList<AnypushMessageServiceSelector> availableSelectors = new ArrayList<>(
            Arrays.asList(AnypushMessageServiceSelector.SELECTORS)
        );
        // A missing or unparsable "services" block becomes an empty object, so a selector may then
        // be asked about availability with a null config.
        JSObject services;
        try {
            services = JSObject.fromJSONObject(config.getConfigJSON()).getJSObject("services");
        } catch (JSONException e) {
            services = null;
        }
        if (services == null) services = new JSObject();
        // Copied into an effectively final variable so the filter lambda can capture it.
        JSObject finalServices = services;
        availableSelectors = availableSelectors
            .stream()
            .filter(s -> s.isAvailable(finalServices.getJSObject(s.getServiceName()), context))
            .collect(Collectors.toCollection(ArrayList::new));
        // Descending order: priorities 5 and 10 end up as [10, 5], so index 0 is the preferred
        // backend.
        availableSelectors.sort((o1, o2) -> o2.getPriority() - o1.getPriority());
        // With no available selector, messageService stays null.
        if (!availableSelectors.isEmpty()) try {
            AnypushMessageServiceSelector selector = availableSelectors.get(0);
            JSObject serviceConfig = services.getJSObject(selector.getServiceName());
            // The service class must have a public constructor taking (PushNotificationsPlugin,
            // JSObject); any reflection failure is rethrown and aborts load.
            messageService = (AnypushMessageService) selector
                .getServiceClass()
                .getConstructor(PushNotificationsPlugin.class, JSObject.class)
                .newInstance(this, serviceConfig);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        String[] presentationOptions = config.getArray("presentationOptions");
        // With presentationOptions ["badge", "alert"] this is true; with no option array or
        // without "alert" it is false.
        toAlert = presentationOptions != null && Arrays.asList(presentationOptions).contains("alert");
        try {
            ApplicationInfo info = context
                .getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // Bundle.getInt yields 0 when the key is absent, which the check below treats as
                // unset.
                icon = metaData.getInt("com.capacitorjs.plugins.anypush.icon");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (icon == 0) {
            icon = android.R.drawable.ic_dialog_info;
        }
        // Published only after messageService, toAlert and icon are set, because the replay below
        // calls sendMessage, which depends on them.
        staticBridge = bridge;
        // Queued messages are replayed in arrival order and the queue is then emptied.
        for (AnypushMessage message : pendingMessages) {
            sendMessage(message);
        }
        pendingMessages.clear();
    }

    @Override
    protected void handleOnNewIntent(Intent intent) {
        super.handleOnNewIntent(intent);
        // The backend gets the first chance to decode the intent; only if it returns null is the
        // foreground-notification extra tried, and both paths fire the same tap event.
        JSObject data = messageService == null ? null : messageService.handleIntent(intent);
        if (data == null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null || !bundle.containsKey(FOREGROUND_MESSAGE_KEY)) return;
            try {
                // Malformed JSON in the extra is rethrown unchecked rather than reported to
                // JavaScript.
                data = new JSObject(bundle.getString(FOREGROUND_MESSAGE_KEY));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            notifyListeners(
                "pushNotificationActionPerformed",
                new JSObject().put("actionId", "tap").put("notification", data),
                true
            );
        } else {
            notifyListeners(
                "pushNotificationActionPerformed",
                new JSObject().put("actionId", "tap").put("notification", data),
                true
            );
        }
    }

    @Override
    @PluginMethod
    public void requestPermissions(PluginCall call) {
        // Nothing is prompted; this returns the same state as checkPermissions.
        call.resolve(new JSObject().put("receive", checkReceivePermission()));
    }

    @Override
    @PluginMethod
    public void checkPermissions(PluginCall call) {
        call.resolve(new JSObject().put("receive", checkReceivePermission()));
    }

    private String checkReceivePermission() {
        boolean granted = notificationManager.areNotificationsEnabled();
        // Any existing channel is read as a sign the user was already asked, which turns disabled
        // notifications into "denied" rather than "prompt".
        boolean requested = notificationManager.getNotificationChannels().size() > 0;
        if (granted) {
            return "granted";
        } else if (requested) {
            return "denied";
        } else {
            return "prompt";
        }
    }

    @PluginMethod
    public void register(PluginCall call) {
        if (messageService == null) {
            call.reject("Messaging service is not available", "MESSAGING_SERVICE_NOT_AVAILABLE");
            return;
        }
        // Resolves without waiting; tokens are reported separately through the registration event.
        messageService.register();
        call.resolve();
    }

    @PluginMethod
    public void getDeliveredNotifications(PluginCall call) {
        JSArray notificationsArray = new JSArray();
        // Below API 23 the result is an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (StatusBarNotification notification : notificationManager.getActiveNotifications()) {
                JSObject notificationJson = new JSObject();
                notificationJson.put("id", notification.getId());
                notificationJson.put("tag", notification.getTag());
                Notification n = notification.getNotification();
                if (n != null) {
                    notificationJson.put("title", n.extras.getCharSequence("android.title"));
                    notificationJson.put("body", n.extras.getCharSequence("android.text"));
                    notificationJson.put("group", n.getGroup());
                    notificationJson.put("groupSummary", (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
                    JSObject extras = new JSObject();
                    // Every extra is copied as-is, including the title and text already exposed
                    // above.
                    for (String key : n.extras.keySet()) {
                        extras.put(key, n.extras.get(key));
                    }
                    notificationJson.put("data", extras);
                }
                notificationsArray.put(notificationJson);
            }
        }
        JSObject result = new JSObject();
        result.put("notifications", notificationsArray);
        call.resolve(result);
    }

    @PluginMethod
    public void removeDeliveredNotifications(PluginCall call) {
        JSArray notifications = call.getArray("notifications");
        try {
            for (Object notificationObj : notifications.toList()) {
                if (notificationObj instanceof JSONObject) {
                    JSObject notification = JSObject.fromJSONObject((JSONObject) notificationObj);
                    String tag = notification.getString("tag");
                    // The id must be a numeric string; a missing id makes requireNonNull throw.
                    int id = Integer.parseInt(Objects.requireNonNull(notification.getString("id")));
                    // Notifications posted by sendMessage carry no tag, so they are cancelled by
                    // id alone.
                    if (tag == null) {
                        notificationManager.cancel(id);
                    } else {
                        notificationManager.cancel(tag, id);
                    }
                } else {
                    // Entries before a non-object entry have already been cancelled when the call
                    // is rejected.
                    call.reject("Expected notifications to be a list of notification objects");
                    return;
                }
            }
        } catch (JSONException e) {
            call.reject(e.getMessage());
            return;
        }
        call.resolve();
    }

    @PluginMethod
    public void removeAllDeliveredNotifications(PluginCall call) {
        // Cancels every notification this app has posted, including ones from other sources in the
        // app.
        notificationManager.cancelAll();
        call.resolve();
    }

    @PluginMethod
    public void createChannel(PluginCall call) {
        // NotificationChannelManager resolves or rejects the call itself.
        notificationChannelManager.createChannel(call);
    }

    @PluginMethod
    public void deleteChannel(PluginCall call) {
        notificationChannelManager.deleteChannel(call);
    }

    @PluginMethod
    public void listChannels(PluginCall call) {
        notificationChannelManager.listChannels(call);
    }

    @PluginMethod
    public void openSettings(PluginCall call) {
        if (messageService == null) {
            call.reject("Messaging service is not available", "MESSAGING_SERVICE_NOT_AVAILABLE");
            return;
        }
        messageService.openSettings();
        call.resolve();
    }

    public void sendToken(String service, String token, String osPushService) {
        JSObject data = new JSObject().put("service", service).put("token", token);
        // osPushService is added only when given, so JavaScript sees it absent rather than null.
        if (osPushService != null) data.put("osPushService", osPushService);
        notifyListeners(EVENT_TOKEN_CHANGE, data, true);
    }

    public void sendError(String error) {
        JSObject data = new JSObject();
        data.put("error", error);
        notifyListeners(EVENT_TOKEN_ERROR, data, true);
    }

    public void sendMessage(AnypushMessage message) {
        if (message.notificationId == 0) {
            // Zero counts as unset; the random replacement may be negative and also serves as the
            // PendingIntent request code below.
            message.notificationId = new Random().nextInt();
        }
        // Fired for every message, whether or not a system notification follows.
        notifyListeners("pushNotificationReceived", message.toJSObject(), true);
        if (toAlert && message.toAlert && message.channelId != null) {
            Intent intent = new Intent(getContext(), getActivity().getClass());
            // Serialized after the id is assigned, so the tap payload carries the same id as the
            // received event.
            intent.putExtra(PushNotificationsPlugin.FOREGROUND_MESSAGE_KEY, message.toJSObject().toString());
            // Using notificationId as request code keeps PendingIntents distinct, since Android
            // would otherwise match intents that differ only in extras; FLAG_IMMUTABLE is required
            // on API 31 and above, and FLAG_ONE_SHOT lets the intent fire once.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                getContext(),
                message.notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT
            );
            Notification notification = new NotificationCompat.Builder(getContext(), message.channelId)
                .setSmallIcon(icon)
                .setContentTitle(message.title)
                .setContentText(message.body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
            // Posting with an id already shown replaces that notification.
            notificationManager.notify(message.notificationId, notification);
        }
    }

    // Before the bridge is ready the message is kept in the static queue that load drains;
    // otherwise it is handled at once.
    public static void handlePendingMessage(AnypushMessage message) {
        PushNotificationsPlugin instance = getInstance();
        if (instance == null) {
            pendingMessages.add(message);
        } else {
            instance.sendMessage(message);
        }
    }

    // Unlike messages, a token arriving before the bridge is ready is not queued and is dropped.
    public static void handleNewToken(String service, String token, String osPushService) {
        PushNotificationsPlugin instance = getInstance();
        if (instance != null) {
            instance.sendToken(service, token, osPushService);
        }
    }

    public static PushNotificationsPlugin getInstance() {
        // Null until load has run, or once the bridge's WebView is gone.
        if (staticBridge == null || staticBridge.getWebView() == null) {
            return null;
        }
        PluginHandle plugin = staticBridge.getPlugin("PushNotifications");
        if (plugin == null) {
            return null;
        }
        // The handle registered as "PushNotifications" is this plugin class, given the
        // @CapacitorPlugin name above.
        return (PushNotificationsPlugin) plugin.getInstance();
    }
}
