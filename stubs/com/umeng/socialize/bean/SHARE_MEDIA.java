// Stand-in for Umeng's share SDK com.umeng.socialize.bean.SHARE_MEDIA (the share and sign-in SDK is
// not served here): the platforms the app shares to, each with the package of its app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("com.sina.weibo"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String mPackageName;

    SHARE_MEDIA(String packageName) {
        mPackageName = packageName;
    }

    /** The package of the platform's own app, which shares and sign-ins go through. */
    public String getPackageName() {
        return mPackageName;
    }
}
