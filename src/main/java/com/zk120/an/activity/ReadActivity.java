/*
 * Hosts a Crosswalk XWalkView that loads the page given by the "readUrl" extra, exposes Java
 * objects to its JavaScript, and builds and shares screenshot posters. onCreate fills shared
 * settings in Constants when they are empty and starts the loading spinner. It then wires the
 * resource and UI clients and the JavaScript bridges before loading the URL, so all of them are in
 * place for the first page. Posters flow from posterShare through jieping and drawPoster into
 * poster_byte, which umengPosterShare hands to the share bridge. Storage-permission results end
 * either in a settings dialog or in a callback to that same bridge.
 */
package com.zk120.an.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.Utils.QRCodeUtil;
import com.zk120.an.Utils.Utils;
import com.zk120.an.constants.Constants;
import com.zk120.an.crosswalk.WebViewResourceClient;
import com.zk120.an.crosswalk.WebViewUIClient;
import com.zk120.an.db.WebCacheDao;
import com.zk120.an.javascript.AccessDataJsInterface;
import com.zk120.an.javascript.AppBundleVersionInterface;
import com.zk120.an.javascript.AppGobackWhichPageJsInterface;
import com.zk120.an.javascript.ApplicationMarketJsInterface;
import com.zk120.an.javascript.AutoPlayInterface;
import com.zk120.an.javascript.DeviceInfoJsInterface;
import com.zk120.an.javascript.PaymentJsInterface;
import com.zk120.an.javascript.PortraitJsInterface;
import com.zk120.an.javascript.PrinterJsInterface;
import com.zk120.an.javascript.ReadJsInterface;
import com.zk120.an.javascript.ShareJsInterface;
import com.zk120.an.javascript.SkipToThirdAppInterface;
import com.zk120.an.javascript.StatusBarInterface;
import com.zk120.an.javascript.ThirdLoginJsInterface;
import com.zk120.an.javascript.WXMiniProgramJsInterface;
import com.zk120.an.javascript.XiaoNengKfUnreadMsgJsInterface;
import com.zk120.an.javascript.YouzanJsInterface;
import com.zk120.an.listener.TTS;

import java.io.ByteArrayOutputStream;

import org.xwalk.core.XWalkGetBitmapCallback;
import org.xwalk.core.XWalkView;

public class ReadActivity extends AppCompatActivity {

    private ImageView loading;
    /**
     * The field is static, so it is shared by all instances. Each onCreate overwrites it, and
     * other classes read it through getWebView.
     */
    public static XWalkView readWebView;
    private FrameLayout loading_frame; // 加载动画展示框
    private TTS tts;   // 听书功能
    /**
     * Kept as a field because poster sharing and both permission handlers call back into the same
     * instance that was registered with the page.
     */
    private ShareJsInterface shareJsInterface;

    private RelativeLayout errMsgLayOutView;  // 页面错误提示页面
    private AlertDialog permission_dialog;//同意权限弹窗

    private RelativeLayout share_poster; // 海报布局
    private ImageView share_dispaly_poster; // 海报生成的截图
    private ScrollView share_dispaly_poster_sv; // 海报截图的滚动容器
    /**
     * Holds the PNG bytes of the last poster. jieping sets it, and umengPosterShare clears it
     * after passing it on, so each poster is handed over once.
     */
    private byte[] poster_byte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        showStatusBar();// 禁用全屏
        setContentView(R.layout.activity_read);

        // The homepage is read from the cache only when Constants has no value yet. If nothing is
        // cached, the fixed default URL is used.
        if (TextUtils.isEmpty(Constants.homepageUrl)) {
            Constants.homepageUrl = CacheUtil.getString(this, "homepage", "https://www.zk120.com");
        }
        loading = (ImageView) findViewById(R.id.loading);
        loading_frame = (FrameLayout) findViewById(R.id.loading_frame);
        share_poster = (RelativeLayout) findViewById(R.id.share_poster);
        share_dispaly_poster = (ImageView) findViewById(R.id.share_dispaly_poster);
        share_dispaly_poster_sv = (ScrollView) findViewById(R.id.share_dispaly_poster_sv);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.load);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        loading.startAnimation(animation);
        loading_frame.setVisibility(View.VISIBLE);

        String readUrl = getIntent().getStringExtra("readUrl");
        System.out.println("readUrl:" + readUrl);

        readWebView = (XWalkView) findViewById(R.id.readwebview);
        // The user agent is built once per process: the engine's default string plus fixed tokens.
        // It is stored in Constants, and later instances reuse it.
        if (TextUtils.isEmpty(Constants.USER_AGENT)) {
            Constants.USER_AGENT = readWebView.getUserAgentString()
                    + " ZKUMShare510f6565/6.25.0 NativeBar510f6565/6.25.0 ExternalLink510f6565/6.25.0 AndroidAn510f6565/6.25.0";
        }
        // The TTS object is created before addJavascript runs, because addJavascript registers it
        // under two JavaScript names.
        tts = new TTS(this, readWebView, 0);  // 听书功能

        readWebView.setUserAgentString(Constants.USER_AGENT);
        errMsgLayOutView = (RelativeLayout) findViewById(R.id.err_msg_id);
        // The clients and bridges are set before loadUrl so the first page load already sees them.
        setWebViewClient();
        addJavascript();

        readWebView.loadUrl(readUrl);
    }

    /**
     * 设置沉浸模式
     */
    public void hideBar() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // This assignment replaces the whole systemUiVisibility value in the window attributes
        // rather than adding to it.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN; //沉浸模式
        window.setAttributes(params);
    }

    /**
     * 添加JavaScript接口
     */
    private void addJavascript() {
        // 阅读页内容
        readWebView.addJavascriptInterface(new ReadJsInterface(this, null), "ReadJsInterface");
        // The share bridge is stored in a field rather than created inline, because the poster and
        // permission code reuse it.
        shareJsInterface = new ShareJsInterface(this, readWebView);
        // 分享功能
        readWebView.addJavascriptInterface(shareJsInterface, "ShareJsInterface");
        // 设备信息
        readWebView.addJavascriptInterface(new DeviceInfoJsInterface(this), "DeviceInfoJsInterface"); // 设备信息
        // 听书
        readWebView.addJavascriptInterface(tts, "ListenJsInterface"); // 听书
        // The same TTS instance is exposed under a second name, so both names share one playback
        // state.
        readWebView.addJavascriptInterface(tts, "ListeningStopJsInterface");

        // 数据访问接口
        readWebView.addJavascriptInterface(new AccessDataJsInterface(this), "AccessDataJsInterface");
        // 安卓沉浸式状态栏适配
        readWebView.addJavascriptInterface(new StatusBarInterface(this), "StatusBarInterface");
        // 自动播放接口
        readWebView.addJavascriptInterface(new AutoPlayInterface(this), "AutoPlayInterface");
        // 有赞商品接口
        readWebView.addJavascriptInterface(new YouzanJsInterface(this), "YouzanJsInterface"); // 有赞付费
        // 支付接口
        readWebView.addJavascriptInterface(new PaymentJsInterface(this, readWebView), "PaymentJsInterface"); // 支付
        //微信小程序打开接口
        readWebView.addJavascriptInterface(new WXMiniProgramJsInterface(this), "WXMiniProgramJsInterface");
        //打印接口
        readWebView.addJavascriptInterface(new PrinterJsInterface(this, readWebView), "PrinterInterface");
        //用户头像图片接口
        readWebView.addJavascriptInterface(new PortraitJsInterface(this, readWebView), "UserImgUpdateJsInterface");
        //APP第三方登录接口
        readWebView.addJavascriptInterface(new ThirdLoginJsInterface(this, readWebView), "ThirdPartyLoginJsInterface");
        //小能客服，展示未读消息数量
        readWebView.addJavascriptInterface(new XiaoNengKfUnreadMsgJsInterface(this, readWebView), "XiaoNengKfUnreadMsgJsInterface");
        // app版本信息
        readWebView.addJavascriptInterface(new AppBundleVersionInterface(this), "AppBundleVersionInterface");
        //APP调起其他APP
        readWebView.addJavascriptInterface(new SkipToThirdAppInterface(this), "SkipToThirdAppInterface");
        //app处理Back机制接口
        readWebView.addJavascriptInterface(new AppGobackWhichPageJsInterface(), "AppGobackWhichPageJsInterface");
        //APP跳转应用市场打分接口
        readWebView.addJavascriptInterface(new ApplicationMarketJsInterface(this), "ApplicationMarketJsInterface");
    }

    /**
     * 加入资源加载监听
     */
    private void setWebViewClient() {
        // The resource client receives this activity and the WebCacheDao instance for this
        // context. The UI client gets null for its four remaining arguments.
        WebViewResourceClient webViewResourceClient = new WebViewResourceClient(readWebView, this, WebCacheDao.getWebCacheDao(this));
        readWebView.setResourceClient(webViewResourceClient);
        WebViewUIClient uiClient = new WebViewUIClient(readWebView, this, null, null, null,null);
        readWebView.setUIClient(uiClient);
    }

    /**
     * 刷新按钮
     *
     * @param view
     */
    public void reload(View view) {
        // Hides the error view and makes the web view visible again, then reloads the current page
        // with mode 0.
        if(errMsgLayOutView != null) {
            errMsgLayOutView.setVisibility(View.GONE);  // 错误提示隐藏
        }
        if (readWebView != null) {
            readWebView.setVisibility(View.VISIBLE);
            readWebView.reload(0);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause must be called in pairs so the analytics library can
        // measure time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() { super.onStop(); }

    @Override
    protected void onDestroy() {
        // The web view is destroyed first. Then TTS playback is stopped, its timer and audio are
        // cancelled, and its type is set to 1. Any exception from unregistering its receiver is
        // swallowed, so super.onDestroy still runs.
        if (readWebView != null) {
            readWebView.onDestroy();
        }
        if (tts != null) {
            tts.stop();
            tts.cancleTimer();
            tts.cancleAudio();
            tts.setType(1);
            try {
                tts.unRegisterReceiver(this);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * 海报关闭
     *
     * @param view
     */
    public void cancelPosterShare(View view) {
        // This only hides the overlay; poster_byte stays set until a share consumes it.
        if (share_poster != null) {
            share_poster.setVisibility(View.GONE);
        }
    }

    // 生成海报
    public void posterShare(final String pageUrl) {
        // Shows the loading frame and calls the page's appHideBottomButton so its bottom buttons
        // stay out of the capture.
        loading_frame.setVisibility(View.VISIBLE);
        readWebView.loadUrl("javascript:appHideBottomButton()");

        // The 500 ms delay gives the page time to hide its buttons before the view is measured and
        // captured.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The height is the page's scroll range, capped at three screen heights. For
                // example, an extent of 1000 with a range of 5000 gives 3000, while a range of
                // 2400 gives 2400.
                int height_temp = readWebView.computeVerticalScrollRange()
                        <= readWebView.computeVerticalScrollExtent() * 3
                        ? readWebView.computeVerticalScrollRange()
                        : readWebView.computeVerticalScrollExtent() * 3;
                // The width is the horizontal scroll range. The empty bitmap and its canvas go to
                // jieping together with the current vertical scroll offset.
                final Bitmap webBitmap_temp = Bitmap.createBitmap(readWebView.computeHorizontalScrollRange(),
                        height_temp, Bitmap.Config.ARGB_8888);
                final Canvas webCanvas_temp = new Canvas(webBitmap_temp);
                jieping(webBitmap_temp, webCanvas_temp, readWebView.computeVerticalScrollOffset(), pageUrl);
            }
        }, 500);
    }

    private void jieping(final Bitmap webBitmap_temp, final Canvas webCanvas_temp, final int offset, final String pageUrl) {
        // captureBitmapAsync delivers the capture in the callback. A null bitmap stops the poster:
        // the toast is cancelled, the spinner hidden and the page's bottom buttons restored.
        readWebView.captureBitmapAsync(new XWalkGetBitmapCallback() {
            @Override
            public void onFinishGetBitmap(Bitmap bitmap, int response) {
                if (bitmap == null) {  // 截图失败: 不生成海报
                    Utils.toastCancel();
                    loading_frame.setVisibility(View.GONE);
                    readWebView.loadUrl("javascript:appShowBottomButton()");
                    return;
                }
                final Bitmap poster = drawPoster(ReadActivity.this, bitmap, webBitmap_temp, webCanvas_temp, offset, pageUrl);

                share_dispaly_poster.setImageBitmap(poster);
                // Scrolling the viewer to 0,0 shows each new poster from its top.
                share_dispaly_poster_sv.scrollTo(0, 0);// 每次滚动置顶展示
                Utils.toastCancel();
                share_poster.setVisibility(View.VISIBLE);
                loading_frame.setVisibility(View.GONE);

                // The bottom buttons are restored on the success path as well as the failure path.
                readWebView.loadUrl("javascript:appShowBottomButton()");

                // PNG is lossless, so the quality value of 100 has no effect. These bytes are what
                // umengPosterShare passes to the share bridge.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                poster.compress(Bitmap.CompressFormat.PNG, 100, baos);
                poster_byte = baos.toByteArray();
            }
        });
    }

    /**
     * 海报: 网页截图加阴影、文案、标语、二维码和圆角
     */
    static Bitmap drawPoster(Context context, Bitmap bitmap, Bitmap webBitmap_temp, Canvas webCanvas_temp, int offset, String pageUrl) {
        // The capture is drawn at y = offset. With a scroll offset of 800, its top lands 800
        // pixels down, and anything below the bitmap's height is clipped.
        webCanvas_temp.drawBitmap(bitmap, 0, offset, null);

        //画阴影
        Bitmap poster_shadowing = BitmapFactory.decodeResource(context.getResources(), R.drawable.poster_shadowing);
        // Artwork is laid out for a 690-unit-wide design, and scale_shadowing converts it to the
        // bitmap width: 1080 / 690 ≈ 1.565. Scaling about the point 160 units above the bottom
        // keeps that point fixed, so the shadow drawn there grows toward the bottom edge.
        float scale_shadowing = webBitmap_temp.getWidth() * 1.0f / 690;
        webCanvas_temp.scale(scale_shadowing, scale_shadowing, 0,
                webBitmap_temp.getHeight() - 160 * scale_shadowing);
        webCanvas_temp.drawBitmap(poster_shadowing, 0,
                webBitmap_temp.getHeight() - 160 * scale_shadowing, null);
        //画文案
        Bitmap poster_wenan = BitmapFactory.decodeResource(context.getResources(), R.drawable.poster_wenan);
        // Because the canvas is still scaled about that pivot, the caption lands at 269·s across
        // and 80·s below the shadow's top.
        webCanvas_temp.drawBitmap(poster_wenan, 269,
                webBitmap_temp.getHeight() - 160 * scale_shadowing + 80, null);

        // scaleFactor maps the web width back to 690 units inside a 750-unit poster, and 250 units
        // are added for the footer. For example, 1080×3000 gives a factor of ≈ 0.639 and a height
        // of 250 + 1916 = 2166.
        float scaleFactor = 690 / (float) (webBitmap_temp.getWidth());
        int posterHeight = (int) (250 + webBitmap_temp.getHeight() * scaleFactor);
        Bitmap poster_temp = Bitmap.createBitmap(750, posterHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster_temp);
        canvas.drawColor(0xFFE5D7BD); //背景色

        Bitmap poster_slogen = BitmapFactory.decodeResource(context.getResources(), R.drawable.poster_slogen);
        // The slogan sits 160 units above the poster bottom, and the 160×160 QR code 190 above it,
        // both inside the 250-unit footer.
        canvas.drawBitmap(poster_slogen, 104, posterHeight - 160, null);

        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(context, pageUrl,
                160, 160, R.drawable.icon);
        // If QR creation returns null, that spot is simply left showing the background colour.
        if (qrCodeBitmap != null) {
            canvas.drawBitmap(qrCodeBitmap, 486, posterHeight - 190, null);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        /**
         * 海报缩放750
         */
        float scalePoster = webBitmap_temp.getWidth() * 1.0f / 750;
        // scalePoster brings the 750-unit poster up to the web bitmap width: 1080 / 750 = 1.44, so
        // 750×2166 becomes about 1080×3119.
        Matrix matrix = new Matrix();
        matrix.postScale(scalePoster, scalePoster); //长和宽放大缩小的比例
        final Bitmap poster = Bitmap.createBitmap(poster_temp, 0, 0, poster_temp.getWidth(), poster_temp.getHeight(), matrix, true);

        //内容边缘处理
        final Bitmap webBitmap = Bitmap.createBitmap(webBitmap_temp.getWidth(), webBitmap_temp.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Rounds the corners of the capture. A rounded rectangle is drawn first as a mask, then
        // SRC_IN keeps the capture's pixels only where the mask is opaque. The radius is 12 units
        // times scalePoster.
        final Canvas webCanvas = new Canvas(webBitmap);

        final Paint paint = new Paint();
        RectF rec = new RectF(0, 0, webBitmap_temp.getWidth(), webBitmap_temp.getHeight());
        webCanvas.drawRoundRect(rec, 12 * scalePoster, 12 * scalePoster, paint); //圆角距离
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); //圆角图片
        webCanvas.drawBitmap(webBitmap_temp, 0, 0, paint);

        final Canvas posterCanvas = new Canvas(poster);
        // Scaling by 0.92 about the 30-unit margin point makes the content 690 units wide, leaving
        // 30-unit margins on each side. Its height becomes 0.92·H, which matches the poster height
        // minus the 250-unit footer, so the content ends 220 units above the bottom.
        posterCanvas.scale(0.92f, 0.92f, 30 * scalePoster, 30 * scalePoster);
        posterCanvas.drawBitmap(webBitmap, 30 * scalePoster, 30 * scalePoster, null);
        posterCanvas.save(Canvas.ALL_SAVE_FLAG);
        posterCanvas.restore();
        return poster;
    }

    // 友盟分享之类型
    public void sharePy_poster(View view) {
        // Each button passes its platform code (1, 2, 0, 4 or 5) to umengPosterShare, which
        // forwards it to umSharePoster.
        umengPosterShare(1);
    }

    public void sharePyq_poster(View view) {
        umengPosterShare(2);
    }

    public void shareXlwb_poster(View view) {
        umengPosterShare(0);
    }

    public void shareQQ_poster(View view) {
        umengPosterShare(4);
    }

    public void shareQzone_poster(View view) {
        umengPosterShare(5);
    }

    /**
     * 海报分享
     *
     * @param plat
     */
    private void umengPosterShare(int plat) {
        // The overlay is hidden first. The bytes are then passed on and dropped, so a second tap
        // before a new poster is made passes null.
        if (share_poster != null) share_poster.setVisibility(View.GONE);
        if (shareJsInterface != null) {
            shareJsInterface.umSharePoster(poster_byte, plat);
            poster_byte = null;
        }
    }

    // 重写finish方法
    @Override
    public void finish() {
        // When the device is online and the main screen's web view shows a URL containing the
        // bookshelf URL, that view is reloaded. runOnUiThread runs the block at once when finish
        // is already called on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() { // 前提条件，有网络状态，在书架下返回时，刷新书架
                if (Utils.isNetworkConnected(ReadActivity.this) && MainActivity.getWebView() != null &&
                        MainActivity.getWebView().getUrl().contains(Constants.bookshelfUrl)) {
                    MainActivity.getWebView().reload(0);
                }
            }
        });
        super.finish();
        // The slide animations replace the default exit transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        // Clears fullscreen, then runs the real back handling 2 ms later from a posted Runnable,
        // after the attribute change has been applied.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);// 禁用全屏
        getWindow().setAttributes(attrs);// 生效更改

        /**
         * 稍作延迟后执行返回
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReadActivity.super.onBackPressed();
            }
        }, 2);
    }

    /**
     * 显示状态栏
     */
    public void showStatusBar() {
        // Called in onCreate before setContentView. It clears fullscreen and adds a translucent
        // status bar over content laid out beneath it.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 禁用全屏
        attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS; // 透明状态栏
        getWindow().setAttributes(attrs); // 更改生效
    }

    /**
     * 状态栏隐藏
     */
    public void hideStatusBar() {
        WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取布局参数
        // Sets fullscreen and translucent navigation. Neither this method nor showStatusBar clears
        // the translucent flag the other one adds.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 设置全屏属性
        lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION; // 设置导航栏透明状态
        getWindow().setAttributes(lp);
    }

    public static XWalkView getWebView() {
        // Returns the static view, which belongs to the most recently created ReadActivity.
        return readWebView;
    }

    @Override //有赞付费回调及权限设置返回处理
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 104 from any request is treated as the payment callback. Its
        // "youzanCallback" extra is forwarded as "youzanReadCallback" with result 105, and this
        // screen closes.
        if (resultCode == 104) {
            setResult(105,
                    new Intent().putExtra("youzanReadCallback", data.getStringExtra("youzanCallback")));
            finish();
        }

        // Requests 123 and 108 return from the app-settings dialog, and storage permission is
        // checked again on M and later. If it is still denied, the same dialog reopens with the
        // same code. If granted, 123 dismisses the dialog and shows a toast, while 108 resumes
        // sharing through permissionAgreeCallback.
        if(requestCode == 123 && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            //判断是否开启了权限
            int storageBack = ContextCompat.checkSelfPermission(ReadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storageBack != PackageManager.PERMISSION_GRANTED) {
                permission_dialog = Utils.showDialogTipUserGoToAppSettting(this,
                        "\u5b58\u50a8\u6743\u9650\u4e0d\u53ef\u7528",
                        "\u4f7f\u7528\u6b64\u529f\u80fd\u9700\u8981\u5f00\u542f\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5728-\u5e94\u7528\u8bbe\u7f6e-\u6743\u9650-\u4e2d\u5f00\u542f",
                        123);
            }else{
                if (permission_dialog != null && permission_dialog.isShowing()){
                    permission_dialog.dismiss();
                }
                Toast.makeText(this, "\u6743\u9650\u83b7\u53d6\u6210\u529f",Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 108 && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            int storageBack = ContextCompat.checkSelfPermission(ReadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);//判断是否开启了权限
            if (storageBack != PackageManager.PERMISSION_GRANTED) {
                permission_dialog = Utils.showDialogTipUserGoToAppSettting(this,
                        "\u5b58\u50a8\u6743\u9650\u7533\u8bf7",
                        "\u8bf7\u5728-\u5e94\u7528\u8bbe\u7f6e-\u6743\u9650-\u4e2d\uff0c\u5f00\u542f\u5b58\u50a8\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528\u5206\u4eab\u7b49\u529f\u80fd",
                        108);
            }else{
                shareJsInterface.permissionAgreeCallback();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 321, the first denial only stores the "read_write_permission" flag. Later
        // denials, with the flag already set, open the settings dialog with code 123, whose result
        // then arrives in onActivityResult.
        if(requestCode==321){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && grantResults!=null && grantResults.length!=0){
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (CacheUtil.getBoolean(this, "read_write_permission", false)) {
                        permission_dialog = Utils.showDialogTipUserGoToAppSettting(this,
                                "\u5b58\u50a8\u6743\u9650\u4e0d\u53ef\u7528",
                                "\u4f7f\u7528\u6b64\u529f\u80fd\u9700\u8981\u5f00\u542f\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5728-\u5e94\u7528\u8bbe\u7f6e-\u6743\u9650-\u4e2d\u5f00\u542f",
                                123);
                    }else {
                        CacheUtil.saveBoolean(this, "read_write_permission", true);
                    }
                }
            }
        } else if (requestCode == 108 && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M
                && grantResults.length != 0){
            // For request 108, a denial opens the settings dialog with the same code, and a grant
            // calls back into the share bridge.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                permission_dialog = Utils.showDialogTipUserGoToAppSettting(this,
                        "\u5b58\u50a8\u6743\u9650\u7533\u8bf7",
                        "\u8bf7\u5728-\u5e94\u7528\u8bbe\u7f6e-\u6743\u9650-\u4e2d\uff0c\u5f00\u542f\u5b58\u50a8\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528\u5206\u4eab\u7b49\u529f\u80fd",
                        108);
            }else{
                shareJsInterface.permissionAgreeCallback();
            }
        }
    }
}
