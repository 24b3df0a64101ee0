/*
 * Exposes login, updateImg and exitLogin to page scripts; each only returns true, and updateImg
 * also prints a line. PortraitDownloadThread fetches an image off the UI thread. When a bitmap
 * arrives, it sets it on the given ImageView and marks Constants.isHavePortrait.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.zk120.an.Utils.Utils;
import com.zk120.an.constants.Constants;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;


/**
 * 类描述：跟原生界面交互接口
 */
public class PortraitJsInterface {
    private Activity mActivity;
    private XWalkView webView;

    public PortraitJsInterface(Activity activity, XWalkView webView) {
        mActivity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public boolean login() {
        return true;
    }

    @JavascriptInterface
    public boolean updateImg() {
        System.out.println("updateImg");
        return true;
    }

    @JavascriptInterface
    public boolean exitLogin() {

        return true;
    }

    private ImageView portraitBtn;
    private static final String TAG = "PortraitJsInterface";

    private class PortraitDownloadThread extends Thread {
        private ImageView portraitBtn;
        private String imgUrl;

        PortraitDownloadThread(ImageView portraitBtn, String imgUrl) {
            this.portraitBtn = portraitBtn;
            this.imgUrl = imgUrl;
        }

        @Override
        public void run() {
            String url;
            // A full URL is used as it is; anything else, such as a path, is appended to
            // Constants.homepageUrl.
            if (URLUtil.isValidUrl(imgUrl)) {
                url = imgUrl;
            } else {
                url = Constants.homepageUrl + imgUrl;
            }
            Log.d(TAG, "url: -----" + url);
            final Bitmap imgBitMap = Utils.getBitmapFromRemote(url);
            // A null bitmap leaves both the view and Constants.isHavePortrait unchanged.
            if (imgBitMap != null) {
                // The ImageView is updated on the UI thread; the download itself stays on this
                // worker thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        portraitBtn.setImageBitmap(imgBitMap);
                        Constants.isHavePortrait = true;
                    }
                });
            }
        }
    }

}
