/*
 * Receives the unread message count from the page, keeps it in a static field for
 * getUnreadMsgCount, and shows it through MainActivity on the UI thread.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.util.Log;

import com.zk120.an.activity.MainActivity;

import org.xwalk.core.JavascriptInterface;

public class MessageCountJsInterface {

    private Activity mActivity;
    /**
     * Because the field is static, the last count reported through any instance is shared; it
     * stays 0 until the page reports one.
     */
    private static int count;

    public MessageCountJsInterface (Activity activity) {
        this.mActivity = activity;
    }


    @JavascriptInterface
    public boolean getMessageCount(final int count) {
        MessageCountJsInterface.count = count;
        Log.e("ddd", "getMessageCount: "+count );
        // The activity passed to the constructor must be a MainActivity, or the cast fails when
        // the runnable runs on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)mActivity).setMessageCount(count);
            }
        });
        return false;
    }

    public static int getUnreadMsgCount(){
        return count;
    }

}
