// Stand-in for Tencent Cloud's push SDK.
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushTextMessage {
    XGPushClickedResult(android.content.Intent intent) {
        super(intent);
    }
}
