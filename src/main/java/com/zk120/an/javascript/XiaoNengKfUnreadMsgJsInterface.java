/*
 * Connects the page to the Xiaoneng customer-service SDK (Ntalker). Both bridge methods make sure
 * the SDK is logged in as the requested user and start a background download of the user's
 * portrait. Then they either return the cached unread-message JSON or open the chat screen. Login
 * state is kept in Constants.xiaonengIsLogin and Constants.xiaonengUserid, shared across the app,
 * so switching users logs out before logging in again. openChat first needs storage permission,
 * and once the chat starts it hands the activity and web view to MyOnChatmsgListener.
 */
package com.zk120.an.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.umeng.socialize.utils.DeviceConfig;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.Utils.Utils;
import com.zk120.an.constants.Constants;
import com.zk120.an.listener.MyOnChatmsgListener;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class XiaoNengKfUnreadMsgJsInterface {
    private Activity context;
    private XWalkView webView;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,};

    public XiaoNengKfUnreadMsgJsInterface(Activity context, XWalkView webView) {
        this.context = context;
        this.webView = webView;
    }

    @SuppressWarnings("all")
    @JavascriptInterface
    public String updateXiaoNengKfMsg(String userid, String username, String portrait_url) {
        // A visitor is known by the device id, as xiaonengLogin logs it in and the unread count is cached.
        if (TextUtils.isEmpty(userid)) userid = DeviceConfig.getDeviceId(context);
        // Logs in on first use, or logs out and back in when the id differs from the one
        // xiaonengLogin stored. A repeat call for the same user does neither.
        if (!Constants.xiaonengIsLogin) {
            xiaonengLogin(userid, username);
        } else if (!Constants.xiaonengUserid.equals(userid)) {
            Ntalker.getBaseInstance().logout();
            xiaonengLogin(userid, username);
        }

        if (!TextUtils.isEmpty(portrait_url)) {
            new PortraitDownloadThread(portrait_url).start();
        }

        // Returns the JSON string cached for this user, or one with newTipsCount 0 when nothing is
        // stored yet.
        String xiaoneng_msg = CacheUtil.getString(context, "xiaoneng" + userid, "{\"newTipsCount\":\"0\"}");

        return xiaoneng_msg;
    }

    @SuppressWarnings("all")
    @JavascriptInterface
    public boolean openChat(String userid, String username, String portrait_url) {
        // A visitor is known by the device id, as xiaonengLogin logs it in and the unread count is cached.
        if (TextUtils.isEmpty(userid)) userid = DeviceConfig.getDeviceId(context);
        if (!Constants.xiaonengIsLogin) {
            xiaonengLogin(userid, username);
        } else if (!Constants.xiaonengUserid.equals(userid)) {
            Ntalker.getBaseInstance().logout();
            xiaonengLogin(userid, username);
        }

        if (!TextUtils.isEmpty(portrait_url)) {
            new PortraitDownloadThread(portrait_url).start();
        }
        // 聊天参数的封装，点击网址的展示模式。默认为页面跳转0，页面内部显示1
        ChatParamsBody chatparams = new ChatParamsBody();
        chatparams.clickurltoshow_type = 1;
        // Without the permission, a request is raised with code 321 and false is returned, so the
        // chat is not opened. The page has to call again after the user grants it.
        if (!setPermission()) {
            return false;
        }
        // The setting id comes from the cache, with a built-in default when none is stored.
        Ntalker.getBaseInstance().startChat(context, CacheUtil.getString(context, "xiaoneng_settingid", "YOUR_XIAONENG_SETTING_ID"), null, chatparams);
        MyOnChatmsgListener.setChatMsg(context, webView);
        Constants.isThirdActivity = true;
        return true;
    }

    /**
     * 小能客服登陆
     */
    private void xiaonengLogin(String userid, String username) {
        if (TextUtils.isEmpty(userid)) {
            userid = DeviceConfig.getDeviceId(context);
        }
        Ntalker.getBaseInstance().login(userid, username, 0);

        // Recording the id lets the bridge methods detect a change of user on the next call.
        Constants.xiaonengIsLogin = true;

        Constants.xiaonengUserid = userid;
    }

    private boolean setPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = ContextCompat.checkSelfPermission(context, permissions[0]);
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, permissions, 321);
                return false;
            }
        }
        return true;
    }

    //头像下载线程
    private class PortraitDownloadThread extends Thread {
        private String imgUrl;

        PortraitDownloadThread(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        @Override
        public void run() {
            // A portrait value that is not a full URL is treated as a path under
            // Constants.homepageUrl.
            String imgUrl = URLUtil.isValidUrl(this.imgUrl) ? this.imgUrl : Constants.homepageUrl + this.imgUrl;
            Log.e("ggg", "run:123456789 " + imgUrl);
            // The download runs on this worker thread, and only setting the head icon is posted to
            // the UI thread. A failed download (null) sets nothing.
            final Bitmap imgBitMap = Utils.getBitmapFromRemote(imgUrl);
            if (imgBitMap != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Ntalker.getExtendInstance().settings().setUsersHeadIcon(imgBitMap);
                    }
                });
            }
        }
    }
}
