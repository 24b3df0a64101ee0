/*
 * Switches between two home variants by copying saved paths in CacheUtil into curr_rPath and
 * category_url, and tells the page which variant is current by reading curr_rPath back.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.util.Log;

import com.zk120.an.Utils.CacheUtil;

import org.xwalk.core.JavascriptInterface;

public class HomeUrlChangeJsInterface {

    private Activity mActivity;

    public HomeUrlChangeJsInterface(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 首页切换
     */
    @JavascriptInterface
    public boolean getHomeUrl(String homeName) {
        Log.e("ddd", "getHomeUrl: "+homeName );
        // Any name other than "zk" selects the qy variant, whose category url gets the
        // homepage_parameter query appended; with the defaults this is "/menu/?nav=qy".
        if ("zk".equals(homeName)) {
            CacheUtil.saveString(mActivity, "curr_rPath", CacheUtil.getString(mActivity, "yxs_rPath", "/?nav=yxs"));
            CacheUtil.saveString(mActivity, "category_url", CacheUtil.getString(mActivity, "first_category", "/menu/"));
        } else {
            CacheUtil.saveString(mActivity, "curr_rPath", CacheUtil.getString(mActivity, "qy_rPath", "/?nav=qy"));
            CacheUtil.saveString(mActivity, "category_url", CacheUtil.getString(mActivity, "first_category", "/menu/") + CacheUtil.getString(mActivity, "homepage_parameter", "?nav=qy"));
        }
        // False is returned after every switch.
        return false;
    }

    /**
     * 首页是否为切换后的首页
     */
    @JavascriptInterface
    public String webGetPackageName() {

        String rPath = CacheUtil.getString(mActivity, "curr_rPath", CacheUtil.getString(mActivity, "zk_rPath", "/"));
        // Only the exact path "/?nav=qy" counts as qy; a qy_rPath saved with any other value reads
        // as zk.
        if (rPath.equals("/?nav=qy")) {
            return "qy";
        } else {
            return "zk";
        }
    }
}
