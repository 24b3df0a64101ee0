/*
 * Checks the URL helpers in Utils against a fixed homepage, and checks loadByteData against a
 * local HTTP server. Constants.homepageUrl is a shared static, so tearDown resets it after each
 * test.
 */
package com.zk120.an.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.constants.Constants;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    /**
     * Only the download test sets this; tearDown stops the server if the test left it running.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Resets the static so later tests do not see this homepage.
        Constants.homepageUrl = "";
        if (server != null) server.stop(0);
    }

    @Test
    public void urlRules() {
        Constants.homepageUrl = "https://www.zk120.com";
        // A relative path is joined onto homepageUrl, while an absolute URL comes back unchanged.
        assertEquals("https://www.zk120.com/menu/", Utils.getAbsoluteUrl("/menu/"));
        assertEquals("http://a.com/x", Utils.getAbsoluteUrl("http://a.com/x"));

        // by path: query ignored, "" and "/" alike, another host never matches
        assertTrue(Utils.isOneLevelPageUrl("https://www.zk120.com/?nav=qy", "https://www.zk120.com", true));
        assertTrue(Utils.isOneLevelPageUrl("https://www.zk120.com/menu/?a=1", "https://www.zk120.com/menu/", true));
        assertFalse(Utils.isOneLevelPageUrl("https://m.zk120.com/menu/", "https://www.zk120.com/menu/", true));
        // whole URL: the query counts
        assertFalse(Utils.isOneLevelPageUrl("https://www.zk120.com/menu/?a=1", "https://www.zk120.com/menu/", false));
        assertTrue(Utils.isOneLevelPageUrl("https://www.zk120.com/menu/", "https://www.zk120.com/menu/", false));

        assertEquals("/msg", Utils.getUrlPath("https://www.zk120.com/msg?x=1"));
        // A string that does not parse as a URL gives null, not an exception.
        assertNull(Utils.getUrlPath("not a url"));
    }

    @Test
    public void loadByteDataGetsTheBodyOrNull() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img", exchange -> {
            // The handler echoes the Cookie request header into the body, so the first assert
            // proves loadByteData sent its second argument as the cookie.
            byte[] body = ("cookie=" + exchange.getRequestHeaders().getFirst("Cookie")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        assertArrayEquals("cookie=a=1".getBytes("UTF-8"), Utils.loadByteData(base + "/img", "a=1"));
        // unknown path: 404
        assertNull(Utils.loadByteData(base + "/none", null));
        // nobody listening any more: refused
        server.stop(0);
        server = null;
        // A refused connection also ends in null rather than an exception.
        assertNull(Utils.loadByteData(base + "/img", null));
    }
}
