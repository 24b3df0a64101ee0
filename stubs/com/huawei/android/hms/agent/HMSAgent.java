// Stand-in for Huawei's push agent com.huawei.android.hms.agent.HMSAgent (a push service SDK, not
// served here): keeps the state the app gives it; no push server is reached.
package com.huawei.android.hms.agent;

import android.app.Application;

public class HMSAgent {
    public static boolean sInitialized;

    public static boolean init(Application application) {
        sInitialized = true;
        return true;
    }

    public static void destroy() {
        sInitialized = false;
    }
}
