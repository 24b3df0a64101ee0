/*
 * Hosts the app's Crosswalk-based Cordova web view, loads a deep link or push URL in place of the
 * launch page when one is present, and overlays native header, footer tabs, a notification prompt
 * and a poster preview on top of it. onCreate fixes the order: the static webView and the overlay
 * must exist before initFooter, the popup, WebViewUIClient and addJavascript, because each of
 * these looks up overlay views or uses webView. The footerBeans and footerViews lists are filled
 * by initFooter and shared with WebViewUIClient; the public methods that change the header,
 * footer, badges, poster and recommend popup act on this activity, which every bridge object
 * receives. File picking runs as a handshake: WebViewUIClient hands over the pending callback and
 * camera path through the listener methods, and onActivityResult or onRequestPermissionsResult
 * delivers the result exactly once. The back key, the wake lock and MobclickAgent page statistics
 * are tied to the activity lifecycle.
 */
package com.zk120.an.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.Utils.FooterUtils;
import com.zk120.an.Utils.Utils;
import com.zk120.an.bean.FooterRadioButtonBean;
import com.zk120.an.bean.ViewsStutasBean;
import com.zk120.an.constants.Constants;
import com.zk120.an.crosswalk.WebViewUIClient;
import com.zk120.an.javascript.AccessDataJsInterface;
import com.zk120.an.javascript.AppBundleVersionInterface;
import com.zk120.an.javascript.AppGobackWhichPageJsInterface;
import com.zk120.an.javascript.ApplicationMarketJsInterface;
import com.zk120.an.javascript.AutoPlayInterface;
import com.zk120.an.javascript.CheckUpgradeJsInterface;
import com.zk120.an.javascript.DeviceInfoJsInterface;
import com.zk120.an.javascript.HeaderAndFooterStatusJsInterface;
import com.zk120.an.javascript.HeaderTitleJsInterface;
import com.zk120.an.javascript.HomeUrlChangeJsInterface;
import com.zk120.an.javascript.MessageCountJsInterface;
import com.zk120.an.javascript.NotificationSwitchJsInterface;
import com.zk120.an.javascript.PaymentJsInterface;
import com.zk120.an.javascript.PortraitJsInterface;
import com.zk120.an.javascript.PrinterJsInterface;
import com.zk120.an.javascript.ReadJsInterface;
import com.zk120.an.javascript.RefreshTipInterface;
import com.zk120.an.javascript.RoleChangeJsInterface;
import com.zk120.an.javascript.ShareJsInterface;
import com.zk120.an.javascript.SkipToThirdAppInterface;
import com.zk120.an.javascript.StatusBarInterface;
import com.zk120.an.javascript.ThirdLoginJsInterface;
import com.zk120.an.javascript.WXMiniProgramJsInterface;
import com.zk120.an.javascript.WindowInterface;
import com.zk120.an.javascript.XiaoNengKfUnreadMsgJsInterface;
import com.zk120.an.javascript.YouzanJsInterface;
import com.zk120.an.listener.TTS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.cordova.CordovaActivity;
import org.crosswalk.engine.XWalkCordovaView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xwalk.core.XWalkGetBitmapCallback;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkView;

/**
 * Implements OnUploadFileListener so that WebViewUIClient can hand the pending file-chooser
 * callback and camera file path to this activity.
 */
public class MainActivity extends CordovaActivity implements WebViewUIClient.OnUploadFileListener
{
	private static final String TAG = "TabViews";
	private Context mContext;
	/**
	 * Created lazily in the first onResume, acquired on every resume and released on every pause,
	 * so the screen stays bright only while this activity is visible.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * The same page name is passed to onPageStart in onResume and to onPageEnd in onPause and
	 * onDestroy; if these calls don't match, the page statistics come out unpaired.
	 */
	private final String mPageName = "APP首页";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The static home URL is read from the cache only while it is still empty, so a value set
        // earlier in the process is kept; the fixed default applies only when nothing is cached
        // under "homepage".
        if (TextUtils.isEmpty(Constants.homepageUrl)) {
            Constants.homepageUrl = CacheUtil.getString(this, "homepage", "https://www.zk120.com");
        }
        // 深度链接或推送URL优先于启动页
        String link = linkOf(getIntent());
        // launchUrl is the start page from the CordovaActivity configuration; it is used only when
        // linkOf finds neither a data URI nor a push URL.
        loadUrl(link != null ? link : launchUrl);
        // 360000 ms is a six-minute load timeout.
        appView.getPreferences().set("loadUrlTimeoutValue", 360000);
        mContext = this;
        // 系统状态栏高度(dp), 供网页读取
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Converts pixels to dp: for example 72 px at a density of 3.0 gives 24, stored as the
        // string "24".
        CacheUtil.saveString(this, "status_height", String.valueOf(Math.round(
                getResources().getDimensionPixelSize(statusBarId) / getResources().getDisplayMetrics().density)));
		MobclickAgent.setDebugMode( false );
		// 关闭Activity自带的页面统计，页面统计在 onResume 和 onPause 中手动调用
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // Kept in a static field so that other classes can reach it through getWebView; each
        // onCreate replaces it.
        webView = (XWalkView) appView.getView();
        webView.setId(R.id.webview_id);
        // The overlay is added on top of the Cordova content, and share_poster, the footer and the
        // other views looked up below live in it, so this must come before those findViewById
        // calls and before initFooter.
        addContentView(getLayoutInflater().inflate(R.layout.main_overlay, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        share_poster = (RelativeLayout) findViewById(R.id.share_poster);
        share_dispaly_poster = (ImageView) findViewById(R.id.share_dispaly_poster);
        share_dispaly_poster_sv = (ScrollView) findViewById(R.id.share_dispaly_poster_sv);
        initFooter();
        View popupView = getLayoutInflater().inflate(R.layout.popup_notification, null);
        // The last argument makes the popup focusable, so it receives touches and the back key
        // while it is shown.
        notificationPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupView.findViewById(R.id.notification_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationPopup.dismiss();
                // Sends the user to this app's system settings page; onResume then reloads the
                // page that asked, if its URL was saved under
                // "notification_switch_status_pageurl".
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
            }
        });
        tts = new TTS(this, webView, 1);  // 听书功能
        // WebViewUIClient gets the same list instances that initFooter has just filled, so the
        // footer state it reads matches the tabs that are on screen.
        uiClient = new WebViewUIClient(webView, this, null, notificationPopup, footerBeans, footerViews);
        uiClient.setTTS(tts);
        uiClient.setOnUploadFileListener(this);
        webView.setUIClient(uiClient);
        // Runs last because the bridges need tts, notificationPopup and overlay views that only
        // exist after the steps above.
        addJavascript();
    }

    private static XWalkView webView;
    private WebViewUIClient uiClient;
    private TTS tts;   // 听书功能
    private ShareJsInterface shareJsInterface;
    private PopupWindow notificationPopup;  // 打开通知提示
    private PopupWindow recommendWindow;  // 推荐弹窗
    private AlertDialog permission_dialog;//同意权限弹窗
    /**
     * footerBeans and footerViews are parallel: index i of one belongs to index i of the other,
     * which setMessageCount relies on, so both must always be added to together.
     */
    private final ArrayList<FooterRadioButtonBean> footerBeans = new ArrayList<>();
    private final ArrayList<View> footerViews = new ArrayList<>();
    /**
     * Holds the chooser callback until a result arrives; it is set to null after a single
     * onReceiveValue so that it is never answered twice.
     */
    private ValueCallback<Uri> uploadFile;
    private String cameraFilePath;

    private RelativeLayout share_poster; // 海报布局
    private ImageView share_dispaly_poster; // 海报生成的截图
    private ScrollView share_dispaly_poster_sv; // 海报截图的滚动容器
    /**
     * PNG bytes of the most recent poster, written by jieping and handed over once by
     * umengPosterShare, which then clears it.
     */
    private byte[] poster_byte;

    public static XWalkView getWebView() {
        return webView;
    }

    /**
     * 添加JavaScript接口
     */
    private void addJavascript() {
        // The second argument of each call is the global object name that page scripts call; tts
        // is registered under two names so that both the listen and the stop entry points reach
        // the same instance.
        webView.addJavascriptInterface(new ReadJsInterface(this, webView), "ReadJsInterface");
        shareJsInterface = new ShareJsInterface(this, webView);
        webView.addJavascriptInterface(shareJsInterface, "ShareJsInterface");
        webView.addJavascriptInterface(new DeviceInfoJsInterface(this), "DeviceInfoJsInterface");
        webView.addJavascriptInterface(tts, "ListenJsInterface");
        webView.addJavascriptInterface(tts, "ListeningStopJsInterface");
        webView.addJavascriptInterface(new AccessDataJsInterface(this), "AccessDataJsInterface");
        webView.addJavascriptInterface(new StatusBarInterface(this), "StatusBarInterface");
        webView.addJavascriptInterface(new AutoPlayInterface(this), "AutoPlayInterface");
        webView.addJavascriptInterface(new YouzanJsInterface(this), "YouzanJsInterface");
        webView.addJavascriptInterface(new PaymentJsInterface(this, webView), "PaymentJsInterface");
        webView.addJavascriptInterface(new WXMiniProgramJsInterface(this), "WXMiniProgramJsInterface");
        webView.addJavascriptInterface(new PrinterJsInterface(this, webView), "PrinterInterface");
        webView.addJavascriptInterface(new PortraitJsInterface(this, webView), "UserImgUpdateJsInterface");
        webView.addJavascriptInterface(new ThirdLoginJsInterface(this, webView), "ThirdPartyLoginJsInterface");
        webView.addJavascriptInterface(new XiaoNengKfUnreadMsgJsInterface(this, webView), "XiaoNengKfUnreadMsgJsInterface");
        webView.addJavascriptInterface(new AppBundleVersionInterface(this), "AppBundleVersionInterface");
        webView.addJavascriptInterface(new SkipToThirdAppInterface(this), "SkipToThirdAppInterface");
        webView.addJavascriptInterface(new AppGobackWhichPageJsInterface(), "AppGobackWhichPageJsInterface");
        webView.addJavascriptInterface(new ApplicationMarketJsInterface(this), "ApplicationMarketJsInterface");
        // 仅主页的接口
        webView.addJavascriptInterface(new HeaderAndFooterStatusJsInterface(this), "HeaderAndFooterStatusJsInterface");
        webView.addJavascriptInterface(new HeaderTitleJsInterface(this), "HeaderTitleJsInterface");
        webView.addJavascriptInterface(new HomeUrlChangeJsInterface(this), "HomeUrlChangeJsInterface");
        webView.addJavascriptInterface(new MessageCountJsInterface(this), "MessageCountJsInterface");
        webView.addJavascriptInterface(new NotificationSwitchJsInterface(this, notificationPopup, webView), "NotificationSwitchJsInterface");
        webView.addJavascriptInterface(new CheckUpgradeJsInterface(this,
                (ImageView) findViewById(R.id.gongzuoshi_guide_shadow)), "CheckUpgradeJsInterface");
        webView.addJavascriptInterface(new RefreshTipInterface(this), "RefreshTipInterface");
        webView.addJavascriptInterface(new RoleChangeJsInterface(this), "RoleChangeJsInterface");
        webView.addJavascriptInterface(new WindowInterface(this), "WindowInterface");
    }

    /**
     * 底部导航: assets/footer.json 中每一项生成一个按钮
     */
    private void initFooter() {
        LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
        try {
            InputStream in = getAssets().open("footer.json");
            // available() is taken as the full asset size and read in one call, which assumes the
            // whole asset is readable at once.
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            JSONArray items = new JSONArray(new String(bytes, "UTF-8"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String type = item.getString("type");
                // Skipped entries still use up their index, so the index i passed below is the
                // position in the JSON array, not among the visible tabs.
                if (!FooterUtils.isIncludeViews(type)) continue;
                // isAllowWebControlheaderAndFooter defaults to true when the key is missing, while
                // isUrlJudgeForPath defaults to false.
                final FooterRadioButtonBean bean = FooterUtils.getFooterRadioButtonBean(type, i, item.optString("text"),
                        item.optString("icon"), item.optString("url"), item.optString("clickCode"),
                        item.optBoolean("isUrlJudgeForPath"), item.optBoolean("isAllowWebControlheaderAndFooter", true),
                        new ViewsStutasBean(item.optJSONObject("viewsStatus")));
                View tab = getLayoutInflater().inflate(bean.getLayout(), footer, false);
                RadioButton rb = (RadioButton) tab.findViewById(R.id.bottom_rb);
                rb.setText(bean.getText());
                rb.setTextColor(ContextCompat.getColorStateList(this, bean.getTextColor()));
                // An image value of -1 means the tab has no top icon and shows only text.
                if (bean.getImage() != -1) {
                    rb.setCompoundDrawablesWithIntrinsicBounds(0, bean.getImage(), 0, 0);
                }
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 首页切换后, 首页和分类加载切换后的地址
                        String saved = "home".equals(bean.getItemName()) ? CacheUtil.getString(mContext, "curr_rPath", null)
                                : "fenlei".equals(bean.getItemName()) ? CacheUtil.getString(mContext, "category_url", null) : null;
                        webView.loadUrl(Utils.getAbsoluteUrl(TextUtils.isEmpty(saved) ? bean.getUrlArgument() : saved));
                    }
                });
                // Zero width with weight 1 splits the footer evenly; with four tabs, each takes a
                // quarter of the width.
                footer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                footerBeans.add(bean);
                footerViews.add(tab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示或隐藏header和footer
     */
    public void changeWebView(boolean isHeaderHidden, boolean isFooterHidden) {
        // GONE rather than INVISIBLE, so the web view takes over the freed space.
        findViewById(R.id.headerid).setVisibility(isHeaderHidden ? View.GONE : View.VISIBLE);
        findViewById(R.id.footer).setVisibility(isFooterHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * header上各控件的显示状态，参数为true时隐藏
     */
    public void changeHeaderViewsStatus(boolean shareBtn, boolean backBtn, boolean searchBtn, boolean titleLabel, boolean moreImageView,
                                        boolean menuImageView, boolean searchField, boolean logoImageView, boolean msgBtn) {
        // The ids and flags are paired by position and must stay in the same order as the nine
        // parameters; a true flag hides that control.
        int[] ids = {R.id.share_btn, R.id.gobackid, R.id.search_btn, R.id.header_title, R.id.more_frame,
                R.id.menu_btn, R.id.search_id, R.id.logo_img, R.id.msg_btn};
        boolean[] hidden = {shareBtn, backBtn, searchBtn, titleLabel, moreImageView, menuImageView, searchField, logoImageView, msgBtn};
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setVisibility(hidden[i] ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * header上的完成和取消是否显示
     */
    public void changeHeaderControlStatus(JSONObject jsonObject) {
        // optBoolean returns false for a missing key, so a control that is not named in the JSON
        // is hidden.
        findViewById(R.id.wancheng).setVisibility(jsonObject.optBoolean("wancheng") ? View.VISIBLE : View.GONE);
        findViewById(R.id.quxiao).setVisibility(jsonObject.optBoolean("quxiao") ? View.VISIBLE : View.GONE);
    }

    /**
     * VIP页面的header样式
     */
    public void setVipView(int searchBarStutas) {
        // Only the value 1 selects the VIP colour pair; any other value restores the white header
        // and the default title colour.
        findViewById(R.id.headerid).setBackgroundColor(searchBarStutas == 1 ? 0xFF3C3228 : 0xFFFFFFFF);
        ((TextView) findViewById(R.id.header_title)).setTextColor(searchBarStutas == 1 ? 0xFFE8C88C : 0xFF333333);
    }

    /**
     * 消息按钮上的未读数
     */
    public void setMessageCount(int count) {
        // Every tab is checked, but only the one named "message" that has a red-point view gets
        // the count; for example 3 shows "3", and 0 or a negative count hides the badge.
        for (int i = 0; i < footerBeans.size(); i++) {
            TextView point = (TextView) footerViews.get(i).findViewById(R.id.rb_red_point);
            if ("message".equals(footerBeans.get(i).getItemName()) && point != null) {
                point.setText(String.valueOf(count));
                point.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 关闭原生搜索页，唤起网页中的搜索
     */
    public void appWakeUpWebSearchViewRecursion() {
        findViewById(R.id.search_page).setVisibility(View.GONE);
        // Calls a function that the loaded page has to define; if it isn't defined, nothing
        // happens on the page side.
        webView.loadUrl("javascript:appWakeUpWebSearchView()");
    }

    /**
     * 推荐弹窗: 显示WindowInterface保存的图片
     */
    public void setRecommendData() {
        LinearLayout images = new LinearLayout(this);
        images.setOrientation(LinearLayout.VERTICAL);
        try {
            // With nothing cached, the default "[]" yields a popup with no images.
            JSONArray js = new JSONArray(CacheUtil.getString(this, "recommend_data", "[]"));
            for (int i = 0; i < js.length(); i++) {
                String img = js.getJSONObject(i).optString("img");
                // Only the part from the last "/" on is used as the local file name, so "a/b.png"
                // becomes getFilesDir() + "/b.png"; a name with no "/" is appended with no
                // separator, and files that fail to decode are skipped.
                Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir() + img.substring(Math.max(img.lastIndexOf("/"), 0)));
                if (bitmap != null) {
                    ImageView imageView = new ImageView(this);
                    imageView.setImageBitmap(bitmap);
                    images.addView(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // showWindow builds this only while recommendWindow is null, so the cached images are read
        // once per activity instance.
        recommendWindow = new PopupWindow(images, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendWindow.dismiss();
            }
        });
    }

    public void showWindow() {
        // Posts to the UI thread so that it can be called from a thread that isn't the UI thread,
        // such as a JavaScript bridge call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recommendWindow == null) setRecommendData();
                recommendWindow.showAtLocation(webView, Gravity.CENTER, 0, 0);
            }
        });
    }

    @Override
    public void setUploadFile(ValueCallback<Uri> uploadFile) {
        this.uploadFile = uploadFile;
    }

    @Override
    public void setCameraFilePath(String cameraFilePath) {
        this.cameraFilePath = cameraFilePath;
    }

    /**
     * 错误提示中的刷新按钮
     */
    public void reload(View view) {
        // Mode 0 asks Crosswalk for a normal reload of the current page.
        webView.reload(0);
    }

    /**
     * 海报关闭
     */
    public void cancelPosterShare(View view) {
        if (share_poster != null) {
            share_poster.setVisibility(View.GONE);
        }
    }

    // 生成海报
    public void posterShare(final String pageUrl) {
        // Shows the loading frame and asks the page to hide its bottom button, so the button is
        // left out of the capture.
        findViewById(R.id.loading_frame).setVisibility(View.VISIBLE);
        webView.loadUrl("javascript:appHideBottomButton()");

        // The 500 ms delay gives the page time to hide the button before the capture.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The capture height is capped at three screens: with an extent of 800 and a range
                // of 5000 it is 2400, and with a range of 1500 it stays at 1500.
                int height_temp = webView.computeVerticalScrollRange()
                        <= webView.computeVerticalScrollExtent() * 3
                        ? webView.computeVerticalScrollRange()
                        : webView.computeVerticalScrollExtent() * 3;
                final Bitmap webBitmap_temp = Bitmap.createBitmap(webView.computeHorizontalScrollRange(),
                        height_temp, Bitmap.Config.ARGB_8888);
                final Canvas webCanvas_temp = new Canvas(webBitmap_temp);
                // The current vertical scroll offset is passed so that the drawing can place the
                // capture at the scrolled position.
                jieping(webBitmap_temp, webCanvas_temp, webView.computeVerticalScrollOffset(), pageUrl);
            }
        }, 500);
    }

    private void jieping(final Bitmap webBitmap_temp, final Canvas webCanvas_temp, final int offset, final String pageUrl) {
        // The capture is asynchronous; both branches below hide the loading frame and show the
        // bottom button again, so the page is never left in its capture state.
        webView.captureBitmapAsync(new XWalkGetBitmapCallback() {
            @Override
            public void onFinishGetBitmap(Bitmap bitmap, int response) {
                if (bitmap == null) {  // 截图失败: 不生成海报
                    Utils.toastCancel();
                    findViewById(R.id.loading_frame).setVisibility(View.GONE);
                    webView.loadUrl("javascript:appShowBottomButton()");
                    return;
                }
                // ReadActivity.drawPoster builds the poster from the capture and the sized bitmap
                // and canvas made in posterShare.
                final Bitmap poster = ReadActivity.drawPoster(MainActivity.this, bitmap, webBitmap_temp, webCanvas_temp, offset, pageUrl);

                share_dispaly_poster.setImageBitmap(poster);
                // Scrolls to the top so that every new poster is shown from its start.
                share_dispaly_poster_sv.scrollTo(0, 0);// 每次滚动置顶展示
                Utils.toastCancel();
                share_poster.setVisibility(View.VISIBLE);
                findViewById(R.id.loading_frame).setVisibility(View.GONE);

                webView.loadUrl("javascript:appShowBottomButton()");

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect; the bytes are kept for
                // the share buttons.
                poster.compress(Bitmap.CompressFormat.PNG, 100, baos);
                poster_byte = baos.toByteArray();
            }
        });
    }

    // 友盟分享之类型
    public void sharePy_poster(View view) {
        // Each share button passes its own platform code to umengPosterShare; the method names
        // match click handlers in the poster layout.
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

    private void umengPosterShare(int plat) {
        if (share_poster != null) share_poster.setVisibility(View.GONE);
        if (shareJsInterface != null) {
            // The bytes are handed over once and then cleared, so a second share without a new
            // poster passes null.
            shareJsInterface.umSharePoster(poster_byte, plat);
            poster_byte = null;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
        // Request 101 is the web file chooser; a cancel or a missing intent gives null, and a
        // camera capture that returns no data falls back to the file at cameraFilePath if that
        // file exists.
        if (requestCode == 101 && uploadFile != null) { // 网页选择图片
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result == null && resultCode == RESULT_OK && cameraFilePath != null && new File(cameraFilePath).exists()) {
                result = Uri.fromFile(new File(cameraFilePath));
            }
            // The callback is answered in every branch, null included, so the page's file input
            // doesn't keep waiting.
            uploadFile.onReceiveValue(result);
            uploadFile = null;
        }
        // Request 108 returns from the settings screen, whose result code carries no meaning, so
        // the permission is checked again; the dialog is closed before the share continues.
        if (requestCode == 108 && checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permission_dialog != null && permission_dialog.isShowing()) permission_dialog.dismiss();
            shareJsInterface.permissionAgreeCallback();
        }
        // The result-code branches below read extras, so a result without an intent stops here,
        // after the request-code handling above.
        if (intent == null) return;
        // Result codes 100, 104 and 105 come from child activities, each with its own extra
        // holding the URL to load in the web view.
        if (resultCode == 100 && intent.getStringExtra("backUrl") != null) { // 阅读页返回
            webView.loadUrl(intent.getStringExtra("backUrl"));
        } else if (resultCode == 104) { // 有赞付费回调
            webView.loadUrl(intent.getStringExtra("youzanCallback"));
        } else if (resultCode == 105) { // 阅读页中的有赞付费回调
            webView.loadUrl(intent.getStringExtra("youzanReadCallback"));
        }
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array means the request was cancelled, and it is ignored for every
        // request code.
        if (grantResults.length == 0) return;
        if (requestCode == 108) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // A refusal shows a dialog that leads to the app settings, opened with request
                // code 108 so that onActivityResult checks the permission again on return.
                permission_dialog = Utils.showDialogTipUserGoToAppSettting(this,
                        "\u5b58\u50a8\u6743\u9650\u7533\u8bf7",
                        "\u8bf7\u5728-\u5e94\u7528\u8bbe\u7f6e-\u6743\u9650-\u4e2d\uff0c\u5f00\u542f\u5b58\u50a8\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528\u5206\u4eab\u7b49\u529f\u80fd",
                        108);
            } else {
                shareJsInterface.permissionAgreeCallback();
            }
        } else if (requestCode == 321) { // 客服存储权限: 第二次拒绝时引导去设置
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The first refusal only sets the "read_write_permission" flag; the settings
                // dialog appears from the second refusal on.
                if (CacheUtil.getBoolean(this, "read_write_permission", false)) {
                    permission_dialog = Utils.showDialogTipUserGoToAppSettting(this,
                            "\u5b58\u50a8\u6743\u9650\u4e0d\u53ef\u7528",
                            "\u4f7f\u7528\u6b64\u529f\u80fd\u9700\u8981\u5f00\u542f\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5728-\u5e94\u7528\u8bbe\u7f6e-\u6743\u9650-\u4e2d\u5f00\u542f",
                            123);
                } else {
                    CacheUtil.saveBoolean(this, "read_write_permission", true);
                }
            }
        } else if (requestCode == 103) { // 拍照权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once the camera is allowed, the chooser opens with request 101, which
                // onActivityResult answers.
                startActivityForResult(uiClient.createDefaultOpenableIntent(), 101);
            } else if (uploadFile != null) {
                // On refusal the pending chooser gets null at once, so the page doesn't keep
                // waiting.
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 运行中打开的深度链接或推送URL
        String link = linkOf(intent);
        // Only a present link is loaded; an intent without one leaves the current page.
        if (link != null) webView.loadUrl(link);
    }

    /** 深度链接, 否则推送URL; 都没有时为null */
    private static String linkOf(Intent intent) {
        String jpushUrl = intent.getStringExtra("jpushUrl");
        // A data URI wins over the push extra; with neither, or with an empty extra, the result is
        // null, so callers can tell that there is nothing to open.
        return intent.getData() != null ? intent.getDataString() : TextUtils.isEmpty(jpushUrl) ? null : jpushUrl;
    }

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause: " + mWakeLock);
		super.onPause();
		if (mWakeLock != null) {
			// Each pause releases the lock acquired by the matching resume, which keeps acquire
			// and release balanced.
			mWakeLock.release();
		}
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume: " + mWakeLock);
		super.onResume();
		PowerManager pManager = ((PowerManager) getSystemService(POWER_SERVICE));
		if (mWakeLock == null) {
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright; ON_AFTER_RELEASE keeps it
			// lit a little longer after the release.
			mWakeLock = pManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
		}
		mWakeLock.acquire();
	    
		// 从系统设置返回: 重新加载询问通知开关的页面
		String pageUrl = CacheUtil.getString(mContext, "notification_switch_status_pageurl", "");
		if (!TextUtils.isEmpty(pageUrl)) {
			if (pageUrl.equals(webView.getUrl())) webView.reload(0);
			CacheUtil.saveString(mContext, "notification_switch_status_pageurl", "");
		}
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);

	}
    
	/**
	 * Zero means no first press is pending; otherwise it holds the time of the first press in
	 * milliseconds.
	 */
	private long clickTime = 0;
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {

		// 当用户按下的是除返回键以外的其他键
		if( event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			
			return super.dispatchKeyEvent(event);
		}

		// 网页指定了返回的页面时，返回到该页面
		if (!TextUtils.isEmpty(Constants.article_firstpage_url)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				webView.loadUrl(Constants.article_firstpage_url);
				Constants.article_firstpage_gobck_url = true;
				Constants.article_firstpage_url = null;
			}
			return true;
		}

		// 当用户按下的是返回键时
		XWalkCordovaView xWebView = (XWalkCordovaView) appView.getView();
		XWalkNavigationHistory history = xWebView.getNavigationHistory();
		int currIndex = history.getCurrentIndex();
		// Above index 1, the base handling navigates back in history, and any pending exit press
		// is reset.
		if ( currIndex > 1 ) {
			clickTime = 0;
			return super.dispatchKeyEvent(event);
		}
		
		// 在一秒内连按两次返回键时退出
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (clickTime == 0) {

				this.runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(MainActivity.this, "双击退出", Toast.LENGTH_LONG).show();
					}
				});
				clickTime = System.currentTimeMillis();

			} else {
				long currTime = System.currentTimeMillis();
				if (currTime - clickTime <= 1000) {
					finish();
				} else {
					clickTime = System.currentTimeMillis();
				}

			}
		}

		// The key event is consumed on the root pages, so the base back handling never runs there.
		return true;
	}

    @Override
    public void onDestroy() {
     // 当退出应用是释放唤醒锁
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
     // 停止友盟的页面统计
        MobclickAgent.onPageEnd(mPageName);
        super.onDestroy();
        finish();
        System.exit(0);
    }
    
    @SuppressLint("NewApi")
	public static boolean checkPermission(Context context, String permission){
			boolean result = false;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			 result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			}else{
				PackageManager pm = context.getPackageManager();
				result = pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
			}
			return result;
    	}
    
    /**
     * Returns a JSON string with "mac" and "device_id", where device_id falls back in turn to the
     * telephony device id (only with READ_PHONE_STATE), then the Wi-Fi MAC, then ANDROID_ID; any
     * exception makes the method return null.
     */
    public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = null;
			if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				device_id = tm.getDeviceId();
			}
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (device_id == null) {
				device_id = mac;
			}
			if (device_id == null) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	    
}
