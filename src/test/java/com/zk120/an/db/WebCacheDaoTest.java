/*
 * Checks that WebCacheDao stores page copies keyed by URL and version: a lookup needs both to
 * match, update with bytes changes only the data, and the no-argument update removes the entries.
 */
package com.zk120.an.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebCacheDaoTest {

    @Test
    public void entriesAreKeptPerVersionUpdatedAndReset() {
        // The DAO is built on the plain Application chosen by @Config, not the app's own
        // Application class.
        WebCacheDao dao = WebCacheDao.getWebCacheDao(RuntimeEnvironment.getApplication());
        String url = "https://www.zk120.com/ji/1?a=1";
        dao.insert(url, "88888", "text/html", "utf-8", new byte[]{1, 2});

        WebCacheInfo info = dao.query(url, "88888");
        assertEquals("text/html", info.mimetype);
        assertEquals("utf-8", info.encoding);
        assertArrayEquals(new byte[]{1, 2}, info.data);
        // The same URL under another version is a miss, so a copy stored for version 88888 is not
        // returned for version 1.
        assertNull(dao.query(url, "1"));
        assertNull(dao.queryData("https://www.zk120.com/ji/2", "88888"));

        // update replaces the bytes only
        dao.update(url, "88888", new byte[]{3});
        assertArrayEquals(new byte[]{3}, dao.queryData(url, "88888"));
        assertEquals("text/html", dao.query(url, "88888").mimetype);

        dao.update();
        assertNull(dao.query(url, "88888"));
    }
}
