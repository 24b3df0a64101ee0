// Stand-in for Umeng's share SDK com.umeng.socialize.utils.DeviceConfig (the share and sign-in SDK
// is not served here): the device's id, which is its ANDROID_ID.
package com.umeng.socialize.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
