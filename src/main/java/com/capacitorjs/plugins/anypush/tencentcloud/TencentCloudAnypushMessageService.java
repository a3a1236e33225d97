/*
 * Links Tencent Cloud's push SDK to the plug-in: construction gives the SDK the app's credentials,
 * register asks it for a token, and handleIntent asks it whether an intent is a tap on one of its
 * notifications.
 */
package com.capacitorjs.plugins.anypush.tencentcloud;

import android.content.Intent;

import com.capacitorjs.plugins.anypush.AnypushMessageService;
import com.capacitorjs.plugins.anypush.PushNotificationsPlugin;
import com.getcapacitor.JSObject;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class TencentCloudAnypushMessageService extends AnypushMessageService {
    public TencentCloudAnypushMessageService(PushNotificationsPlugin plugin, JSObject config) {
        super(plugin);
        // The credentials must be set before registerPush. A missing accessId reads as 0 through
        // optLong, and a missing accessKey reads as null.
        XGPushConfig.setAccessId(plugin.getContext(), config.optLong("accessId"));
        XGPushConfig.setAccessKey(plugin.getContext(), config.getString("accessKey"));
    }

    @Override
    public void register() {
        XGPushManager.registerPush(plugin.getContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // On success, the SDK's data object is the token.
                plugin.sendToken("tencentcloud", (String) data, null);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                plugin.sendError(msg);
            }
        });
    }

    // The SDK reads the click from the activity's intent.
    @Override
    public JSObject handleIntent(Intent intent) {
        // Without setIntent, the activity would still hold the intent it started with, and a tap
        // arriving later through a new intent would go unseen.
        plugin.getActivity().setIntent(intent);
        XGPushClickedResult click = XGPushManager.onActivityStarted(plugin.getActivity());
        // No tap gives null. A tap with msgId 9 gives a message whose id is 9.
        return click == null ? null : TencentCloudAnypushMessageReceiver.toMessage(click).toJSObject();
    }
}
