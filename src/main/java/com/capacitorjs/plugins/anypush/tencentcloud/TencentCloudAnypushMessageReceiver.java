/*
 * Turns Tencent Cloud push broadcasts into plug-in messages and hands each one to
 * PushNotificationsPlugin.handlePendingMessage. toMessage does the mapping, and
 * TencentCloudAnypushMessageService also uses it for taps.
 */
package com.capacitorjs.plugins.anypush.tencentcloud;

import android.content.Context;

import com.capacitorjs.plugins.anypush.AnypushMessage;
import com.capacitorjs.plugins.anypush.PushNotificationsPlugin;
import com.getcapacitor.JSObject;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Objects;

import org.json.JSONException;

public class TencentCloudAnypushMessageReceiver extends XGPushBaseReceiver {
    static AnypushMessage toMessage(XGPushTextMessage message) {
        JSObject data;
        try {
            // The custom content is a JSON object that becomes the data. So {channelId: news,
            // article: 42} gives channel news, with both keys kept in data. Absent or unparsable
            // content gives empty data and no channel.
            data = new JSObject(Objects.toString(message.getCustomContent(), "{}"));
        } catch (JSONException e) {
            data = new JSObject();
        }
        return new AnypushMessage("tencentcloud", data.getString("channelId"), (int) message.getMsgId(),
            message.getTitle(), message.getContent(), null, null, data);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        PushNotificationsPlugin.handlePendingMessage(toMessage(message));
    }

    // Shown by the SDK already.
    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult result) {
        AnypushMessage message = toMessage(result);
        // Clearing toAlert keeps the plug-in from posting this notification a second time, while
        // the received event still fires.
        message.toAlert = false;
        PushNotificationsPlugin.handlePendingMessage(message);
    }
}
