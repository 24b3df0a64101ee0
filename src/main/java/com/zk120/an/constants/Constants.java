package com.zk120.an.constants;

/**
 * App-wide state shared by the screens, the web view clients and the page bridges.
 */
public class Constants {

    // Site root, e.g. "https://www.zk120.com"; filled from the cache when a screen starts.
    public static String homepageUrl = "";
    public static String USER_AGENT = "";
    // URLs the reader screen may open; set by setReadMode, null when not reading.
    public static String WHITELIST = null;
    public static String COOKIE = null;
    // The signed-in user's cookie value, null when signed out.
    public static String authenticated = null;
    public static String bookshelfUrl = "/bookshelf";

    // The page the back key returns to, set by AppGobackWhichPageJsInterface.
    public static String article_firstpage_url = null;
    // Set when the back key loads that page, so the next load stop clears the history.
    public static boolean article_firstpage_gobck_url = false;

    public static boolean isLogin = false;
    // True until the first page after launch has checked the login state.
    public static boolean isLaunchAppLoadUrl = true;
    public static boolean isAllowWebControlheaderAndFooter = true;
    // This program shows no advert, so it counts as finished from the start.
    public static boolean isAdvertFinish = true;
    public static boolean isInitCheckUpgrade = false;
    public static boolean isFirstpageLoadFinish = false;
    public static boolean isHavePortrait = false;
    public static boolean isThirdActivity = false;

    public static boolean xiaonengIsLogin = false;
    public static String xiaonengUserid = "";
}
