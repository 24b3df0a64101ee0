// Stand-in for Umeng's share SDK com.umeng.socialize.media.BaseMediaObject (the share and sign-in
// SDK is not served here): what every shared item carries: link, title, description, thumbnail.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private final String mUrl;
    private String mTitle;
    private String mDescription;

    BaseMediaObject(String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * The thumbnail is dropped in this stub, unlike Umeng's, which keeps it.
     */
    public void setThumb(UMImage thumb) {
    }
}
