// Stand-in for Umeng's share SDK com.umeng.socialize.UMShareConfig (the share and sign-in SDK is
// not served here): the share options the app hands to UMShareAPI.
package com.umeng.socialize;

public class UMShareConfig {
    boolean mNeedAuthOnGetUserInfo;
    int mSinaAuthType;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        mNeedAuthOnGetUserInfo = need;
        return this;
    }

    public UMShareConfig setSinaAuthType(int type) {
        mSinaAuthType = type;
        return this;
    }
}
