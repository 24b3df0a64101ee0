/*
 * Checks that the Glide module registered in the manifest places the disk cache in a GlideCache
 * directory under the app's files dir.
 */
package com.zk120.an.Utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideCacheTest {

    @Test
    public void manifestModulePutsTheDiskCacheInFilesDir() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Glide.get builds the singleton, applying the manifest module.
        final Glide glide = Glide.get(context);
        // the disk cache is opened on first use, which must be off the main thread
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        });
        t.start();
        // Waits at most ten seconds; the directory check below fails if clearing has not created
        // it by then.
        t.join(10000);
        assertTrue(new File(context.getFilesDir(), "GlideCache").isDirectory());
    }
}
