/*
 * Bridges share requests from the web page and from native screens to the Umeng share SDK, then
 * reports each outcome back to the page. Entry methods map an integer plat code to a SHARE_MEDIA,
 * check the network and the client app, then build a web link, WeChat mini-program or image
 * payload and start a ShareAction with umShareListener. Each path can write shareJson, which the
 * listener reads to tell the page's appUtils.shareResponse the result and then resets to "{}".
 * When QQ or QZone needs the storage permission, the request is parked in shareType and the
 * matching fields so permissionAgreeCallback can replay it.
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
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.Utils.Utils;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.activity.ReadActivity;
import com.zk120.an.constants.Constants;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class ShareJsInterface {
    private Activity mActivity;
    private XWalkView webView;
    /**
     * Saved arguments of a share paused for the storage permission; permissionAgreeCallback passes
     * them back to the method chosen by shareType.
     */
    private boolean isShareWXMiniProgram;
    private String title, description, pageUrl, imgUrl, share_id;
    /**
     * plat uses the codes read by getPlatform, or 99 for a poster; shareType 1 to 5 stands for
     * linkUmShare, recommendLinkUmShare, umShareImage, umSharePoster and recommendImageUmShare,
     * and stays 0 until a share is paused.
     */
    private int plat, shareType, shareCode;
    //，如果接收到的Url参数没有那么就传个 {}
    private String shareJson = "{}";
    private byte[] poster;
    private Bitmap bitmap;

    public ShareJsInterface(Activity activity, XWalkView webView) {
        this.mActivity = activity;
        this.webView = webView;
    }


    /**
     * json String 说明
     * {
         title: 标题,
         description: 描述,
         isShareWXMiniProgram: false, 是否分享微信小程序（默认false）
         pageUrl: '', 网页链接
         imgUrl: '', 图片链接
         scene: 1, 分享到哪个平台（默认1）
     * }
     * @param s json String
     */
    @JavascriptInterface
    public void umShare(String s) {
        Log.e("umShare1", "umShare: " + s);
        // The raw string is kept as the report payload before parsing, so it is stored even if
        // parsing fails.
        shareJson = s;
        try {
            JSONObject js = new JSONObject(s);
            String title = js.optString("title");
            String description = js.optString("description");
            String pageUrl = js.optString("pageUrl");
            String imgUrl = js.optString("imgUrl");
            // A missing scene falls back to 1, which getPlatform maps to WeChat; a missing
            // isShareWXMiniProgram reads as false.
            int scene = js.optInt("scene", 1);
            boolean isShareWXMiniProgram = js.optBoolean("isShareWXMiniProgram");
            linkUmShare(title, description, pageUrl, imgUrl, scene,isShareWXMiniProgram );
        } catch (JSONException e) {
            // Malformed JSON only prints the trace; no share starts.
            e.printStackTrace();
        }

    }

    /**
     * Native entry point: records the payload with the caller's shareCode and shares without
     * trying the mini-program form.
     */
    public void localUmShare(String title, String description, String pageUrl, String imgUrl, int plat, int shareCode) {
        shareJson = getJsonString(title, description, pageUrl, imgUrl, plat, shareCode, null);
        linkUmShare(title, description, pageUrl, imgUrl, plat,false);
    }

    /**
     * 友盟分享
     *
     * @param title       标题
     * @param description 描述
     * @param pageUrl     分享网页链接
     * @param imgUrl      图片地址
     * @param plat        分享平台
     */
    @JavascriptInterface
    public boolean umShare(final String title, final String description, final String pageUrl, final String imgUrl, final int plat) {
        // An existing payload, such as one stored by umShare(String), is kept; only an empty one
        // is rebuilt, with shareCode -1 so getJsonString leaves that key out.
        if (TextUtils.isEmpty(shareJson) || "{}".equals(shareJson)) {
            shareJson = getJsonString(title, description, pageUrl, imgUrl, plat, -1, null);
            Log.e("umShare2", "umShare: " + shareJson);
        }
        // Passing true means a WeChat (plat 1) share tries the mini-program form first.
        return linkUmShare(title, description, pageUrl, imgUrl, plat,true);
    }

    /**
     * @param isShareWXMiniProgram 分享到微信时是否以小程序形式分享
     */
    private boolean linkUmShare(final String title, final String description, final String pageUrl, final String imgUrl, final int plat, boolean isShareWXMiniProgram) {
        // Code 99 is a poster: the host activity renders it from pageUrl on the UI thread and true
        // is returned at once, before any share; for other activity types only the toast appears.
        if (plat == 99) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.toast(mActivity, "图片生成中...");
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).posterShare(pageUrl);
                    } else if (mActivity instanceof ReadActivity) {
                        ((ReadActivity) mActivity).posterShare(pageUrl);
                    }
                }
            });
            return true;
        } else {
            boolean successJump = false;
            SHARE_MEDIA platform = getPlatform(plat);
            // Returns false when the network, platform code or client app check fails, and also
            // when pageUrl is empty.
            if (isSatisfactySharingCondition(platform, plat)) {
                if (!Utils.isEmpty(pageUrl)) {
                    UMWeb umWeb;
                    /*友盟*/
                    if (isShareWXMiniProgram && plat == 1) {
                        // Only when the mini-program share throws does this return false, letting
                        // the code fall through to an ordinary web link share.
                        if (shareWXMiniProgram(title, description, pageUrl, platform)) {
                            return true;
                        }
                    }
                    umWeb = new UMWeb(Utils.getAbsoluteUrl(pageUrl));
                    ShareAction shareAction = new ShareAction(mActivity);
                    if (!Utils.isEmpty(title)) {
                        umWeb.setTitle(title);
                    }

                    if (!Utils.isEmpty(description)) {
                        umWeb.setDescription(description);
                    }

                    UMImage image;
                    // The remote image is fetched only to prove it loads; the thumbnail is then
                    // built from the URL. If it does not load, QQ and QZone may need the storage
                    // permission first.
                    if (!Utils.isEmpty(imgUrl) && Utils.getBitmapFromRemote(Utils.getAbsoluteUrl(imgUrl)) != null) {
                        image = new UMImage(mActivity, Utils.getAbsoluteUrl(imgUrl));
                        umWeb.setThumb(image);
                    } else if (!setPermission(plat)) {
                        // Parks the share for permissionAgreeCallback; imgUrl is saved as null so
                        // the replay skips the remote fetch and, once permitted, uses the app
                        // icon.
                        shareType = 1;
                        this.title = title;
                        this.description = description;
                        this.pageUrl = pageUrl;
                        this.imgUrl = null;
                        this.plat = plat;
                        this.isShareWXMiniProgram = isShareWXMiniProgram;
                        return false;
                    } else {
                        // With no usable remote image the app icon becomes the thumbnail.
                        image = new UMImage(mActivity, R.drawable.icon);
                        umWeb.setThumb(image);
                    }
                    shareAction.withMedia(umWeb)
                            .setPlatform(platform)
                            .setCallback(umShareListener)
                            .share();
                    successJump = true;
                    // Set only after a web link share is launched; the mini-program path above
                    // returns before reaching this.
                    Constants.isThirdActivity = true;

                }
            }
            return successJump;
        }
    }

    /**
     *
     * @param title 分享小程序的title
     * @param description 分享小程序的描述
     * @param pageUrl 分享的网址
     * @param platform 分享的平台
     * @return 返回false无法分享，返回true就是成功跳转
     */
    private boolean shareWXMiniProgram(String title, String description, String pageUrl, SHARE_MEDIA platform) {

        try {
            // companyPrefix is fixed at "an" here, so pages other than the one matched below take
            // the last branch.
            String companyPrefix = "an";
            UMMin umMin = new UMMin(Constants.homepageUrl);
            // One specific page under the homepage gets its own thumbnail and target program; the
            // match compares the raw pageUrl, before getAbsoluteUrl is applied.
            if ((Constants.homepageUrl + "/zixun/p/70121.html").equals(pageUrl)) {
                umMin.setThumb(new UMImage(mActivity, R.drawable.sugar_miniprogram_thumb));// 小程序消息封面图片
                umMin.setUserName("YOUR_MINI_PROGRAM_ID_1");//目标小程序ID
            }else if ("mygp".equals(companyPrefix)){
                UMImage image = new UMImage(mActivity, R.drawable.myg_miniprogram_thumb);
                umMin.setThumb(image);
                umMin.setUserName("YOUR_MINI_PROGRAM_ID_1");//目标小程序ID
            }else{
                UMImage image = new UMImage(mActivity, R.drawable.zk_miniprogram_thumb);
                umMin.setThumb(image);
                umMin.setUserName("YOUR_MINI_PROGRAM_ID_2");//目标小程序ID
            }
            umMin.setTitle(title);  //小程序消息title
            umMin.setDescription(description);//小程序消息描述
            // The absolute page URL is percent-encoded so its '/', '?' and '=' survive as a single
            // query value; for example a/b?c=1 becomes a%2Fb%3Fc%3D1.
            String pageUrlEncoder = URLEncoder.encode(Utils.getAbsoluteUrl(pageUrl), "UTF-8");
            // The path prefix comes from the cached WXMiniProgramPath value, defaulting to the
            // index page with a url= parameter, and the encoded URL is appended to it.
            umMin.setPath(CacheUtil.getString(mActivity,"WXMiniProgramPath", "/pages/index/index?url=") + pageUrlEncoder);//小程序页面路径
            new ShareAction(mActivity).withMedia(umMin)
                    .setPlatform(platform)
                    .setCallback(umShareListener).share();
            return true;
        } catch (Exception e) {
            // Any exception, including one from encoding, yields false so linkUmShare falls back
            // to a web link share.
            e.printStackTrace();
            return false;
        }
    }

    /** 链接分享
     * @param title 标题
     * @param description 描述
     * @param pageUrl 分享连接
     * @param bitmap 缩略图
     * @param plat 分享平台
     * @param shareCode 分享来源
     * @param imgUrl 图片地址
     * @param share_id 分享id
     */
    public boolean recommendLinkUmShare(final String title, final String description, final String pageUrl, Bitmap bitmap, final int plat, int shareCode, String imgUrl, String share_id) {
        boolean isShare = false;
        Log.e("ggg", "recommendLinkUmShare: " + description );
        // shareJson is overwritten unconditionally here, unlike in the five-argument umShare.
        shareJson = getJsonString(title, description, pageUrl, imgUrl, plat, shareCode, share_id);
        SHARE_MEDIA platform = getPlatform(plat);
        if (isSatisfactySharingCondition(platform, plat)) {
            UMWeb umWeb;
            // The permission check comes before the pageUrl check, so QQ or QZone without
            // permission parks the share even with an empty link, and the method returns false.
            if (!setPermission(plat)) {
                shareType = 2;
                this.title = title;
                this.description = description;
                this.pageUrl = pageUrl;
                this.imgUrl = imgUrl;
                this.bitmap = bitmap;
                this.plat = plat;
                this.shareCode = shareCode;
                this.share_id = share_id;
            } else {
                if (!Utils.isEmpty(pageUrl)) {
                    umWeb = new UMWeb(Utils.getAbsoluteUrl(pageUrl));

                    ShareAction shareAction = new ShareAction(mActivity);
                    if (!Utils.isEmpty(title)) {
                        umWeb.setTitle(title);
                    }

                    if (!Utils.isEmpty(description)) {
                        umWeb.setDescription(description);
                    }

                    UMImage image;
                    // A null bitmap falls back to the app icon as thumbnail.
                    if (bitmap != null) {
                        image = new UMImage(mActivity, bitmap);
                        umWeb.setThumb(image);
                    } else {
                        image = new UMImage(mActivity, R.drawable.icon);
                        umWeb.setThumb(image);
                    }

                    shareAction.withMedia(umWeb)
                            .setPlatform(platform)
                            .setCallback(umShareListener)
                            .share();
                    Constants.isThirdActivity = true;
                    isShare = true;
                }
            }
        }
        return isShare;
    }

    /**
     * 网页分享图片
     *
     * @param imageUrl 图片地址
     * @param plat     分享到指定平台
     */
    @JavascriptInterface
    public boolean umShareImage(final String imageUrl, int plat) {
        boolean isShare = false;
        Log.e("ggg", "umSharePoster: " + shareJson );
        SHARE_MEDIA platform = getPlatform(plat);
        if (isSatisfactySharingCondition(platform, plat)) {
            // A paused share stores only the URL and plat; this method never builds shareJson, so
            // the report carries whatever payload was set earlier.
            if (!setPermission(plat)) {
                shareType = 3;
                this.imgUrl = imageUrl;
                this.plat = plat;
            } else {
                if (imageUrl != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 读取网络数据
                            final byte[] image = Utils.loadByteData(Utils.getAbsoluteUrl(imageUrl), null);
                            // 更新UI显示
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed download only shows a toast; umShareListener is
                                    // never called, so shareJson is neither reported nor reset.
                                    if (image == null) {
                                        Toast.makeText(mActivity, "图片分享失败，请检查网络连接并重试！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        UMImage image1 = new UMImage(mActivity, image);
                                        shareImage(image1, platform);
                                    }
                                }
                            });
                        }
                    }).start();
                    // True means the download thread started, not that the image loaded or was
                    // shared.
                    isShare = true;

                } else {
                    Toast.makeText(mActivity, "图片分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return isShare;
    }

    /** 网页分享海报图片
     * @param poster 海报图片数据
     * @param plat 分享平台
     */
    @JavascriptInterface
    public boolean umSharePoster(byte[] poster, int plat) {
        boolean isShare = false;
        // Stored up front as well as in the paused branch; permissionAgreeCallback replays from
        // this field.
        this.poster = poster;
        Log.e("ggg", "umSharePoster: " + shareJson );
        SHARE_MEDIA platform = getPlatform(plat);
        if (isSatisfactySharingCondition(platform, plat)) {
            if (!setPermission(plat)) {
                shareType = 4;
                this.poster = poster;
                this.plat = plat;
            } else {
                if (poster != null) {
                    UMImage image = new UMImage(mActivity, poster);
                    isShare = shareImage(image,platform);
                } else {
                    Toast.makeText(mActivity, "图片分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return isShare;
    }

    /** 图片分享
     * @param bitmap 原图
     * @param plat 分享平台
     * @param shareCode 分享来源
     * @param imgUrl 图片地址
     * @param share_id 分享id
     */
    public boolean recommendImageUmShare(Bitmap bitmap, int plat, int shareCode, String imgUrl, String share_id) {
        boolean isShare = false;
        // Image shares have no title, description or link, so those enter the payload as empty
        // strings.
        shareJson = getJsonString("", "", "", imgUrl, plat, shareCode, share_id);
        SHARE_MEDIA platform = getPlatform(plat);
        if (isSatisfactySharingCondition(platform, plat)) {
            if (!setPermission(plat)) {
                shareType = 5;
                this.imgUrl = imgUrl;
                this.bitmap = bitmap;
                this.plat = plat;
                this.shareCode = shareCode;
                this.share_id = share_id;
            } else {
                // bitmap is wrapped directly, with no icon fallback as in recommendLinkUmShare.
                UMImage image = new UMImage(mActivity, bitmap);
                isShare = shareImage(image, platform);
            }
        }
        return isShare;
    }

    /**
     * Shares an image using itself as thumbnail and always returns true, since ShareAction.share
     * only launches the share; the outcome arrives later in umShareListener.
     */
    public boolean shareImage(UMImage image, SHARE_MEDIA platform) {
        image.setThumb(image);
        new ShareAction(mActivity)
                .withMedia(image)
                .setPlatform(platform)
                .setCallback(umShareListener)
                .share();
        Constants.isThirdActivity = true;
        return true;
    }

    /**
     * 空网络、无分享平台、未安装指定应用、未安装最新版本应用
     */
    private boolean isSatisfactySharingCondition(SHARE_MEDIA platform, int plat) {
        // Checks in order network, platform code, installed client and supported client version;
        // the first failure shows its toast and yields false. A null platform adds no toast here
        // because getPlatform already showed one.
        boolean isSatisfact = false;
        if (!Utils.isNetworkConnected(mActivity)) {
            Utils.toast(mActivity, "网络连接失败，请检查您的网络");
        } else if (platform != null) {
            if (!UMShareAPI.get(mActivity).isInstall(mActivity, platform)) {
                Utils.toast(mActivity, "请安装" + getPlatformName(plat) + "客户端再进行分享！");
            } else if (!UMShareAPI.get(mActivity).isSupport(mActivity, platform)) {
                Utils.toast(mActivity, "请先升级" + getPlatformName(plat) + "客户端再进行分享！");
            } else {
                isSatisfact = true;
            }
        }
        return isSatisfact;
    }

    /**
     * Only QQ (4) and QZone (5) on Android 6.0 or later need WRITE_EXTERNAL_STORAGE at runtime; if
     * it is missing, it is requested with code 108 and false makes the caller park the share.
     * Every other case returns true.
     */
    private boolean setPermission(int plat) {
        // SD卡读写权限
        if (plat == 4 || plat == 5) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int isHasPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isHasPermission != PackageManager.PERMISSION_GRANTED) {
                    int requestCode = 108;
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Replays the parked share chosen by shareType with the saved fields; shareType 0, the initial
     * value, matches no case and does nothing.
     */
    public void permissionAgreeCallback() {
        switch (shareType) {
            case 1:
                linkUmShare(title, description, pageUrl, imgUrl, plat,isShareWXMiniProgram);
                break;
            case 2:
                recommendLinkUmShare(title, description, pageUrl, bitmap, plat, shareCode, imgUrl, share_id);
                break;
            case 3:
                umShareImage(imgUrl, plat);
                break;
            case 4:
                umSharePoster(poster, plat);
                break;
            case 5:
                recommendImageUmShare(bitmap, plat, shareCode, imgUrl, share_id);
                break;
        }
    }

    /**
     * Builds the report payload, with scene holding plat; shareCode is left out when -1 and
     * share_id when empty or null, and a JSONException yields "{}". accumulate acts as put because
     * each key is new to the fresh object.
     */
    private String getJsonString(String title, String description, String pageUrl, String imgUrl, int plat, int shareCode, String share_id) {
        String string = "{}";
        try {
            JSONObject js = new JSONObject(string);
            js.accumulate("title", title);
            js.accumulate("description", description);
            js.accumulate("pageUrl", pageUrl);
            js.accumulate("imgUrl", imgUrl);
            js.accumulate("scene", plat);
            if (shareCode != -1) {
                js.accumulate("shareCode", shareCode);
            }
            if (!TextUtils.isEmpty(share_id)) {
                js.accumulate("share_id", share_id);
            }
            string = js.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Code 3 and any other unlisted code show an unsupported-platform toast and yield null, which
     * isSatisfactySharingCondition treats as failure.
     */
    private SHARE_MEDIA getPlatform(int plat) {
        // plat: 0(新浪微博), 1(微信), 2(朋友圈), 4(QQ), 5(QQ空间)
        SHARE_MEDIA platform = null;
        switch (plat) {
            case 0:
                platform = SHARE_MEDIA.SINA;
                break;
            case 1:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 4:
                platform = SHARE_MEDIA.QQ;
                break;
            case 5:
                platform = SHARE_MEDIA.QZONE;
                break;
            default:
                Toast.makeText(mActivity, "该版本不支持所选平台分享！", Toast.LENGTH_SHORT).show();
                break;
        }
        return platform;
    }

    /**
     * Codes 1 and 2 both name WeChat, 4 and 5 both name QQ, for the install and upgrade toasts;
     * unknown codes toast and return null.
     */
    private String getPlatformName(int plat) {
        String name = null;
        switch (plat) {
            case 0:
                name = "新浪微博";
                break;
            case 1:
            case 2:
                name = "微信";
                break;
            case 4:
            case 5:
                name = "QQ";
                break;
            default:
                Toast.makeText(mActivity, "该版本不支持所选平台分享！", Toast.LENGTH_SHORT).show();
                break;
        }
        return name;
    }

    /**
     * Reports each finished share to the page by calling appUtils.shareResponse with shareJson
     * plus share_status: 0 success, 1 cancel, 2 error. Afterwards shareJson goes back to "{}" so
     * the next five-argument umShare builds a fresh payload.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // A WeChat favorite is not reported to the page, and shareJson is kept.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity, "收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                if (webView != null) {
                    try {
                        JSONObject js = new JSONObject(shareJson);
                        js.accumulate("share_status", 0);
                        // The payload is inlined as a JavaScript object literal inside a wrapper
                        // function; for shareJson {"scene":1} the page receives
                        // {"scene":1,"share_status":0}.
                        String command = String.format("function statistics(){appUtils.shareResponse(%s)}; statistics();", js.toString());
                        Log.e("ggg", "onResult: " + command );
                        webView.evaluateJavascript(command, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(mActivity, "分享成功啦", Toast.LENGTH_SHORT).show();
                // This reset happens even without a web view, whereas onError and onCancel reset
                // only when webView is set.
                shareJson = "{}";
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d("throw", "throw:" + "onError");
            if (webView != null) {
                try {
                    JSONObject js = new JSONObject(shareJson);
                    js.accumulate("share_status", 2);
                    String command = String.format("function statistics(){appUtils.shareResponse(%s)}; statistics();", js.toString());
                    webView.evaluateJavascript(command, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shareJson = "{}";
            }
            Toast.makeText(mActivity, "分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (webView != null) {
                try {
                    JSONObject js = new JSONObject(shareJson);
                    js.accumulate("share_status", 1);
                    String command = String.format("function statistics(){appUtils.shareResponse(%s)}; statistics();", js.toString());
                    webView.evaluateJavascript(command, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shareJson = "{}";
            }
            Toast.makeText(mActivity, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

}
