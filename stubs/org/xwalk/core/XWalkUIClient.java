// Stand-in for the Crosswalk renderer's org.xwalk.core.XWalkUIClient (the renderer is not served
// here): the page-level callbacks XWalkView makes; the defaults change nothing.
package org.xwalk.core;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

public class XWalkUIClient {
    public enum LoadStatus {
        FINISHED,
        FAILED,
        CANCELLED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    public void onReceivedTitle(XWalkView view, String title) {
    }

    /** A page's file input asks for a file; the default does nothing. */
    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    /** true hands the key to the application instead of the page. */
    public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return false;
    }
}
