package com.zk120.an;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.db.WebCacheDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String URL = "https://www.zk120.com/ji/1";

    @Test
    public void plainDeviceUsesJiguangPush() {
        // Under Robolectric, App.onCreate must already have stored jiguang as the push provider.
        assertEquals("jiguang", CacheUtil.getString(RuntimeEnvironment.getApplication(), "push_provider", null));
    }

    @Test
    public void webCacheIsEmptiedWhenStoredVersionIsNotOne() {
        App app = startWithStoredVersion("0");
        // A stored version other than "1" clears the web cache and then stores "1", so the
        // clearing happens once.
        assertNull(WebCacheDao.getWebCacheDao(app).query(URL, "1"));
        assertEquals("1", CacheUtil.getString(app, "version", null));
    }

    @Test
    public void webCacheIsKeptWhenStoredVersionIsOne() {
        App app = startWithStoredVersion("1");
        // With version "1" the page inserted before onCreate survives.
        assertNotNull(WebCacheDao.getWebCacheDao(app).query(URL, "1"));
    }

    /** App.onCreate ran before the test; stores the version and a cached page, then runs it again. */
    private static App startWithStoredVersion(String version) {
        App app = (App) RuntimeEnvironment.getApplication();
        CacheUtil.saveString(app, "version", version);
        // The page is inserted before onCreate runs again, so whether it survives shows whether
        // onCreate cleared the cache.
        WebCacheDao.getWebCacheDao(app).insert(URL, "1", "text/html", "utf-8", new byte[]{1});
        app.onCreate();
        return app;
    }
}
