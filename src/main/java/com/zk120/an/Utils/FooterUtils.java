/*
 * Turns footer tab descriptions into FooterRadioButtonBean objects. getFooterRadioButtonBean picks
 * the item layout and text color from the tab type, and takes the icon from a separate icon key
 * via getFooterRadioButtonImage, so type and icon vary independently. isIncludeViews accepts
 * exactly the eleven types the builder handles, so callers can check a type before building
 * instead of getting null.
 */
package com.zk120.an.Utils;

import com.zk120.an.R;
import com.zk120.an.bean.FooterRadioButtonBean;
import com.zk120.an.bean.ViewsStutasBean;

public class FooterUtils {

    /**
     * Maps an icon key to its drawable. An unknown key returns -1, which is passed into the bean
     * unchanged. A null key throws NullPointerException, as any switch on a String does.
     */
    public static int getFooterRadioButtonImage(String radioID) {
        int image = -1;
        switch (radioID) {
            case "icon_zk_home":
                image = R.drawable.selector_tab_home;
                break;
            // This key has no tab type of its own, and any type may use it: type "home" with
            // "icon_myg_home" gets the default layout and selector_tab_hospital.
            case "icon_myg_home":
                image = R.drawable.selector_tab_hospital;
                break;
            case "icon_health":
                image = R.drawable.selector_tab_health;
                break;
            case "icon_gongzuoshi":
                image = R.drawable.selector_tab_gongzuoshi;
                break;
            case "icon_fenlei":
                image = R.drawable.selector_tab_group;
                break;
            case "icon_article":
                image = R.drawable.selector_tab_article;
                break;
            case "icon_faxian":
                image = R.drawable.selector_tab_faxian;
                break;
            case "icon_inquiry":
                image = R.drawable.selector_tab_inquiry;
                break;
            case "icon_youxuan":
                image = R.drawable.selector_tab_youxuan;
                break;
            case "icon_vip":
                // Unlike the other keys, this maps to a single drawable rather than a
                // selector_tab_* selector.
                image = R.drawable.vip_checked;
                break;
            case "icon_message":
                image = R.drawable.selector_tab_message;
                break;
            case "icon_my":
                image = R.drawable.selector_tab_mine;
                break;
        }
        return image;
    }

    /**
     * Returns null for any type outside the eleven cases below and throws NullPointerException for
     * a null type. Every case passes id, text, url_Argument, clickCode, the two flags and bean
     * through unchanged; only the layout and the text color resource differ.
     */
    public static FooterRadioButtonBean getFooterRadioButtonBean(String type, int id, String text
            , String iconImage, String url_Argument, String clickCode, boolean isUrlJudgeForPath
            , boolean isAllowWebControlheaderAndFooter, ViewsStutasBean bean) {
        FooterRadioButtonBean footerRadioButtonBean = null;
        switch (type) {
            case "home":
                footerRadioButtonBean = new FooterRadioButtonBean(type, id, R.layout.radiobutten_default, text
                        , R.drawable.selector_tab_text, getFooterRadioButtonImage(iconImage)
                        , url_Argument, clickCode, isUrlJudgeForPath, isAllowWebControlheaderAndFooter, bean);
                break;
            case "health":
                footerRadioButtonBean = new FooterRadioButtonBean(type, id, R.layout.radiobutten_default, text
                        , R.drawable.selector_tab_text, getFooterRadioButtonImage(iconImage)
                        , url_Argument, clickCode, isUrlJudgeForPath, isAllowWebControlheaderAndFooter, bean);
                break;
            case "gongzuoshi":
                // The only type that uses the red-point layout.
                footerRadioButtonBean = new FooterRadioButtonBean(type, id, R.layout.radiobutten_red_point, text
                        , R.drawable.selector_tab_text, getFooterRadioButtonImage(iconImage)
                        , url_Argument, clickCode, isUrlJudgeForPath, isAllowWebControlheaderAndFooter, bean);
                break;
            case "fenlei":
                footerRadioButtonBean = new FooterRadioButtonBean(type, id, R.layout.radiobutten_default, text
                        , R.drawable.selector_tab_text, getFooterRadioButtonImage(iconImage)
                        , url_Argument, clickCode, isUrlJudgeForPath, isAllowWebControlheaderAndFooter, bean);
                break;
            case "article":
                footerRadioButtonBean = new FooterRadioButtonBean(type, id, R.layout.radiobutten_default, text
                        , R.drawable.selector_tab_text, getFooterRadioButtonImage(iconImage)
                        , url_Argument, clickCode, isUrlJudgeForPath, isAllowWebControlheaderAndFooter, bean);
                break;
            case "faxian":
                footerRadioButtonBean = new FooterRadioButtonBean(type, id, R.layout.radiobutten_default, text
                        , R.drawable.selector_tab_text, getFooterRadioButtonImage(iconImage)
                        , url_Argument, clickCode, isUrlJudgeForPath, isAllowWebControlheaderAndFooter, bean);
                break;
            case "inquiry":
                footerRadioButtonBean = new FooterRadioButtonBean(type, id, R.layout.radiobutten_default, text
                        , R.drawable.selector_tab_text, getFooterRadioButtonImage(iconImage)
                        , url_Argument, clickCode, isUrlJudgeForPath, isAllowWebControlheaderAndFooter, bean);
                break;
            case "youxuan":
                // Uses the same default layout as most tabs but its own text selector,
                // selector_tab_youxuan_text.
                footerRadioButtonBean = new FooterRadioButtonBean(type, id, R.layout.radiobutten_default, text
                        , R.drawable.selector_tab_youxuan_text, getFooterRadioButtonImage(iconImage)
                        , url_Argument, clickCode, isUrlJudgeForPath, isAllowWebControlheaderAndFooter, bean);
                break;
            case "vip":
                // Both layout and text color differ here. The text color slot gets an R.color id,
                // while every other case passes an R.drawable selector. Type "vip" with icon key
                // "icon_vip" yields radiobutten_vip, vip_footer_button_textColor and vip_checked.
                footerRadioButtonBean = new FooterRadioButtonBean(type, id, R.layout.radiobutten_vip, text
                        , R.color.vip_footer_button_textColor, getFooterRadioButtonImage(iconImage)
                        , url_Argument, clickCode, isUrlJudgeForPath, isAllowWebControlheaderAndFooter, bean);
                break;
            case "message":
                // Only "message" uses radiobutten_msg; its text color stays the shared
                // selector_tab_text.
                footerRadioButtonBean = new FooterRadioButtonBean(type, id, R.layout.radiobutten_msg, text
                        , R.drawable.selector_tab_text, getFooterRadioButtonImage(iconImage)
                        , url_Argument, clickCode, isUrlJudgeForPath, isAllowWebControlheaderAndFooter, bean);
                break;
            case "my":
                footerRadioButtonBean = new FooterRadioButtonBean(type, id, R.layout.radiobutten_default, text
                        , R.drawable.selector_tab_text, getFooterRadioButtonImage(iconImage)
                        , url_Argument, clickCode, isUrlJudgeForPath, isAllowWebControlheaderAndFooter, bean);
                break;
        }
        return footerRadioButtonBean;
    }

    /**
     * Keep this list in step with the cases of getFooterRadioButtonBean, since a type accepted
     * here but missing there would be built as null. Unknown types return false, and null throws
     * NullPointerException.
     */
    public static boolean isIncludeViews(String type) {
        boolean isIncludeViews = false;
        switch (type) {
            case "home":
            case "health":
            case "gongzuoshi":
            case "fenlei":
            case "article":
            case "faxian":
            case "inquiry":
            case "youxuan":
            case "vip":
            case "message":
            case "my":
                isIncludeViews = true;
                break;
        }
        return isIncludeViews;
    }

}
