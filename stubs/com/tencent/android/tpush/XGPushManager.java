// Stand-in for Tencent Cloud's push SDK.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class XGPushManager {
    /**
     * Answers at once with a random token kept in shared preferences, unlike the SDK, which
     * registers with Tencent Cloud's servers.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (XGPushConfig.accessId == 0 || XGPushConfig.accessKey == null) {
            callback.onFail(null, 10001, "accessId or accessKey is not set");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
        String token = preferences.getString("token", UUID.randomUUID().toString());
        preferences.edit().putString("token", token).apply();
        callback.onSuccess(token, 0);
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return activity.getIntent().hasExtra("msgId") ? new XGPushClickedResult(activity.getIntent()) : null;
    }
}
