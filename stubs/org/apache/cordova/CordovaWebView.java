// Stand-in for Apache Cordova's org.apache.cordova.CordovaWebView (see CordovaActivity for why
// Cordova is a stand-in here): the app's web view as plugins see it, over a CordovaWebViewEngine.
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.json.JSONObject;

public class CordovaWebView {
    private final CordovaWebViewEngine engine;
    private CordovaPreferences preferences;
    private PluginManager pluginManager;

    public CordovaWebView(CordovaWebViewEngine engine) {
        this.engine = engine;
    }

    /** Joins the engine (which registers the page's plugin bridge), then starts the onload plugins. */
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        this.preferences = preferences;
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(this, cordova);
        pluginManager.startupPlugins();
    }

    public View getView() {
        return engine.getView();
    }

    public CordovaWebViewEngine getEngine() {
        return engine;
    }

    public CordovaPreferences getPreferences() {
        return preferences;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ICordovaCookieManager getCookieManager() {
        return engine.getCookieManager();
    }

    public Context getContext() {
        return engine.getView().getContext();
    }

    public void loadUrl(String url) {
        engine.loadUrl(url);
    }

    public String getUrl() {
        return engine.getUrl();
    }

    public boolean canGoBack() {
        return engine.canGoBack();
    }

    public boolean backHistory() {
        return engine.goBack();
    }

    /**
     * Hands a plugin result to the page's cordova.callbackFromNative. A result without callbackId
     * has nothing to tell the page.
     */
    public void sendPluginResult(PluginResult result, String callbackId) {
        if (callbackId == null) return;
        // Only OK counts as success here. Cordova's message queue counts NO_RESULT as success too.
        boolean success = result.getStatus() == PluginResult.Status.OK.ordinal();
        engine.evaluateJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + result.getStatus() + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");");
    }

    public void handleDestroy() {
        pluginManager.onDestroy();
        engine.destroy();
    }
}
