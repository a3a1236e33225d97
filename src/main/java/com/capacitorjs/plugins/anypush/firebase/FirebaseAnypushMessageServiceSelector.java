/*
 * Offers Firebase as a push service at priority 2, usable only when Google Play services report
 * success on this device, and backed by FirebaseAnypushMessageService.
 */
package com.capacitorjs.plugins.anypush.firebase;

import android.content.Context;

import com.capacitorjs.plugins.anypush.AnypushMessageServiceSelector;
import com.getcapacitor.JSObject;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public class FirebaseAnypushMessageServiceSelector implements AnypushMessageServiceSelector {
    @Override
    public String getServiceName() {
        return "firebase";
    }

    @Override
    public boolean isAvailable(JSObject config, Context context) {
        // Any other ConnectionResult, such as missing, outdated or disabled Play services, makes
        // Firebase unavailable.
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public Class getServiceClass() {
        return FirebaseAnypushMessageService.class;
    }
}
