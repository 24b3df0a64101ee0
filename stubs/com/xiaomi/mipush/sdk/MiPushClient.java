// Stand-in for Xiaomi's push SDK com.xiaomi.mipush.sdk.MiPushClient (a push service SDK, not
// served here): keeps the state the app gives it; no push server is reached.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static boolean sRegistered;
    /** The user account this device is bound to, null when none is. */
    public static String sUserAccount;

    public static void registerPush(Context context, String appId, String appKey) {
        sRegistered = true;
    }

    public static void unregisterPush(Context context) {
        sRegistered = false;
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        sUserAccount = userAccount;
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        if (userAccount != null && userAccount.equals(sUserAccount)) {
            sUserAccount = null;
        }
    }
}
