// Stand-in for Tencent Cloud's push SDK.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage {
    private final Intent intent;

    XGPushTextMessage(Intent intent) {
        this.intent = intent;
    }

    public long getMsgId() {
        return intent.getLongExtra("msgId", 0);
    }

    public String getTitle() {
        return intent.getStringExtra("title");
    }

    public String getContent() {
        return intent.getStringExtra("content");
    }

    public String getCustomContent() {
        return intent.getStringExtra("custom_content");
    }
}
