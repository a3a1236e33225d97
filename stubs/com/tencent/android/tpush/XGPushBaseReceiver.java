// Stand-in for Tencent Cloud's push SDK.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent));
        } else {
            // Any other action counts as shown here; the SDK also dispatches clicks.
            onNotificationShowedResult(context, new XGPushShowedResult(intent));
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
