/*
 * Lets a page in a Crosswalk XWalkView start third-party login through the Umeng social SDK and
 * get the user profile back as JavaScript. The page calls thirdPartyLogin with a platform code: 0
 * is Weibo, 1 is WeChat and 4 is QQ. The code is mapped to a SHARE_MEDIA value, the client app is
 * checked, and getPlatformInfo is started with a MyumAuthListener that keeps the code. On success,
 * onComplete builds a JSON string from selected profile fields, renames keys for the backend and
 * calls the page's requestAuth function with the backend platform name and that JSON.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zk120.an.Utils.Utils;
import com.zk120.an.constants.Constants;

import java.util.Map;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class ThirdLoginJsInterface {
    private final Activity mActivity;
    private XWalkView webView;

    public ThirdLoginJsInterface(Activity activity, XWalkView webView) {
        mActivity = activity;
        this.webView = webView;
    }

    @SuppressWarnings("all")
    @JavascriptInterface
    public boolean thirdPartyLogin(int plat) {
        // Returns true in every case: when login started, when a check failed and when the code
        // was unsupported. Results reach the page only through requestAuth.
        System.out.println("plat==" + plat);

        // This is null for any code other than 0, 1 or 4. getPlatform has already shown a toast
        // then, so nothing more happens.
        SHARE_MEDIA platform = getPlatform(plat);

        if (platform != null) {
            // 新浪微博(plat:0)以外的平台需要安装客户端
            if (plat != 0 && !UMShareAPI.get(mActivity).isInstall(mActivity, platform)) {
                Utils.toast(mActivity, "抱歉,您的手机未安装" + getPlatformName(plat) + ",请先下载安装!");
                return true;
            }
            // 客户端版本过低时提示升级
            if (plat != 0 && !UMShareAPI.get(mActivity).isSupport(mActivity, platform)) {
                Utils.toast(mActivity, "抱歉,您的手机" + getPlatformName(plat) + "客户端版本较低,请先升级!");
                return true;
            }
            UMShareAPI mShareAPI = UMShareAPI.get(mActivity);

            // 通过友盟获取第三方平台的用户信息
            mShareAPI.getPlatformInfo(mActivity, platform, new MyumAuthListener(plat));
            // The shared flag is set only once a supported platform has passed both checks and
            // authorization has started.
            Constants.isThirdActivity = true;
        }

        return true;
    }

    private SHARE_MEDIA getPlatform(int plat) {
        SHARE_MEDIA platform = null;
        switch (plat) {
            case 4:
                platform = SHARE_MEDIA.QQ;
                break;
            case 1:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 0:
                platform = SHARE_MEDIA.SINA;
                break;
            default:
                Toast.makeText(mActivity, "该版本不支持所选平台分享！", Toast.LENGTH_SHORT).show();
        }
        return platform;
    }

    /**
     * Only the failure toasts above call this, and only for codes 1 and 4, because code 0 skips
     * both checks and unsupported codes never get this far.
     */
    private String getPlatformName(int plat) {
        String platformName = null;
        switch (plat) {
            case 4:
                platformName = "QQ";
                break;
            case 1:
                platformName = "微信";
                break;
            case 0:
                platformName = "新浪微博";
                break;
            default:
                Toast.makeText(mActivity, "该版本不支持所选平台分享！", Toast.LENGTH_SHORT).show();
        }
        return platformName;
    }

    /**
     * Gives the platform name sent as the first requestAuth argument. An unknown code returns null
     * without a toast.
     */
    private String getPlatformBackend(int plat) {
        String platformBackend = null;
        switch (plat) {
            case 4:
                platformBackend = "qq";
                break;
            case 1:
                platformBackend = "wechat";
                break;
            case 0:
                platformBackend = "weibo";
                break;
        }
        return platformBackend;
    }

    /**
     * 根据不同的平台将uid处理为对应的赋值
     */
    private String getPlatformUid(int plat) {
        String platformUid = null;
        switch (plat) {
            case 4:
                platformUid = "openid";
                break;
            case 1:
                platformUid = "unionid";
                break;
            case 0:
                platformUid = "id";
                break;
        }
        return platformUid;
    }


    /**
     * Keeps the platform code so the callback can pick the uid key and backend name. onStart,
     * onError and onCancel are empty, so the page hears back only on success.
     */
    private class MyumAuthListener implements UMAuthListener {
        private int plat;

        MyumAuthListener(int plat) {
            this.plat = plat;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Fields are written in this fixed order. A key missing from data is written as the
            // quoted text null, because String.valueOf turns a null lookup into "null".
            String needkey = "uid,openid,refreshToken,expiration,accessToken,name,iconurl,unionGender,gender";
            String[] arr = needkey.split(",");
            StringBuilder respose = new StringBuilder();
            respose.append("{");
            for (String aArr : arr) {
                // 转义值中的反斜杠和双引号，保证生成的JSON有效
                String value = String.valueOf(data.get(aArr)).replace("\\", "\\\\").replace("\"", "\\\"");
                respose.append("\"").append(aArr).append("\":\"").append(value).append("\",");
            }
            respose.append("}");
            String resposeData = respose.toString();
            // Only the keys are renamed, not the same letters inside a value.
            resposeData = resposeData.replace("\"uid\":", "\"" + getPlatformUid(plat) + "\":");
            resposeData = resposeData.replace("\"accessToken\":", "\"access_token\":");
            // The loop leaves a comma after the last pair, so the ending ,"gender":"m",} becomes
            // ,"gender":"m"}.
            resposeData = resposeData.replace(",}", "}");
            System.out.println("resposeData:" + resposeData);

            String platformBackend = getPlatformBackend(plat);

            System.out.println("platformBackend:" + platformBackend);

            //获取登录的用户信息成功之后，将信息传给h5页面
            String jsData = resposeData.replace("\\", "\\\\").replace("'", "\\'");
            webView.loadUrl("javascript:requestAuth('" + platformBackend + "','" + jsData + "')");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    }
}
