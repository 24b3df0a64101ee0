/*
 * Checks the reader's resource client, which keeps page copies in WebCacheDao under version 88888
 * and serves them when the network is off. A local server records each /r/ request in requests,
 * and marks /r/nc paths as No-Cache. Each test starts a ReadActivity on /start and drives loads
 * through load, which waits on the loading frame. The tests cover storing and offline serving,
 * pages that must not be stored, section roots, and the recovery after a cache-miss error.
 */
package com.zk120.an.crosswalk;

import static com.zk120.an.activity.ReadActivityTest.setOnline;
import static com.zk120.an.activity.ReadActivityTest.startReader;
import static org.junit.Assert.*;

import android.net.Uri;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.Pages;
import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.activity.ReadActivity;
import com.zk120.an.db.WebCacheDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebViewResourceClientTest {
    private HttpServer server;
    /**
     * Copy-on-write because the server's handler threads add entries while the test thread reads
     * the list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private ReadActivity reader;
    private WebCacheDao dao;

    @Before
    public void setUp() throws Exception {
        server = Pages.serve();
        server.createContext("/r/", ex -> {
            requests.add(ex.getRequestURI().toString());
            // The mixed-case No-Cache value is what the second test relies on to keep /r/nc out of
            // the cache.
            if (ex.getRequestURI().getPath().startsWith("/r/nc")) ex.getResponseHeaders().add("Cache-Control", "No-Cache");
            ex.getResponseHeaders().add("Content-Type", "text/html");
            // A one-byte body, 'p', gives each stored copy some content.
            ex.sendResponseHeaders(200, 1);
            ex.getResponseBody().write('p');
            ex.close();
        });
        reader = startReader(Pages.url(server, "/start"));
        dao = WebCacheDao.getWebCacheDao(reader);
    }

    @After
    public void tearDown() { server.stop(0); }

    /** Loads url in the reader (again: a reload) and waits until the load stops. */
    private void load(String url) throws Exception {
        View frame = reader.findViewById(R.id.loading_frame);
        // Showing the frame first makes the wait meaningful: it can end only when this load hides
        // the frame again, not because an earlier load already hid it.
        frame.setVisibility(View.VISIBLE);
        ReadActivity.getWebView().loadUrl(url);
        Pages.waitFor(() -> frame.getVisibility() == View.GONE);
    }

    @Test
    public void readerPageIsStoredAndServedOnlyOffline() throws Exception {
        String page = Pages.url(server, "/r/book?a=1&nav=qy");
        load(page);
        // The copy is stored under the URL without nav=qy, and storing it downloads the page a
        // second time, which is why requests holds both forms.
        Pages.waitFor(() -> dao.query(Pages.url(server, "/r/book?a=1"), "88888") != null);
        assertEquals("[/r/book?a=1&nav=qy, /r/book?a=1]", requests.toString());

        setOnline(false);
        load(page);
        assertEquals(2, requests.size());  // served from the copy

        setOnline(true);
        load(page);
        // Back online, the page comes from the server again with nav=qy intact, as the third
        // request.
        assertEquals("/r/book?a=1&nav=qy", requests.get(2));
    }

    @Test
    public void noCachePostAndReaderContentAreNotStored() throws Exception {
        load(Pages.url(server, "/r/nc"));
        load(Pages.url(server, "/r/ji/content/1"));
        XWalkView view = ReadActivity.getWebView();
        WebViewResourceClient client = new WebViewResourceClient(view, reader, dao);
        // A POST response is fed to the client by hand; it leads to no extra download, as the
        // final request list shows.
        client.onReceivedResponseHeaders(view, new XWalkWebResourceRequest(
                Uri.parse(Pages.url(server, "/r/post")), "POST"), client.createXWalkWebResourceResponse("text/html", null, null));
        load(Pages.url(server, "/r/ok"));
        Pages.waitFor(() -> dao.query(Pages.url(server, "/r/ok"), "88888") != null);
        // only /r/ok was downloaded again to be stored
        assertEquals("[/r/nc, /r/ji/content/1, /r/ok, /r/ok]", requests.toString());
    }

    @Test
    public void versionEntriesAndCacheMiss() throws Exception {
        XWalkView view = ReadActivity.getWebView();
        WebViewResourceClient client = new WebViewResourceClient(view, reader, dao);
        String version = CacheUtil.getString(reader, "version", "0");
        // Both entries use the app's current version, so only the path decides whether each copy
        // is served.
        dao.insert(Pages.url(server, "/x"), version, "text/html", "utf-8", new byte[]{1});
        dao.insert(Pages.url(server, "/ji/"), version, "text/html", "utf-8", new byte[]{1});
        assertNotNull(client.shouldInterceptLoadRequest(view, get("/x")));
        assertNull(client.shouldInterceptLoadRequest(view, get("/ji/")));  // section root online

        CacheUtil.saveBoolean(reader, "isfooter", false);  // as after a second-level main page: history kept
        load(Pages.url(server, "/b"));
        // Error -2 with net::ERR_CACHE_MISS on /b takes the view back to /start rather than
        // showing err_msg_id.
        client.onReceivedLoadError(view, -2, "net::ERR_CACHE_MISS", Pages.url(server, "/b"));
        assertEquals(Pages.url(server, "/start"), view.getUrl());
        assertEquals(View.GONE, reader.findViewById(R.id.err_msg_id).getVisibility());

        setOnline(false);
        // Offline, the section root that went to the network above is now served from its stored
        // copy.
        assertNotNull(client.shouldInterceptLoadRequest(view, get("/ji/")));
    }

    private XWalkWebResourceRequest get(String path) {
        return new XWalkWebResourceRequest(Uri.parse(Pages.url(server, path)), "GET");
    }
}
