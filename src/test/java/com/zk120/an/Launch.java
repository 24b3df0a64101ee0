package com.zk120.an;

import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: mvn -q test -Dtest=Launch [-Durl=http://127.0.0.1:PORT/page]. Starts SplashActivity with
 * the url (or a local page), follows it into MainActivity, waits for the page and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("url");
        HttpServer server = null;
        // Without -Durl, a local server on a free port serves one home page. Only that server is
        // stopped at the end.
        if (url == null || url.isEmpty()) {
            server = Pages.serve("/", "<html><head><title>home</title></head><body>home</body></html>");
            url = Pages.url(server, "/");
        }
        MainActivity main = Pages.startMain(url);
        System.out.println("activity : " + main.getClass().getName());
        System.out.println("url      : " + MainActivity.getWebView().getUrl());
        // The header shows the title the page set, here "home" for the local page.
        System.out.println("title    : " + ((TextView) main.findViewById(R.id.header_title)).getText());
        System.out.println("error    : " + (main.findViewById(R.id.err_msg_id).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("scripts  : " + MainActivity.getWebView().getScripts());
        // Prints, for each name, the object registered under it, or null where none is.
        for (String name : new String[]{"ReadJsInterface", "ShareJsInterface", "ListenJsInterface", "HeaderTitleJsInterface",
                "WindowInterface", "_cordovaNative"}) {
            System.out.println("bridge   : " + name + " -> " + MainActivity.getWebView().getJavascriptInterface(name));
        }
        if (server != null) server.stop(0);
    }
}
