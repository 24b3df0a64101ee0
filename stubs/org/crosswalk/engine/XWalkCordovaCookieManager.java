// Stand-in for Cordova's Crosswalk engine org.crosswalk.engine.XWalkCordovaCookieManager (see
// XWalkWebViewEngine for why it is a stand-in): Cordova's cookie manager over the renderer's
// XWalkCookieManager.
package org.crosswalk.engine;

import org.apache.cordova.ICordovaCookieManager;
import org.xwalk.core.XWalkCookieManager;

public class XWalkCordovaCookieManager implements ICordovaCookieManager {
    private final XWalkCookieManager cookieManager = new XWalkCookieManager();

    @Override
    public void setCookiesEnabled(boolean accept) {
        cookieManager.setAcceptCookie(accept);
    }

    @Override
    public void setCookie(String url, String value) {
        cookieManager.setCookie(url, value);
    }

    @Override
    public String getCookie(String url) {
        return cookieManager.getCookie(url);
    }

    /** The renderer's cookie store is in memory: nothing to write out. */
    @Override
    public void flush() {
    }
}
