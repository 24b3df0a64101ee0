package com.zk120.an.bean;

import org.json.JSONObject;

/**
 * How the header and footer look on one footer page, from the "viewsStatus" object of
 * assets/footer.json (keys named as the getters; a missing key or object gives false / 0).
 */
public class ViewsStutasBean {

    private final int searchBarStutas;
    private final boolean isHeaderHidden;
    private final boolean isFooterHidden;
    private final boolean isShareBtnHidden;
    private final boolean isBackBtnHidden;
    private final boolean isSearchBtnHidden;
    private final boolean isTitleLabelHidden;
    private final boolean isMoreImageViewHidden;
    private final boolean isMenuImageViewHidden;
    private final boolean isSearchFieldHidden;
    private final boolean isLogoImageViewHidden;
    private final boolean isMsgBtnHidden;
    private final boolean isShowRedPoint;

    public ViewsStutasBean(JSONObject json) {
        if (json == null) json = new JSONObject();
        searchBarStutas = json.optInt("searchBarStutas");
        isHeaderHidden = json.optBoolean("isHeaderHidden");
        isFooterHidden = json.optBoolean("isFooterHidden");
        isShareBtnHidden = json.optBoolean("isShareBtnHidden");
        isBackBtnHidden = json.optBoolean("isBackBtnHidden");
        isSearchBtnHidden = json.optBoolean("isSearchBtnHidden");
        isTitleLabelHidden = json.optBoolean("isTitleLabelHidden");
        isMoreImageViewHidden = json.optBoolean("isMoreImageViewHidden");
        isMenuImageViewHidden = json.optBoolean("isMenuImageViewHidden");
        isSearchFieldHidden = json.optBoolean("isSearchFieldHidden");
        isLogoImageViewHidden = json.optBoolean("isLogoImageViewHidden");
        isMsgBtnHidden = json.optBoolean("isMsgBtnHidden");
        isShowRedPoint = json.optBoolean("isShowRedPoint");
    }

    /** 1 gives the header its VIP look. */
    public int getSearchBarStutas() {
        return searchBarStutas;
    }

    public boolean isHeaderHidden() {
        return isHeaderHidden;
    }

    public boolean isFooterHidden() {
        return isFooterHidden;
    }

    public boolean isShareBtnHidden() {
        return isShareBtnHidden;
    }

    public boolean isBackBtnHidden() {
        return isBackBtnHidden;
    }

    public boolean isSearchBtnHidden() {
        return isSearchBtnHidden;
    }

    public boolean isTitleLabelHidden() {
        return isTitleLabelHidden;
    }

    public boolean isMoreImageViewHidden() {
        return isMoreImageViewHidden;
    }

    public boolean isMenuImageViewHidden() {
        return isMenuImageViewHidden;
    }

    public boolean isSearchFieldHidden() {
        return isSearchFieldHidden;
    }

    public boolean isLogoImageViewHidden() {
        return isLogoImageViewHidden;
    }

    public boolean isMsgBtnHidden() {
        return isMsgBtnHidden;
    }

    /** Whether the tab's red point shows until its page is first visited. */
    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }
}
