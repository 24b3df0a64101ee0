// Stand-in for Umeng's share SDK com.umeng.socialize.media.UMMin (the share and sign-in SDK is not
// served here): a WeChat mini program card; its url is the web page shown where the card cannot be.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    public UMMin(String url) {
        super(url);
    }

    /** The mini program's id. */
    public void setUserName(String userName) {
    }

    /** The page of the mini program the card opens. */
    public void setPath(String path) {
    }
}
