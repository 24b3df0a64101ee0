/*
 * Runs MainActivity on a local page server and checks the TabViews Cordova plugin and the page
 * bridges. Before each test the server gains a /t path that records the Cookie header of its
 * request. That lets open(), which calls TabViews' open through the _cordovaNative bridge, wait
 * until /t has been fetched. The tests cover the cookie and callback on opening, rating the app in
 * a market app or on the web, following a redirect to another host, and printing through both
 * printer bridges. After each test the APP_TYPE cookie is deleted and the server stopped.
 */
package com.zk120.cordova.tabviews;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.Pages;
import com.zk120.an.R;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.javascript.ApplicationMarketJsInterface;
import com.zk120.an.javascript.PrinterJsInterface;

import org.apache.cordova.CordovaWebView;
import org.crosswalk.engine.XWalkExposedJsApi;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkView;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabViewsTest {
    private HttpServer server;
    private MainActivity main;
    private XWalkView view;
    /**
     * Written on the server's handler thread and read by the test thread; it stays null until /t
     * is requested.
     */
    private final AtomicReference<String> cookie = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = Pages.serve();
        server.createContext("/t", ex -> {
            cookie.set(ex.getRequestHeaders().getFirst("Cookie"));
            // Status 200 with length -1 sends headers only, with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        main = Pages.startMain(Pages.url(server, "/"));
        view = MainActivity.getWebView();
    }

    @After
    public void stop() {
        // Max-Age=0 deletes the APP_TYPE cookie so the next test starts without it.
        new XWalkCookieManager().setCookie(Pages.url(server, "/"), "APP_TYPE=; Max-Age=0");  // shared store
        server.stop(0);
    }

    /** The page opens /t through TabViews (its cordova.exec). */
    private void open() throws Exception {
        ((XWalkExposedJsApi) view.getJavascriptInterface("_cordovaNative"))
                .exec("TabViews", "open", "TabViews1", "[\"" + Pages.url(server, "/t") + "\"]");
        // Polls until the /t handler has stored a Cookie header; a request without one leaves the
        // value null and never satisfies the wait.
        Pages.waitFor(() -> cookie.get() != null);
    }

    @Test
    public void openLoadsWithCookieAndAnswers() throws Exception {
        open();
        assertEquals(Pages.url(server, "/t"), view.getUrl());
        // The APP_TYPE=android cookie is set for the page before it is requested.
        assertTrue(cookie.get().contains("APP_TYPE=android"));
        assertTrue(view.getJavascriptInterface("WechatInterface") instanceof WechatJsInterface);
        // The callbackFromNative arguments are the callback id TabViews1, success true, status 1
        // (OK), an empty-string result and keepCallback true.
        assertTrue(view.getScripts().contains("cordova.callbackFromNative(\"TabViews1\",true,1,[\"\"],true);"));
    }

    @Test
    public void rateInMarket() throws Exception {
        ApplicationMarketJsInterface market = (ApplicationMarketJsInterface) view.getJavascriptInterface("ApplicationMarketJsInterface");
        // Cleared so that the next queued activity can only be one started below.
        shadowOf(main).clearNextStartedActivities();
        market.goToApplicationMarket("undefined");
        // The value "undefined" from the page starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        market.goToApplicationMarket("{\"packageName\":\"com.zk120.an\"}");
        assertEquals("market://details?id=com.zk120.an", shadowOf(main).getNextStartedActivity().getDataString());

        open();
        CommentJsInterface comment = (CommentJsInterface) view.getJavascriptInterface("CommentInterface");
        assertTrue(comment.comment());  // no market app: a web page
        Intent web = shadowOf(main).getNextStartedActivity();
        // With no market app installed, the fallback opens an http URL.
        assertEquals("http", web.getData().getScheme());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.xiaomi.market";
        shadowOf(main.getPackageManager()).installPackage(app);
        comment.comment();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.zk120.an", rate.getDataString());
        assertEquals("com.xiaomi.market", rate.getPackage());
        // a store that is turned off is passed over
        PackageInfo off = new PackageInfo();
        off.packageName = "com.tencent.android.qqdownloader";
        off.applicationInfo = new ApplicationInfo();
        off.applicationInfo.packageName = off.packageName;
        // Marking its ApplicationInfo disabled makes the package manager report this store as
        // turned off.
        off.applicationInfo.enabled = false;
        shadowOf(main.getPackageManager()).installPackage(off);
        comment.comment();
        // The intent still goes to the package installed first.
        assertEquals("com.xiaomi.market", shadowOf(main).getNextStartedActivity().getPackage());
    }

    /** A redirect from the app's site leads to another site's page (127.0.0.2), which loads with its title in the header. */
    @Test
    public void redirectToAnotherSiteLoads() throws Exception {
        // Counts requests reaching the other host, so the test can show it was fetched exactly
        // once.
        AtomicInteger hits = new AtomicInteger();
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.2", 0), 0);
        other.createContext("/there", ex -> {
            hits.incrementAndGet();
            byte[] page = "<html><head><title>There</title></head></html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        other.start();
        try {
            String there = "http://127.0.0.2:" + other.getAddress().getPort() + "/there";
            server.createContext("/go", ex -> {
                ex.getResponseHeaders().add("Location", there);
                // A 302 with no body sends the view on to the other host's page.
                ex.sendResponseHeaders(302, -1);
                ex.close();
            });
            TextView header = (TextView) main.findViewById(R.id.header_title);
            view.loadUrl(Pages.url(server, "/go"));
            // getText returns a CharSequence, hence contentEquals; the wait ends when the loaded
            // page's title reaches the header.
            Pages.waitFor(() -> "There".contentEquals(header.getText()));
            // One hit means the redirect target was loaded once and not requested again.
            assertEquals(1, hits.get());
            assertEquals(there, view.getUrl());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void printBothBridges() throws Exception {
        // A one-slot array lets the handler lambda record an exception thrown on any thread.
        final Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions, including those on background threads, are recorded instead of
        // ending the run; the old handler comes back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            PrinterJsInterface mainPrinter = (PrinterJsInterface) view.getJavascriptInterface("PrinterInterface");
            mainPrinter.print("<p>recipe</p>");
            printed(mainPrinter);
            open();
            ((PrinterInterface) view.getJavascriptInterface("PrinterInterface")).print("<p>recipe</p>");
            // appView is read by reflection to reach the plugin registered as Printer.
            CordovaWebView appView = ReflectionHelpers.getField(main, "appView");
            printed(appView.getPluginManager().getPlugin("Printer"));
            // The pause gives background work from the print calls time to fail before the check.
            Thread.sleep(300);
            assertNull(crash[0]);  // no print service here: no job
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    /** Laid out at the page's folder, then handed to PrintManager. */
    private void printed(Object printer) {
        // Each printer keeps its layout WebView in a field named view, which is read by
        // reflection.
        WebView page = ReflectionHelpers.getField(printer, "view");
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page).getLastLoadDataWithBaseURL();
        // The HTML is loaded with the server root as base URL, so relative links resolve against
        // the page's folder.
        assertEquals(Pages.url(server, "/"), loaded.baseUrl);
        assertEquals("<p>recipe</p>", loaded.data);
        // Firing onPageFinished by hand is what hands the page on to printing.
        shadowOf(page).getWebViewClient().onPageFinished(page, loaded.baseUrl);
        // The printer drops its WebView once the page has been handed over.
        assertNull(ReflectionHelpers.getField(printer, "view"));
    }
}
