// Stand-in for Apache Cordova's org.apache.cordova.CordovaArgs (see CordovaActivity for why
// Cordova is a stand-in here): the arguments of a plugin action.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaArgs {
    private final JSONArray baseArgs;

    public CordovaArgs(JSONArray args) {
        this.baseArgs = args;
    }

    public String getString(int index) throws JSONException {
        return baseArgs.getString(index);
    }
}
