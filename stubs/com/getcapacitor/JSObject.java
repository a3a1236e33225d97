// Stand-in for Capacitor, the host program.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {
    public JSObject() {}

    public JSObject(String json) throws JSONException {
        super(json);
    }

    public static JSObject fromJSONObject(JSONObject object) throws JSONException {
        return new JSObject(object.toString());
    }

    @Override
    public String getString(String key) {
        return isNull(key) ? null : optString(key);
    }

    public JSObject getJSObject(String key) {
        try {
            return fromJSONObject(getJSONObject(key));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public JSObject put(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            // Failures here throw a RuntimeException, while Capacitor's JSObject.put swallows them
            // and returns this.
            throw new RuntimeException(e);
        }
        return this;
    }

    @Override
    public JSObject put(String key, int value) {
        return put(key, (Object) value);
    }

    @Override
    public JSObject put(String key, boolean value) {
        return put(key, (Object) value);
    }
}
