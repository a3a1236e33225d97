// Stand-in for Tencent Cloud's push SDK.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static long accessId;
    static String accessKey;

    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }
}
