/*
 * Opens YouzanActivity with the JSON string the page sends, ignoring empty, "undefined" or "null"
 * values.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zk120.an.activity.YouzanActivity;

import org.xwalk.core.JavascriptInterface;

/**
 * 接收页面传来的有赞数据，并打开有赞页面
 */

public class YouzanJsInterface {
    private Activity mActivity;

    public YouzanJsInterface(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public boolean getYouzanData(String jsonData) {
        System.out.println("getYouzanData:" + jsonData);

        if (TextUtils.isEmpty(jsonData) || "undefined".equals(jsonData) || "null".equals(jsonData)) {
            return true;
        }
        Intent intent = new Intent(mActivity, YouzanActivity.class);
        intent.putExtra("youzan_jsondata", jsonData);
        // SINGLE_TOP with CLEAR_TOP reuses an existing YouzanActivity in the task and closes the
        // activities above it, instead of stacking a new copy. The result returns to the host
        // under request code 104.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityForResult(intent, 104);
        return true;
    }

}
