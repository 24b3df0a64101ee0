/*
 * Lets the page set the shared Constants.article_firstpage_url from the url field of a JSON
 * string; a missing or empty url leaves the value unchanged.
 */
package com.zk120.an.javascript;

import android.text.TextUtils;

import com.zk120.an.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class AppGobackWhichPageJsInterface {

    @JavascriptInterface
    public boolean androidWhichPageShouldAppGoback(String jsonData) {
        System.out.println("androidWhichPageShouldAppGoback:" + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String url = jsonObject.optString("url");
            if (!TextUtils.isEmpty(url)) {
                Constants.article_firstpage_url = url;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // True is returned even when the JSON fails to parse, so the page cannot tell whether the
        // value changed.
        return true;
    }
}
