/*
 * A Crosswalk UI client that logs each page load start, and each stop with its status, then defers
 * to XWalkCordovaUiClient so that Cordova's own page-load handling still runs.
 */
package com.zk120.cordova.tabviews;

import android.util.Log;

import org.crosswalk.engine.XWalkCordovaUiClient;
import org.crosswalk.engine.XWalkWebViewEngine;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class TabViewsUIClient extends XWalkCordovaUiClient {
    private static final String TAG = "TabViews";
    public TabViewsUIClient(XWalkWebViewEngine parentEngine) {
		super(parentEngine);
	}

	@Override
    public void onPageLoadStarted(XWalkView view, String url) {
        Log.d(TAG, "onPageLoadStarted: "+url);
        super.onPageLoadStarted(view, url);
    }

    @Override
    public void onPageLoadStopped(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
        Log.d(TAG, "onPageLoadStopped: "+url+", status="+status);
        super.onPageLoadStopped(view, url,status);
    }

}
