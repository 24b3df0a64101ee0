/*
 * Lets the page open a URL in whichever installed app handles it, returning whether an activity
 * was started.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.xwalk.core.JavascriptInterface;

public class SkipToThirdAppInterface {
    private Activity mActivity;

    public SkipToThirdAppInterface(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public boolean getURL(String url) {
        Log.e("ggg", "getURL: " + url );
        boolean isSkip = false;
        Intent view = new Intent();
        view.setData(Uri.parse(url));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing component and selector leaves only the URI and BROWSABLE category to pick the
        // target; any exception from startActivity, such as no matching app, returns false.
        view.setComponent(null);
        view.setSelector(null);
        try {
            mActivity.startActivity(view);
            isSkip = true;
            Log.e("fff", "getUrl: " + isSkip);
        } catch (Exception e) {
            Log.e("fff", "getUrl: " + isSkip);
        }
        return isSkip;
    }
}
