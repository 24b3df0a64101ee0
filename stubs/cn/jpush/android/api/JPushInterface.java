// Stand-in for JPush's cn.jpush.android.api.JPushInterface (a push service SDK, not served here):
// takes the app's calls; no push server is reached.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
