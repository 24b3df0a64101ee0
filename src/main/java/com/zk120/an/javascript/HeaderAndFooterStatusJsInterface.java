/*
 * Lets page script show or hide the main activity's header and footer and set the header's
 * controls, by passing JSON strings that are applied through MainActivity on the UI thread. Both
 * methods return true at once, before the change is made. Nothing changes when the input is empty,
 * "undefined" or "null", or when Constants.isAllowWebControlheaderAndFooter is false.
 */
package com.zk120.an.javascript;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.zk120.an.activity.MainActivity;
import com.zk120.an.constants.Constants;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class HeaderAndFooterStatusJsInterface {

    private MainActivity mActivity;

    public HeaderAndFooterStatusJsInterface(MainActivity activity) {
        this.mActivity = activity;
    }

    /**
     * 当web页面自定义某个页面header和footer是否显示
     */
    @JavascriptInterface
    public boolean getHeaderOrFooterStatusObjectCallback(final String jsonData) {
        // The flag is read inside the posted runnable, so its value at the moment the UI thread
        // runs the runnable decides, not its value when the page called.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("getHeaderOrFooterStatusObjectCallback:" + jsonData);
                if (!TextUtils.isEmpty(jsonData) && !"undefined".equals(jsonData) && !"null".equals(jsonData) && Constants.isAllowWebControlheaderAndFooter) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // Missing keys default to showing the header and hiding the footer; for
                        // example, {} gives changeWebView(false, true).
                        boolean isHeaderHidden = jsonObject.optBoolean("isHeaderHidden", false);
                        boolean isFooterHidden = jsonObject.optBoolean("isFooterHidden", true);
                        mActivity.changeWebView(isHeaderHidden, isFooterHidden);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return true;
    }

    /**
     * 当web页面自定义某个页面的header时,header上的编辑和完成是否显示,是否可以滑动
     */
    @JavascriptInterface
    public boolean getHeaderControlStatusObjectCallback(final String jsonData) {
        mActivity.runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                System.out.println("getHeaderControlStatusObjectCallback:" + jsonData);
                if (!TextUtils.isEmpty(jsonData) && !"undefined".equals(jsonData) && !"null".equals(jsonData) && Constants.isAllowWebControlheaderAndFooter) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // The whole parsed object is handed over, and changeHeaderControlStatus
                        // decides which keys it uses.
                        mActivity.changeHeaderControlStatus(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return true;
    }
}
