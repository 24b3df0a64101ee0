// Stand-in for Cordova's Crosswalk engine org.crosswalk.engine.XWalkExposedJsApi (see
// XWalkWebViewEngine for why it is a stand-in): the page's plugin bridge, registered as
// _cordovaNative. The page's cordova.exec comes here; results go back to the page as
// cordova.callbackFromNative scripts.
package org.crosswalk.engine;

import org.apache.cordova.PluginManager;
import org.xwalk.core.JavascriptInterface;

public class XWalkExposedJsApi {
    private final PluginManager pluginManager;

    public XWalkExposedJsApi(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    /** argsJson is the JSON array of the action's arguments. */
    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String argsJson) {
        pluginManager.exec(service, action, callbackId, argsJson);
    }
}
