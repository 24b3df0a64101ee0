/*
 * Gives page script the app's version name, read through Utils from the hosting activity.
 */
package com.zk120.an.javascript;

import android.app.Activity;

import com.zk120.an.Utils.Utils;

import org.xwalk.core.JavascriptInterface;

public class AppBundleVersionInterface {

    private Activity mActivity;

    public AppBundleVersionInterface(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public String getAppBundleVersion() {
        return Utils.getAppVersionName(mActivity);
    }
}
