// Stand-in for Umeng's share SDK com.umeng.socialize.media.UMWeb (the share and sign-in SDK is not
// served here): a web page to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
