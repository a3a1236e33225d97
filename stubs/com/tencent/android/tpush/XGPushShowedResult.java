// Stand-in for Tencent Cloud's push SDK.
package com.tencent.android.tpush;

public class XGPushShowedResult extends XGPushTextMessage {
    XGPushShowedResult(android.content.Intent intent) {
        super(intent);
    }
}
