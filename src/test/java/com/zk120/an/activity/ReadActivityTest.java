/*
 * Covers the reading screen: opening it from the bookshelf through the read bridge, handing a URL
 * back, offline opening that needs a stored copy, a redirect leaving the whitelist, status bar
 * flags, and reloading after a load error. The static helpers set the shadow network state, start
 * a reader on a URL and fetch its bridge.
 */
package com.zk120.an.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.Pages;
import com.zk120.an.R;
import com.zk120.an.constants.Constants;
import com.zk120.an.db.WebCacheDao;
import com.zk120.an.javascript.ReadJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    /**
     * Replaces the active network with a Wi-Fi one, connected or not; the state stays until it is
     * changed again.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, online));
    }

    /**
     * The reader takes its start URL from the readUrl extra.
     */
    public static ReadActivity startReader(String url) {
        return Robolectric.buildActivity(ReadActivity.class, new Intent().putExtra("readUrl", url)).setup().get();
    }

    static ReadJsInterface bridge(XWalkView view) {
        // Returns the object the page sees under the name ReadJsInterface.
        return (ReadJsInterface) view.getJavascriptInterface("ReadJsInterface");
    }

    @Test
    public void readerOpensFromBookshelfHandsBackUrlAndOfflineNeedsACopy() throws Exception {
        HttpServer server = Pages.serve();
        try {
            MainActivity main = Pages.startMain(Pages.url(server, "/bookshelf"));
            // Entering read mode starts the reader for a result, with the path made absolute and
            // the isSkip parameter removed.
            bridge(MainActivity.getWebView()).setReadMode(true, "/book/1?a=2&isSkip=true", "");
            Intent read = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Pages.url(server, "/book/1?a=2"), read.getStringExtra("readUrl"));
            ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
            // The loading frame is hidden once the first page has loaded.
            Pages.waitFor(() -> reader.findViewById(R.id.loading_frame).getVisibility() == View.GONE);

            int scripts = MainActivity.getWebView().getScripts().size();
            String back = Pages.url(server, "/bookshelf?from=read");
            // Leaving read mode sets result code 100 and carries the back URL.
            bridge(ReadActivity.getWebView()).setReadMode(false, back, null);
            assertEquals(100, shadowOf(reader).getResultCode());
            // leaving the reader reloads the bookshelf, then the main view goes to backUrl
            Pages.waitFor(() -> MainActivity.getWebView().getScripts().size() > scripts);
            // Hands the reader's result to main by hand, as the system would once the reader
            // finishes.
            shadowOf(main).receiveResult(read, 100, shadowOf(reader).getResultIntent());
            assertEquals(back, MainActivity.getWebView().getUrl());

            // offline only a stored copy opens (from the bookshelf); else a warning
            setOnline(false);
            shadowOf(main).clearNextStartedActivities();
            Thread.sleep(1100);  // the bridge ignores a second call within a second
            bridge(MainActivity.getWebView()).setReadMode(true, "/book/3?nav=qy", "");
            // Offline with no stored copy, no screen starts and a toast warns about the network.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals("亲,请检查网络连接!", ShadowToast.getTextOfLatestToast());
            // A stored copy under the path without its query is enough to open the reader offline.
            WebCacheDao.getWebCacheDao(main).insert(Pages.url(server, "/book/3"), "88888", "text/html", "utf-8", new byte[]{1});
            Thread.sleep(1100);
            bridge(MainActivity.getWebView()).setReadMode(true, "/book/3?nav=qy", "");
            assertNotNull(shadowOf(main).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void redirectOutsideWhitelistLeavesOnce() throws Exception {
        HttpServer server = Pages.serve();
        String out = Pages.url(server, "/out");
        server.createContext("/away", ex -> {
            // The redirect points outside the whitelist, which holds only /away.
            ex.getResponseHeaders().add("Location", out);
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        try {
            // Constants.WHITELIST is a static string, set here to the single redirecting URL.
            Constants.WHITELIST = Pages.url(server, "/away");
            ReadActivity reader = startReader(Pages.url(server, "/away"));
            // The redirect out makes the reader finish with 100 and the target as backUrl.
            Pages.waitFor(reader::isFinishing);
            assertEquals(100, shadowOf(reader).getResultCode());
            assertEquals(out, shadowOf(reader).getResultIntent().getStringExtra("backUrl"));
            // the whitelist is gone: the next redirect is followed
            ReadActivity.getWebView().reload(0);
            Pages.waitFor(() -> out.equals(ReadActivity.getWebView().getUrl()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void statusBarShownOverTheLayoutThenHidden() {
        // This test checks only the window flags, so the page does not need to load.
        ReadActivity reader = startReader("http://127.0.0.1:9/b");
        // The reader sets these three flags at start, drawing its layout under a translucent
        // status bar.
        int kept = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        assertEquals(kept, reader.getWindow().getAttributes().flags & kept);
        reader.hideStatusBar();
        // Hiding adds FLAG_FULLSCREEN and keeps the three earlier flags.
        int hidden = kept | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(hidden, reader.getWindow().getAttributes().flags & hidden);
    }

    @Test
    public void reloadAfterErrorHidesPanelAndLoads() throws Exception {
        HttpServer gone = Pages.serve();
        // Stopping the server at once leaves an address nothing answers on, so the first load
        // fails.
        gone.stop(0);
        ReadActivity reader = startReader(Pages.url(gone, "/b"));
        View panel = reader.findViewById(R.id.err_msg_id);
        Pages.waitFor(() -> panel.getVisibility() == View.VISIBLE);

        // Reuses the same address so the reader's URL reaches the new server.
        HttpServer server = HttpServer.create(gone.getAddress(), 0);  // the server is back
        AtomicInteger hits = new AtomicInteger();
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        reader.reload(null);
        // The panel hides as soon as reload is called, before the page has answered.
        assertEquals(View.GONE, panel.getVisibility());
        // The hit counter proves the reload really requested the page.
        Pages.waitFor(() -> hits.get() > 0);
        server.stop(0);
    }
}
