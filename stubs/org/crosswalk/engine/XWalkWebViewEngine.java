// Stand-in for Cordova's Crosswalk engine org.crosswalk.engine.XWalkWebViewEngine (the engine
// plugin is built against the real Crosswalk renderer and Cordova, both stand-ins here): a
// CordovaWebViewEngine over an XWalkCordovaView.
package org.crosswalk.engine;

import android.content.Context;
import android.view.View;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.PluginManager;
import org.xwalk.core.XWalkNavigationHistory;

public class XWalkWebViewEngine implements CordovaWebViewEngine {
    protected final XWalkCordovaView webView;
    protected final XWalkCordovaCookieManager cookieManager = new XWalkCordovaCookieManager();
    protected PluginManager pluginManager;

    /**
     * The preferences argument is ignored in this stub, unlike the real Cordova Crosswalk engine,
     * which keeps the preferences and passes them on to its view.
     */
    public XWalkWebViewEngine(Context context, CordovaPreferences preferences) {
        webView = new XWalkCordovaView(context);
    }

    /** Sets Cordova's clients on the view and registers the page's plugin bridge, _cordovaNative. */
    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova) {
        pluginManager = parentWebView.getPluginManager();
        webView.setResourceClient(new XWalkCordovaResourceClient(this));
        webView.setUIClient(new XWalkCordovaUiClient(this));
        webView.addJavascriptInterface(new XWalkExposedJsApi(parentWebView.getPluginManager()), "_cordovaNative");
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public ICordovaCookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return webView.getNavigationHistory().canGoBack();
    }

    @Override
    public boolean goBack() {
        if (!canGoBack()) return false;
        webView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        return true;
    }

    @Override
    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }

    @Override
    public void destroy() {
        webView.onDestroy();
    }
}
