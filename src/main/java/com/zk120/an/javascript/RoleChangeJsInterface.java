/*
 * Gives page JavaScript a role-check hook. getRole only reports whether a non-empty role string
 * arrived and does not store it.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import org.xwalk.core.JavascriptInterface;

public class RoleChangeJsInterface {
    private Activity mActivity;

    private HomeUrlChangeJsInterface homeUrlChangeJsInterface;
    public RoleChangeJsInterface(Activity activity) {
        mActivity = activity;
        homeUrlChangeJsInterface = new HomeUrlChangeJsInterface(mActivity);
    }

    /**
     * 与用户角色切换相关js接口
     */
    @JavascriptInterface
    public boolean getRole(String role) {
        Log.e("ggg", "getRole: "+role);
        boolean booleanExtra = false;
        // TextUtils.isEmpty treats null as empty, so both null and "" return false.
        if (!TextUtils.isEmpty(role)) {
            Log.e("ggg", "getRole: 123");
            Log.e("ggg", "getRole: "+role);
            booleanExtra = true;
        }
        return booleanExtra;
    }

}
