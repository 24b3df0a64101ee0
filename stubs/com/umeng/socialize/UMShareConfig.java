// Stand-in for Umeng's share SDK com.umeng.socialize.UMShareConfig (the share and sign-in SDK is
// not served here): the share options the app hands to UMShareAPI; sign-in always fails here,
// so none of them changes anything.
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }

    public UMShareConfig setSinaAuthType(int type) {
        return this;
    }
}
