/*
 * Receives a button-tip message from page JavaScript as a JSON string and logs its integer "zk"
 * field. Malformed JSON, or a missing or non-numeric "zk", raises JSONException, which is caught
 * and printed. The call always reports false.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.util.Log;

import com.zk120.an.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class RefreshTipInterface {
    private Activity mActivity;

    public RefreshTipInterface(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public boolean androidBtnTip(String msg) {
        Log.e("ggg", "androidBtnTip: "+msg);
        try {
            // Throws JSONException for null or malformed text; the catch below absorbs it.
            JSONObject jsonObject = new JSONObject(msg);
            if ("myg".equals("an")) {
                int myg = jsonObject.getInt("zk");
                if (mActivity instanceof MainActivity) {

                }
            } else {
                int zk = jsonObject.getInt("zk");
                Log.e("ggg", "androidBtnTip: "+zk);
                if (mActivity instanceof MainActivity) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
