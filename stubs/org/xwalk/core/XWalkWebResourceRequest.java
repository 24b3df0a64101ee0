// Stand-in for the Crosswalk renderer's org.xwalk.core.XWalkWebResourceRequest (the renderer is
// not served here): the request XWalkView hands to its resource client.
package org.xwalk.core;

import android.net.Uri;

public class XWalkWebResourceRequest {
    private final Uri mUrl;
    private final String mMethod;

    public XWalkWebResourceRequest(Uri url, String method) {
        mUrl = url;
        mMethod = method;
    }

    public Uri getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }
}
