/*
 * Holds one received push message as public, mutable fields and turns it into the JSObject handed
 * to JavaScript listeners; the plugin's sendMessage reads channelId and toAlert to decide whether
 * to post a system notification, and may overwrite a zero notificationId.
 */
package com.capacitorjs.plugins.anypush;

import com.getcapacitor.JSObject;

public class AnypushMessage {
    public String service;
    public String channelId;
    public int notificationId;
    public String title;
    public String body;
    public String clickAction;
    public String link;
    public JSObject data;
    /**
     * The constructor never sets this, so it stays true unless a caller writes the field
     * afterwards to suppress the system notification.
     */
    public boolean toAlert = true;

    public AnypushMessage(
        String service,
        String channelId,
        int notificationId,
        String title,
        String body,
        String clickAction,
        String link,
        JSObject data
    ) {
        this.service = service;
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.title = title;
        this.body = body;
        this.clickAction = clickAction;
        this.link = link;
        this.data = data;
    }

    public JSObject toJSObject() {
        JSObject object = new JSObject();
        // The id goes out as a string, so 42 becomes "42"; service, channelId and toAlert are not
        // included.
        object.put("id", String.valueOf(this.notificationId));
        object.put("title", this.title);
        object.put("body", this.body);
        object.put("click_action", this.clickAction);
        object.put("link", this.link);
        object.put("data", this.data);
        return object;
    }
}
