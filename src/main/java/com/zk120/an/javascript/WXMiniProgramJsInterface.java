/*
 * Lets the web page open a WeChat mini program. goToWXMiniProgramObjectCallback parses a JSON
 * object from the page and sends a WXLaunchMiniProgram request through the IWXAPI created in the
 * constructor.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zk120.an.Utils.Utils;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class WXMiniProgramJsInterface {
    private Activity mActivity;
    private final IWXAPI wxAPI;

    public WXMiniProgramJsInterface(Activity activity) {
        mActivity = activity;
        wxAPI = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
    }

    @JavascriptInterface
    public boolean goToWXMiniProgramObjectCallback(String jsonData) {
        System.out.println("goToWXMiniProgramObjectCallback:" + jsonData);

        try {
            // A page passes the strings "undefined" and "null" for missing values. They are
            // skipped like an empty string, and the method still returns true.
            if (!TextUtils.isEmpty(jsonData) && !"undefined".equals(jsonData) && !"null".equals(jsonData)) {

                if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                    Utils.toast(mActivity, "请安装微信客户端，以实现此功能！");
                    // This is the only false result. A JSON parse error is printed and the method
                    // still returns true.
                    return false;
                }
                // optString below yields an empty string for a missing miniID or path rather than
                // throwing.
                JSONObject jsonObject = new JSONObject(jsonData);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                // 填小程序原始id
                req.userName = jsonObject.optString("miniID");
                //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.path = jsonObject.optString("path");
                /**
                 * 可选打开 开发版，体验版和正式版
                 * 下面示例中使用的常量，都是 SDK 中定义好的
                 */
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                wxAPI.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
