// Stand-in for the Crosswalk renderer's org.xwalk.core.XWalkCookieManager (the renderer is not
// served here): one in-memory cookie store shared by every instance and every XWalkView, which
// sends its cookies with each page request and keeps the Set-Cookie headers it gets back.
package org.xwalk.core;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class XWalkCookieManager {
    /**
     * This store lives in memory only, unlike Crosswalk's, which keeps cookies on disk across
     * runs.
     */
    private static final CookieStore sStore = new CookieManager().getCookieStore();
    private static volatile boolean sAcceptCookie = true;

    public void setAcceptCookie(boolean accept) {
        sAcceptCookie = accept;
    }

    static boolean acceptCookie() {
        return sAcceptCookie;
    }

    /** Stores a "name=value; attributes" cookie for url; Max-Age=0 or a past Expires removes it. */
    public void setCookie(String url, String value) {
        URI uri = hostUri(url);
        if (uri == null) return;
        try {
            for (HttpCookie cookie : HttpCookie.parse(value)) {
                sStore.add(uri, cookie);
            }
        } catch (IllegalArgumentException e) {
            // not a cookie: ignored, as a browser does
        }
    }

    /** The "name=value; name2=value2" cookies for url, or null when there are none. */
    public String getCookie(String url) {
        URI uri = hostUri(url);
        if (uri == null) return null;
        List<HttpCookie> cookies = sStore.get(uri);
        if (cookies.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            if (sb.length() > 0) sb.append("; ");
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return sb.toString();
    }

    /** The url as a URI when it names a host, else null (no cookies belong to it). */
    private static URI hostUri(String url) {
        try {
            URI uri = URI.create(url);
            return uri.getHost() != null ? uri : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
