/*
 * Opens the full-screen photo screen on an image URL served locally and waits for the image to
 * show. It then checks that this is the served picture and that a tap closes the screen.
 */
package com.zk120.an.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.Pages;
import com.zk120.an.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoFullscreenActivityTest {

    @Test
    public void showsTheImageAndATapCloses() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 30 by 20 PNG is enough, since only its width is checked after decoding.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = Pages.serve();
        server.createContext("/img.png", ex -> {
            // The length is the byte count, so the client reads the whole image.
            ex.sendResponseHeaders(200, png.size());
            png.writeTo(ex.getResponseBody());
            ex.close();
        });
        try {
            PhotoFullscreenActivity activity = Robolectric.buildActivity(PhotoFullscreenActivity.class,
                    new Intent().putExtra("imageUrl", Pages.url(server, "/img.png"))).setup().get();
            ImageView photo = (ImageView) activity.findViewById(R.id.image_photoview);
            // The view becomes visible only once the download has been decoded.
            Pages.waitFor(() -> photo.getVisibility() == android.view.View.VISIBLE);
            assertEquals(30, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

            photo.performClick();
            // Runs looper tasks due within 10 ms, since the close after a tap may be posted rather
            // than run at once.
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertTrue(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
