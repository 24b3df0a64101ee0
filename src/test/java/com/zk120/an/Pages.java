package com.zk120.an;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.activity.SplashActivity;
import com.zk120.an.constants.Constants;
import com.zk120.cordova.tabviews.TabViews;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: a local page server, bounded waits on the main looper, and the app's start. */
public class Pages {

    /** Serves every path with a page titled by its path, and each given path with its own body. */
    public static HttpServer serve(final String... pathAndBody) throws Exception {
        // Port 0 lets the system choose a free port, and url() reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = "<html><head><title>" + path + "</title></head><body></body></html>";
            // Arguments go in path and body pairs. A lone last entry is ignored, and for a
            // repeated path the later body wins.
            for (int i = 0; i + 1 < pathAndBody.length; i += 2) {
                if (pathAndBody[i].equals(path)) body = pathAndBody[i + 1];
            }
            // The length is taken from the bytes, not the characters, so a non-ASCII body gets a
            // correct Content-Length.
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only the main looper's queued tasks. Network work runs on other threads in
            // real time, hence the sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The condition is checked once more before the deadline is tested, so a last success
            // still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Starts the app as a link does: SplashActivity hands the url on to MainActivity. */
    public static MainActivity startMain(String url) throws Exception {
        TabViews.main = null;  // static header state of an earlier screen in this JVM
        Constants.homepageUrl = url.substring(0, url.indexOf('/', 8));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        // The splash only asks for MainActivity, so that intent is taken and built here.
        Intent next = shadowOf(splash).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits until the web view has reached the url and has run at least one script.
        waitFor(() -> url.equals(MainActivity.getWebView().getUrl()) && MainActivity.getWebView().getScripts().size() > 0);
        return main;
    }
}
