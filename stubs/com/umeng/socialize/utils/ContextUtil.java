// Stand-in for Umeng's share SDK com.umeng.socialize.utils.ContextUtil (the share and sign-in SDK
// is not served here): the running application's package name.
package com.umeng.socialize.utils;

import android.app.ActivityThread;

public class ContextUtil {
    public static String getPackageName() {
        return ActivityThread.currentApplication().getPackageName();
    }
}
