/*
 * Reports the system notification switch to the page through Utils. On the notification settings
 * page, when notifications are off, it shows the caller's popup centred over the web view and
 * saves the current page url under notification_switch_status_pageurl.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.Utils.Utils;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class NotificationSwitchJsInterface {

    private Activity mActivity;
    private PopupWindow mOpenNotificationPopWindowView;
    private XWalkView webView;

    public NotificationSwitchJsInterface(Activity activity, PopupWindow mOpenNotificationPopWindowView, XWalkView webView) {
        this.mActivity = activity;
        this.mOpenNotificationPopWindowView = mOpenNotificationPopWindowView;
        this.webView = webView;
    }

    /**
     * 获取系统通知开关的状态
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @JavascriptInterface
    public boolean getNotificationSwitchStatus(){

    // The switch is read through Utils on each call, so the page always sees the current state.
    return Utils.getNotificationSwitchStatus(mActivity);
    }


    /**
     * 在推送通知开关页面,判断通知开关状态
     */
    @JavascriptInterface
    public boolean appConfigNotificationStateObjectCallback() {
        // Nothing happens when notifications are on; true is returned either way, before the popup
        // is shown.
        if (!Utils.getNotificationSwitchStatus(mActivity)) {  //通知开关没有打开
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shown on the UI thread: a page calls this bridge on its own thread.
                    mOpenNotificationPopWindowView.showAtLocation(webView, Gravity.CENTER, 0, 0);
                    System.out.println("appConfigNotificationStateObjectCallback:" + webView.getUrl());
                    // The url is saved only when getUrl returns one, so a null is never stored.
                    if (webView.getUrl() != null) {
                        CacheUtil.saveString(mActivity, "notification_switch_status_pageurl", webView.getUrl());
                    }
                }
            });
        }
        return true;
    }
}
