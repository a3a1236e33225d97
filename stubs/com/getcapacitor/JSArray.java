// Stand-in for Capacitor, the host program.
package com.getcapacitor;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

public class JSArray extends JSONArray {
    public JSArray() {}

    public JSArray(String json) throws JSONException {
        super(json);
    }

    /**
     * Unlike Capacitor's generic toList, no element type check.
     */
    public List<Object> toList() throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < length(); i++) list.add(get(i));
        return list;
    }
}
