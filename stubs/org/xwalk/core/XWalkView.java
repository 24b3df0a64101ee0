// Stand-in for the Crosswalk renderer's org.xwalk.core.XWalkView (the renderer is a native
// browser engine, not served here and not rebuilt). It keeps the history, loads each page with a
// plain HTTP GET and makes the client callbacks a page load makes, but runs no script and draws no
// page: javascript: URLs and evaluateJavascript scripts are only recorded (getScripts), and the
// bridges given to addJavascriptInterface are kept by name (getJavascriptInterface), so tests
// can do what a page would.
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XWalkView extends FrameLayout {
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; "
            + Build.MODEL + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Crosswalk/23.53.589.4"
            + " Mobile Safari/537.36";
    private static final int TIMEOUT_MS = 30000;
    private static final int MAX_REDIRECTS = 20;
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final XWalkCookieManager mCookieManager = new XWalkCookieManager();
    private final XWalkNavigationHistory mNavigationHistory = new XWalkNavigationHistory(this);
    private final List<String> mHistory = new ArrayList<>();
    private int mHistoryIndex = -1;
    private final Map<String, Object> mJavascriptInterfaces = new HashMap<>();
    private final List<String> mScripts = new ArrayList<>();
    private volatile XWalkResourceClient mResourceClient = new XWalkResourceClient(this);
    private volatile XWalkUIClient mUIClient = new XWalkUIClient(this);
    private volatile String mUserAgent = DEFAULT_USER_AGENT;
    // The newest load; callbacks of a load that a newer one replaced are dropped.
    private volatile int mLoadId;
    private boolean mDestroyed;

    public XWalkView(Context context) {
        super(context);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A javascript: URL is only recorded. Any other URL becomes the current history entry (loading
     * the current entry's URL again replaces it) and is loaded: the start callbacks are posted to
     * the main looper, the request runs on its own thread.
     */
    public void loadUrl(String url) {
        if (url == null || mDestroyed) return;
        // Recorded only, unlike Crosswalk, which runs the script in the current page.
        if (url.startsWith("javascript:")) {
            addScript(url);
            return;
        }
        if (!url.equals(getUrl())) {
            while (mHistory.size() > mHistoryIndex + 1) mHistory.remove(mHistory.size() - 1);
            mHistory.add(url);
            mHistoryIndex++;
        }
        load(url);
    }

    /**
     * The mode is ignored here; Crosswalk's mode chooses whether the cache is bypassed.
     */
    public void reload(int mode) {
        if (mHistoryIndex >= 0 && !mDestroyed) load(mHistory.get(mHistoryIndex));
    }

    public String getUrl() {
        return mHistoryIndex >= 0 ? mHistory.get(mHistoryIndex) : null;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return mNavigationHistory;
    }

    /** Records the script; with no script engine the answer is null. */
    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        // The callback always gets null here, unlike Crosswalk, which runs the script and passes
        // its result.
        addScript(script);
        if (callback != null) mMainHandler.post(() -> callback.onReceiveValue(null));
    }

    public synchronized void addJavascriptInterface(Object object, String name) {
        mJavascriptInterfaces.put(name, object);
    }

    /** For tests: the object a page would reach under name, or null. */
    public synchronized Object getJavascriptInterface(String name) {
        return mJavascriptInterfaces.get(name);
    }

    /** For tests: every javascript: URL and evaluateJavascript script this view was given, in order. */
    public synchronized List<String> getScripts() {
        return new ArrayList<>(mScripts);
    }

    private synchronized void addScript(String script) {
        mScripts.add(script);
    }

    public String getUserAgentString() {
        return mUserAgent;
    }

    public void setUserAgentString(String userAgent) {
        mUserAgent = userAgent;
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        mUIClient = client;
    }

    /**
     * Draws this view into a bitmap (at least 1x1) and hands it over on the main looper; a
     * destroyed view has no picture: null with a non-zero response.
     */
    public void captureBitmapAsync(final XWalkGetBitmapCallback callback) {
        mMainHandler.post(() -> {
            if (mDestroyed) {
                callback.onFinishGetBitmap(null, 1);
                return;
            }
            // Only child views are drawn here, since no page is rendered, so the picture holds no
            // page content.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                    Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            callback.onFinishGetBitmap(bitmap, 0);
        });
    }

    /** This stand-in keeps no cache of its own. */
    public void clearCache(boolean includeDiskFiles) {
    }

    /** Stops the current load; later loads are ignored. */
    public void onDestroy() {
        mDestroyed = true;
        mLoadId++;
    }

    /** Like the renderer's surface, takes all the size its parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(offered(widthMeasureSpec), offered(heightMeasureSpec));
    }

    private static int offered(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED ? measureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(measureSpec), MeasureSpec.EXACTLY);
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    int historySize() {
        return mHistory.size();
    }

    int historyIndex() {
        return mHistoryIndex;
    }

    void navigateHistory(int delta) {
        int target = mHistoryIndex + delta;
        if (target < 0 || target >= mHistory.size() || mDestroyed) return;
        mHistoryIndex = target;
        load(mHistory.get(target));
    }

    void clearHistory() {
        if (mHistoryIndex < 0) return;
        String current = mHistory.get(mHistoryIndex);
        mHistory.clear();
        mHistory.add(current);
        mHistoryIndex = 0;
    }

    private void load(final String url) {
        final int id = ++mLoadId;
        postIfCurrent(id, () -> {
            mUIClient.onPageLoadStarted(this, url);
            mResourceClient.onLoadStarted(this, url);
            if (id == mLoadId) fetch(id, url, 0);
        });
    }

    /** On a new thread: the resource client's answer, else an HTTP GET; the outcome goes to the main looper. */
    private void fetch(final int id, final String url, final int redirects) {
        Thread thread = new Thread(() -> {
            XWalkWebResourceRequest request = new XWalkWebResourceRequest(Uri.parse(url), "GET");
            // Only the page URL itself is offered here; Crosswalk also offers every resource the
            // page loads.
            XWalkWebResourceResponse intercepted = mResourceClient.shouldInterceptLoadRequest(this, request);
            if (intercepted != null) {
                String title = findTitle(intercepted.getData(), intercepted.getEncoding());
                postIfCurrent(id, () -> finish(url, title, null, null));
                return;
            }
            HttpURLConnection conn = null;
            try {
                URLConnection c = new URL(url).openConnection();
                if (!(c instanceof HttpURLConnection)) {
                    postIfCurrent(id, () -> fail(url, -10, "net::ERR_UNKNOWN_URL_SCHEME"));
                    return;
                }
                conn = (HttpURLConnection) c;
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setRequestProperty("User-Agent", mUserAgent);
                String cookie = XWalkCookieManager.acceptCookie() ? mCookieManager.getCookie(url) : null;
                if (cookie != null) conn.setRequestProperty("Cookie", cookie);
                int status = conn.getResponseCode();
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                    if (e.getKey() == null) continue;
                    if (e.getKey().equalsIgnoreCase("Set-Cookie") && XWalkCookieManager.acceptCookie()) {
                        for (String value : e.getValue()) mCookieManager.setCookie(url, value);
                    }
                    headers.put(e.getKey(), String.join(", ", e.getValue()));
                }
                String location = conn.getHeaderField("Location");
                if (status >= 300 && status < 400 && location != null) {
                    String next = new URL(new URL(url), location).toString();
                    postIfCurrent(id, () -> redirect(id, url, next, redirects));
                    return;
                }
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                byte[] body = read(in);
                String mimeType = null;
                String encoding = null;
                String contentType = conn.getContentType();
                if (contentType != null) {
                    String[] parts = contentType.split(";");
                    mimeType = parts[0].trim();
                    for (int i = 1; i < parts.length; i++) {
                        String p = parts[i].trim();
                        if (p.toLowerCase().startsWith("charset=")) encoding = p.substring(8).replace("\"", "");
                    }
                }
                XWalkWebResourceResponse response = new XWalkWebResourceResponse(mimeType, encoding,
                        new ByteArrayInputStream(body), headers);
                String title = findTitle(new ByteArrayInputStream(body), encoding);
                postIfCurrent(id, () -> finish(url, title, request, response));
            } catch (IOException e) {
                String description = e instanceof UnknownHostException ? "net::ERR_NAME_NOT_RESOLVED"
                        : e instanceof ConnectException ? "net::ERR_CONNECTION_REFUSED"
                        : e instanceof SocketTimeoutException ? "net::ERR_TIMED_OUT"
                        : "net::ERR_FAILED";
                postIfCurrent(id, () -> fail(url, -2, description));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }, "XWalkView-load");
        thread.setDaemon(true);
        thread.start();
    }

    /** A server redirect is offered to the resource client and followed unless it takes it. */
    private void redirect(int id, String url, String next, int redirects) {
        if (mResourceClient.shouldOverrideUrlLoading(this, next)) {
            mUIClient.onPageLoadStopped(this, url, XWalkUIClient.LoadStatus.CANCELLED);
        } else if (redirects >= MAX_REDIRECTS) {
            fail(url, -9, "net::ERR_TOO_MANY_REDIRECTS");
        } else {
            mHistory.set(mHistoryIndex, next);
            mResourceClient.onLoadStarted(this, next);
            fetch(id, next, redirects + 1);
        }
    }

    private void finish(String url, String title, XWalkWebResourceRequest request, XWalkWebResourceResponse response) {
        if (response != null) mResourceClient.onReceivedResponseHeaders(this, request, response);
        if (title != null) mUIClient.onReceivedTitle(this, title);
        mResourceClient.onProgressChanged(this, 100);
        mResourceClient.onLoadFinished(this, url);
        mUIClient.onPageLoadStopped(this, url, XWalkUIClient.LoadStatus.FINISHED);
    }

    private void fail(String url, int errorCode, String description) {
        mResourceClient.onReceivedLoadError(this, errorCode, description, url);
        mUIClient.onPageLoadStopped(this, url, XWalkUIClient.LoadStatus.FAILED);
    }

    private void postIfCurrent(final int id, final Runnable r) {
        mMainHandler.post(() -> {
            if (id == mLoadId) r.run();
        });
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** The page's <title>, or null. */
    private static String findTitle(InputStream data, String encoding) {
        try {
            Charset charset = Charset.forName(encoding != null ? encoding : "UTF-8");
            Matcher m = TITLE.matcher(new String(read(data), charset));
            return m.find() ? m.group(1).trim() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
