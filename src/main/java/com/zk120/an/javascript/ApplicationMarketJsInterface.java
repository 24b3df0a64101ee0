package com.zk120.an.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class ApplicationMarketJsInterface {

    private Activity mActivity;

    public ApplicationMarketJsInterface(Activity activity) {
        this.mActivity = activity;
    }

    /**
     *
     * 跳转应用商店
     * @param paramData
     */
    @JavascriptInterface
    public void goToApplicationMarket(String paramData){
        System.out.println("goToApplicationMarket:" + paramData);

        try {
            // The page may pass the literal strings "undefined" or "null" when it has no argument;
            // these and empty input do nothing. A missing packageName leaves the id in the link
            // empty.
            if (!TextUtils.isEmpty(paramData) && !"undefined".equals(paramData) && !"null".equals(paramData)) {
                JSONObject jsonObject = new JSONObject(paramData);
                Uri uri = Uri.parse("market://details?id=" + jsonObject.optString("packageName"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {
            // Every failure is caught and only logged, including an activity-not-found error when
            // no app handles market links.
            e.printStackTrace();
        }
    }
}
