// Stand-in for Umeng's share SDK com.umeng.socialize.PlatformConfig (the share and sign-in SDK is
// not served here): takes the platform keys the app sets at start; with no platform to reach,
// nothing reads them.
package com.umeng.socialize;

public class PlatformConfig {

    /**
     * Keys are dropped in this stub, unlike Umeng's, which stores them.
     */
    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String secret) {
    }
}
