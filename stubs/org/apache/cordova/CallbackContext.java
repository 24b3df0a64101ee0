// Stand-in for Apache Cordova's org.apache.cordova.CallbackContext (see CordovaActivity for why
// Cordova is a stand-in here): where one plugin action answers the page.
package org.apache.cordova;

import android.util.Log;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    /** Hands the result to the page; after a result without keepCallback, later ones are dropped. */
    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (finished) {
                Log.w("CordovaPlugin", "Attempted to send a second callback for ID: " + callbackId);
                return;
            }
            finished = !pluginResult.getKeepCallback();
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }
}
