/*
 * Lets the page show or hide the Android status bar and read its cached height; window flag
 * changes are posted to the UI thread.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import com.zk120.an.Utils.CacheUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

/**
 * Html页面显示或者隐藏Android 状态栏
 */
public class StatusBarInterface {
    private Activity activity;

    public StatusBarInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public boolean getStatusBar(final String js_status) {
        Log.e("ggg", "getStatusBar: " + js_status);
        try {
            JSONObject object = new JSONObject(js_status);
            try {
                // getBoolean throws if status is missing or not a boolean; that is swallowed, so
                // the call ends with no change yet still returns true.
                final boolean status = object.getBoolean("status");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status) {
                            Log.e("ggg", "getStatusBar: " + true);
                            showStatusBar();
                        } else {
                            Log.e("ggg", "getStatusBar: " + false);
                            hideStatusBar();
                        }
                    }
                });
            } catch (Exception e) {

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @JavascriptInterface
    public String getStatusBarHeight() {
        String status_height = CacheUtil.getString(activity, "status_height", "0");
        // A missing or zero cached value falls back to "24".
        if ("0".equals(status_height))
            status_height = "24";
        return status_height;
    }

    /**
     * 显示手机状态栏（透明状态栏）
     */
    public void showStatusBar() {
        WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
        // Showing clears fullscreen and sets a translucent status bar; hiding only sets
        // fullscreen, leaving any translucent flag from an earlier show in place.
        lp.flags &=(~ WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 隐藏手机状态栏
     */
    public void hideStatusBar() {
        WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
        lp.flags|= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(lp);
    }
}
