// Stand-in for Huawei's push agent com.huawei.android.hms.agent.HMSAgent (a push service SDK, not
// served here): takes the app's calls; no push server is reached.
package com.huawei.android.hms.agent;

import android.app.Application;

public class HMSAgent {
    public static boolean init(Application application) {
        return true;
    }

    public static void destroy() {
    }
}
