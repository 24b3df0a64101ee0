/*
 * Runs YouzanActivity against a local HTTP server and checks the following: when the shop page
 * redirects to the return address given in youzan_jsondata, the activity finishes with result code
 * 104. It hands the full redirect target back under youzanCallback. The two flags record which
 * server paths the view actually requested.
 */
package com.zk120.an.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class YouzanActivityTest {

    @Test
    public void shopRedirectToReturnUrlFinishesWith104() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final AtomicBoolean shopLoaded = new AtomicBoolean();
        final AtomicBoolean returnLoaded = new AtomicBoolean();
        server.createContext("/shop/pay", exchange -> {
            shopLoaded.set(true);
            exchange.getResponseHeaders().add("Location", base + "/paid?order=7");
            // A length of -1 sends the 302 with no body; the order=7 query shows that the whole
            // redirect URL reaches the result, not just the configured return_url.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/paid", exchange -> {
            returnLoaded.set(true);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String json = new JSONObject().put("url", base + "/shop/pay").put("return_url", base + "/paid").toString();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouzanActivity.class)
                    .putExtra("youzan_jsondata", json);
            YouzanActivity activity = Robolectric.buildActivity(YouzanActivity.class, intent).setup().get();
            // The view loads on other threads, so the main looper is pumped until the activity
            // finishes or five seconds pass; a timeout shows up in the assertions below.
            long end = System.currentTimeMillis() + 5000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertTrue(shopLoaded.get());
            assertTrue(activity.isFinishing());
            assertEquals(104, shadowOf(activity).getResultCode());
            assertEquals(base + "/paid?order=7", shadowOf(activity).getResultIntent().getStringExtra("youzanCallback"));
            // The app takes over at the return address; the view does not load it.
            assertFalse(returnLoaded.get());
        } finally {
            server.stop(0);
        }
    }
}
