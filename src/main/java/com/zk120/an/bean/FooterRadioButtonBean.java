package com.zk120.an.bean;

/**
 * One footer tab, as FooterUtils builds it. The tab's index and click code are given to the
 * constructor but read by nothing, so they are not kept.
 */
public class FooterRadioButtonBean {

    private final String itemName;
    private final int layout;
    private final String text;
    private final int textColor;
    private final int image;
    private final String urlArgument;
    private final boolean isUrlJudgeForPath;
    private final boolean isAllowWebControlheaderAndFooter;
    private final ViewsStutasBean viewsStutas;

    public FooterRadioButtonBean(String itemName, int id, int layout, String text, int textColor, int image,
                                 String urlArgument, String clickCode, boolean isUrlJudgeForPath,
                                 boolean isAllowWebControlheaderAndFooter, ViewsStutasBean viewsStutas) {
        this.itemName = itemName;
        this.layout = layout;
        this.text = text;
        this.textColor = textColor;
        this.image = image;
        this.urlArgument = urlArgument;
        this.isUrlJudgeForPath = isUrlJudgeForPath;
        this.isAllowWebControlheaderAndFooter = isAllowWebControlheaderAndFooter;
        this.viewsStutas = viewsStutas;
    }

    /** The footer type, e.g. "home" or "message". */
    public String getItemName() {
        return itemName;
    }

    /** The layout inflated for the tab. */
    public int getLayout() {
        return layout;
    }

    public String getText() {
        return text;
    }

    /** A colour state list resource (selector drawable or colour) for the tab text. */
    public int getTextColor() {
        return textColor;
    }

    /** The tab's icon drawable, -1 for an unknown icon name. */
    public int getImage() {
        return image;
    }

    /** The tab's page, a path or a whole URL. */
    public String getUrlArgument() {
        return urlArgument;
    }

    /** Whether the tab's page is matched by host and path rather than by the whole URL. */
    public boolean isUrlJudgeForPath() {
        return isUrlJudgeForPath;
    }

    public boolean isAllowWebControlheaderAndFooter() {
        return isAllowWebControlheaderAndFooter;
    }

    public ViewsStutasBean getViewsStutas() {
        return viewsStutas;
    }
}
