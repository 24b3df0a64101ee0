// Stand-in for the Crosswalk renderer's org.xwalk.core.XWalkWebResourceResponse (the renderer is
// not served here): a response given by a resource client or received from the network.
package org.xwalk.core;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public class XWalkWebResourceResponse {
    private final String mMimeType;
    private final String mEncoding;
    private final InputStream mData;
    private final Map<String, String> mResponseHeaders;

    XWalkWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> responseHeaders) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mData = data;
        mResponseHeaders = responseHeaders != null ? responseHeaders : Collections.<String, String>emptyMap();
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public InputStream getData() {
        return mData;
    }

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }
}
