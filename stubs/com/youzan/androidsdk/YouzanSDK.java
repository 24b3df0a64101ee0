// Stand-in for the Youzan shop SDK's com.youzan.androidsdk.YouzanSDK (not served here): takes the
// client id and adapter the app starts it with. The shop itself is a web page (YouzanActivity).
package com.youzan.androidsdk;

import android.content.Context;

import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

public class YouzanSDK {

    public static void init(Context context, String clientId, YouzanBasicSDKAdapter adapter) {
    }
}
