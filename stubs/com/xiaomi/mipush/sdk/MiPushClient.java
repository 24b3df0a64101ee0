// Stand-in for Xiaomi's push SDK com.xiaomi.mipush.sdk.MiPushClient (a push service SDK, not
// served here): takes the app's calls; no push server is reached.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
    }
}
