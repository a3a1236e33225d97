/*
 * Contract for choosing one push backend: each selector gives its config key, availability,
 * priority and the service class the plugin builds by reflection.
 */
package com.capacitorjs.plugins.anypush;

import android.content.Context;

import com.capacitorjs.plugins.anypush.firebase.FirebaseAnypushMessageServiceSelector;
import com.capacitorjs.plugins.anypush.tencentcloud.TencentCloudAnypushMessageServiceSelector;
import com.getcapacitor.JSObject;

public interface AnypushMessageServiceSelector {
    /**
     * The plugin filters this list with isAvailable and sorts by descending priority; List.sort is
     * stable, so equal priorities keep this order.
     */
    AnypushMessageServiceSelector[] SELECTORS = new AnypushMessageServiceSelector[] {
        new FirebaseAnypushMessageServiceSelector(),
        new TencentCloudAnypushMessageServiceSelector(),
    };

    public String getServiceName();
    public boolean isAvailable(JSObject config, Context context);
    public int getPriority();
    public Class getServiceClass();
}
