/*
 * Tells the page, once, whether automatic reading should start, based on a "playing" flag kept in
 * CacheUtil.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.util.Log;

import com.zk120.an.Utils.CacheUtil;

import org.xwalk.core.JavascriptInterface;

public class AutoPlayInterface {
    private Activity activity;

    public AutoPlayInterface(Activity activity) {
        this.activity = activity;

    }

    @JavascriptInterface
    public String androidAutomaticReading() {
        String isStop;

        // The flag is reset after it is read as true, so the next call returns {"read":false}
        // until the flag is set to "true" again.
        if (CacheUtil.getString(activity, "playing", "false").equals("true")) {
            isStop = "{\"read\":true}";
            CacheUtil.saveString(activity, "playing", "false");
        } else {
            isStop = "{\"read\":false}";
        }
        Log.e("ggg", "androidAutomaticReading: " + isStop);

        return isStop;
    }
}
