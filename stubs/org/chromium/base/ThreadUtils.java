// Stand-in for org.chromium.base.ThreadUtils, part of the Crosswalk renderer (not served here):
// runs work on the main (UI) thread.
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /** Runs r now when called on the main thread, else posts it to the main looper. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
