// Stand-in for JPush's cn.jpush.android.api.JPushInterface (a push service SDK, not served here):
// keeps the state the app gives it; no push server is reached.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static boolean sInitialized;
    public static boolean sStopped;
    /** The alias this device is known by, null when none is set. */
    public static String sAlias;

    public static void init(Context context) {
        sInitialized = true;
        sStopped = false;
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }
}
