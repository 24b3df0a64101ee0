// Stand-in for Umeng's share SDK com.umeng.socialize.PlatformConfig (the share and sign-in SDK is
// not served here): keeps the platform keys the app sets at start.
package com.umeng.socialize;

public class PlatformConfig {
    static String sSinaKey, sSinaSecret, sSinaRedirectUrl;
    static String sQQAppId, sQQAppKey;
    static String sWeixinAppId, sWeixinSecret;

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        sSinaKey = key;
        sSinaSecret = secret;
        sSinaRedirectUrl = redirectUrl;
    }

    public static void setQQZone(String appId, String appKey) {
        sQQAppId = appId;
        sQQAppKey = appKey;
    }

    public static void setWeixin(String appId, String secret) {
        sWeixinAppId = appId;
        sWeixinSecret = secret;
    }
}
