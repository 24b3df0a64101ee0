/*
 * Drives the count-down helper on a TextView through Robolectric's main looper. It checks the
 * number shown at each step, that the view is disabled while counting, and the moment the finish
 * listener fires.
 */
package com.zk120.an.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownTextViewHelperTest {

    @Test
    public void countsDownToZeroThenCallsTheListener() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // Counts from 3 down in steps of 1; the asserts below see the bare number in the view.
        CountDownTextViewHelper helper = new CountDownTextViewHelper(view, "", 3, 1);
        // The anonymous listener cannot reassign a local, so it sets a flag in an AtomicBoolean
        // that the test reads.
        final AtomicBoolean finished = new AtomicBoolean();
        helper.setOnCountFinishListener(new CountDownTextViewHelper.OnCountFinishListener() {
            @Override
            public void countDownFinish() {
                finished.set(true);
            }
        });

        helper.start();
        // Runs only tasks already due, so the first tick shows 3 before any time passes.
        ShadowLooper.idleMainLooper();
        assertEquals("3", view.getText().toString());
        assertFalse(view.isEnabled());

        // Moving the looper clock on one second runs one tick: 3 becomes 2, and the listener has
        // not run yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", view.getText().toString());
        assertFalse(finished.get());

        // Three more seconds carry 2 to 1 to 0, and reaching 0 calls the listener.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("0", view.getText().toString());
        assertTrue(finished.get());
    }
}
