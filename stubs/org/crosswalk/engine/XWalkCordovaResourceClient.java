// Stand-in for Cordova's Crosswalk engine org.crosswalk.engine.XWalkCordovaResourceClient (see
// XWalkWebViewEngine for why it is a stand-in): the engine's resource client; a page may go only
// where Cordova's plugins allow it.
package org.crosswalk.engine;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class XWalkCordovaResourceClient extends XWalkResourceClient {
    protected final XWalkWebViewEngine parentEngine;

    public XWalkCordovaResourceClient(XWalkWebViewEngine parentEngine) {
        super(parentEngine.webView);
        this.parentEngine = parentEngine;
    }

    /** A navigation that no plugin allows is not followed. */
    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return !parentEngine.pluginManager.shouldAllowNavigation(url);
    }
}
