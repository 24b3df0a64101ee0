// Stand-in for Apache Cordova's org.apache.cordova.CordovaWebViewEngine (see CordovaActivity for
// why Cordova is a stand-in here): the web view implementation named by the "webview" preference;
// it has a (Context, CordovaPreferences) constructor.
package org.apache.cordova;

import android.view.View;

public interface CordovaWebViewEngine {
    /** Joins the engine to its CordovaWebView; the engine registers the page's plugin bridge here. */
    void init(CordovaWebView parentWebView, CordovaInterface cordova);

    View getView();

    ICordovaCookieManager getCookieManager();

    void loadUrl(String url);

    String getUrl();

    boolean canGoBack();

    /** Goes back one page; false when there is none. */
    boolean goBack();

    /** Runs js in the page. */
    void evaluateJavascript(String js);

    void destroy();
}
