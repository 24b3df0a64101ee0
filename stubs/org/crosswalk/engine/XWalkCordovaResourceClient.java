// Stand-in for Cordova's Crosswalk engine org.crosswalk.engine.XWalkCordovaResourceClient (see
// XWalkWebViewEngine for why it is a stand-in): the engine's resource client; it keeps the
// renderer's default behaviour.
package org.crosswalk.engine;

import org.xwalk.core.XWalkResourceClient;

public class XWalkCordovaResourceClient extends XWalkResourceClient {

    public XWalkCordovaResourceClient(XWalkWebViewEngine parentEngine) {
        super(parentEngine.webView);
    }
}
