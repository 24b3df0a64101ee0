// Stand-in for Cordova's Crosswalk engine org.crosswalk.engine.XWalkCordovaView (see
// XWalkWebViewEngine for why it is a stand-in): the engine's XWalkView.
package org.crosswalk.engine;

import android.content.Context;

import org.xwalk.core.XWalkView;

public class XWalkCordovaView extends XWalkView {

    public XWalkCordovaView(Context context) {
        super(context);
    }
}
