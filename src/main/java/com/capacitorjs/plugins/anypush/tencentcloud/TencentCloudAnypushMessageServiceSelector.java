/*
 * Offers Tencent Cloud as a push service at priority 1, backed by
 * TencentCloudAnypushMessageService.
 */
package com.capacitorjs.plugins.anypush.tencentcloud;

import android.content.Context;

import com.capacitorjs.plugins.anypush.AnypushMessageServiceSelector;
import com.getcapacitor.JSObject;

public class TencentCloudAnypushMessageServiceSelector implements AnypushMessageServiceSelector {
    @Override
    public String getServiceName() {
        return "tencentcloud";
    }

    @Override
    public boolean isAvailable(JSObject config, Context context) {
        // Only the presence of a config object counts; its accessId and accessKey are not checked
        // here.
        return config != null;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public Class getServiceClass() {
        return TencentCloudAnypushMessageService.class;
    }
}
