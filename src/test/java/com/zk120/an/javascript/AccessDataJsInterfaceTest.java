/*
 * Exercises AccessDataJsInterface from a running ReadActivity. putData stores book JSON by id, and
 * getData reads it back. searchBooks returns the ids with nothing stored, and isOnline follows the
 * network state. closeReader finishes the reader.
 */
package com.zk120.an.javascript;

import static com.zk120.an.activity.ReadActivityTest.setOnline;
import static com.zk120.an.activity.ReadActivityTest.startReader;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.Pages;
import com.zk120.an.activity.ReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AccessDataJsInterfaceTest {

    @Test
    public void bookDataIsKeptSearchedAndReaderClosed() throws Exception {
        HttpServer server = Pages.serve();
        try {
            ReadActivity reader = startReader(Pages.url(server, "/book"));
            AccessDataJsInterface data = (AccessDataJsInterface) ReadActivity.getWebView().getJavascriptInterface("AccessDataJsInterface");
            // putData takes a JSON object whose values are themselves JSON strings, hence the
            // double escaping; id b1 maps to the inner object text.
            assertTrue(data.putData("{\"b1\":\"{\\\"title\\\":\\\"伤寒论\\\"}\"}"));
            assertEquals("{\"title\":\"伤寒论\"}", data.getData("b1"));
            // searchBooks lists the requested ids with no stored entry: b1 was stored, so only b2
            // and b3 come back.
            assertEquals("[\"b2\", \"b3\"]", data.searchBooks("[\"b1\",\"b2\",\"b3\"]"));
            assertEquals("[]", data.searchBooks("[]"));
            // an id leading out of the files folder is neither written nor read
            assertTrue(data.putData("{\"../b9\":\"x\"}"));
            assertFalse(new File(reader.getFilesDir().getParentFile(), "b9.txt").exists());
            assertNull(data.getData("../b9"));
            assertEquals("[\"../b9\"]", data.searchBooks("[\"../b9\"]"));

            assertTrue(data.isOnline());
            setOnline(false);
            assertFalse(data.isOnline());
            assertTrue(data.closeReader());
            assertTrue(reader.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
