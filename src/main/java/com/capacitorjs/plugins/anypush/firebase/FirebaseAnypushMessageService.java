/*
 * Links Firebase Cloud Messaging to the plug-in: register asks Firebase for the device token and
 * reports either the token or the error, and handleIntent picks out the launch intent of a tapped
 * Firebase notification.
 */
package com.capacitorjs.plugins.anypush.firebase;

import android.content.Intent;
import android.os.Bundle;

import com.capacitorjs.plugins.anypush.AnypushMessageService;
import com.capacitorjs.plugins.anypush.PushNotificationsPlugin;
import com.getcapacitor.JSObject;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseAnypushMessageService extends AnypushMessageService {
    public FirebaseAnypushMessageService(PushNotificationsPlugin plugin, JSObject config) {
        super(plugin);
    }

    @Override
    public void register() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                plugin.sendToken("firebase", task.getResult(), null);
            } else {
                plugin.sendError(task.getException().getMessage());
            }
        });
    }

    @Override
    public JSObject handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // A tap on a Firebase notification opens the app with google.message_id and the data
        // payload as extras, so any intent without that id gives null.
        if (extras == null || !extras.containsKey("google.message_id")) return null;
        JSObject data = new JSObject();
        for (String key : extras.keySet()) {
            // Firebase's own google. and gcm. keys are dropped, so extras {google.message_id: m,
            // k: v} give {id: m, data: {k: v}}.
            if (!key.startsWith("google.") && !key.startsWith("gcm.")) data.put(key, extras.get(key));
        }
        return new JSObject().put("id", extras.getString("google.message_id")).put("data", data);
    }
}
