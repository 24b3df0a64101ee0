// Stand-in for Cordova's Crosswalk engine org.crosswalk.engine.XWalkCordovaUiClient (see
// XWalkWebViewEngine for why it is a stand-in): the engine's UI client; it keeps the renderer's
// default behaviour.
package org.crosswalk.engine;

import org.xwalk.core.XWalkUIClient;

public class XWalkCordovaUiClient extends XWalkUIClient {

    public XWalkCordovaUiClient(XWalkWebViewEngine parentEngine) {
        super(parentEngine.webView);
    }
}
