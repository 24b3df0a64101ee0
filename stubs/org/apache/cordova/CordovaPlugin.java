// Stand-in for Apache Cordova's org.apache.cordova.CordovaPlugin (see CordovaActivity for why
// Cordova is a stand-in here): the base of every plugin named in res/xml/config.xml.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaWebView webView;
    public CordovaInterface cordova;

    /** Called by PluginManager when it creates the plugin. */
    final void privateInitialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
        pluginInitialize();
    }

    protected void pluginInitialize() {
    }

    /** rawArgs is the page's JSON array of arguments. */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return execute(action, new JSONArray(rawArgs), callbackContext);
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return execute(action, new CordovaArgs(args), callbackContext);
    }

    /** false: the plugin has no such action. */
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onReset() {
    }

    public void onDestroy() {
    }

    /** null: this plugin has no opinion on the request. */
    public Boolean shouldAllowRequest(String url) {
        return null;
    }

    /** null: this plugin has no opinion on the navigation. */
    public Boolean shouldAllowNavigation(String url) {
        return null;
    }
}
