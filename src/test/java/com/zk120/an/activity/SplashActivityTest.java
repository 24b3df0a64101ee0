/*
 * Drives SplashActivity under Robolectric with different launch intents and checks where each is
 * forwarded: a view link and a push URL go on to MainActivity, while a bare push flag or a
 * relaunch brought to the front start nothing.
 */
package com.zk120.an.activity;

import android.content.Intent;
import android.net.Uri;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The screen the splash hands the intent on to, or null; it always closes. */
    private Intent route(Intent intent) {
        // setup() runs create, start and resume, so the splash has already routed the intent and
        // finished by the time get() returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        // getNextStartedActivity consumes the recorded start and gives null when nothing was
        // started.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void routesLinkPushAndFrontStarts() {
        Intent main = route(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.zk120.com/book/1")));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://www.zk120.com/book/1", main.getDataString());
        main = route(new Intent().putExtra("jpushUrl", "https://www.zk120.com/msg"));
        assertEquals("https://www.zk120.com/msg", main.getStringExtra("jpushUrl"));
        assertNull(main.getData());
        // isPush alone, with no jpushUrl, starts no screen at all.
        assertNull(route(new Intent().putExtra("isPush", "true")));
        assertNull(route(new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)));
    }
}
