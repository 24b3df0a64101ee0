/*
 * Drives the app's native header, footer and login state from Crosswalk page-load events. When a
 * load starts, it may show a notification popup and checks whether the path is one of the cached
 * login, logout or authorize paths. If not, it shows the spinner, restores the cached title and
 * search-button state, and matches the URL against the footer tab entries to set the header, the
 * footer and the checked tab. When a load stops, it hides the spinner, reads the site cookie and
 * runs JavaScript in the page to detect login or logout, which updates push aliases, unread counts
 * and the shared Constants flags. Titles and search-button choices are cached per URL so the next
 * start can show them early; onPageLoadStarted sets isOnPageLoadStart and onPageLoadStopped reads
 * and clears it.
 */
package com.zk120.an.crosswalk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.xiaoneng.uiapi.Ntalker;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.Utils.Utils;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.bean.FooterRadioButtonBean;
import com.zk120.an.bean.ViewsStutasBean;
import com.zk120.an.constants.Constants;
import com.zk120.an.javascript.MessageCountJsInterface;
import com.zk120.an.javascript.PortraitJsInterface;
import com.zk120.an.listener.MyOnUnreadmsgListener;
import com.zk120.an.listener.TTS;
import com.zk120.an.widget.ProgressBarAnimator;
import com.zk120.an.widget.SearchView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Holds the Activity and the footer lists given at construction. setOnUploadFileListener must be
 * called before a page opens a file chooser, because openFileChooser and createCameraIntent use
 * the listener directly, while the TTS is optional.
 */
public class WebViewUIClient extends XWalkUIClient {

    /**
     * Built from the same view in the constructor; onPageLoadStopped calls exitLogin on it for
     * logged-out loads when Constants.isHavePortrait is set.
     */
    private PortraitJsInterface portraitJsInterface;
    private Activity mActivity;
    private TextView headerTitle;
    private ImageButton search_btn;
    private PopupWindow mOpenNotificationPopWindowView;
    /**
     * Read after every finished load to fetch the cookie for Constants.homepageUrl.
     */
    private XWalkCookieManager mXWalkCookieManager;
    /**
     * True when the started path exactly equals one of three cached paths (with defaults); while
     * true, onPageLoadStarted skips all header, footer and TTS handling, so the previous chrome
     * stays on screen.
     */
    private boolean isLoading = false; //是否加载登录、登出、授权页面
    /**
     * Set by each start and cleared by each stop; a stop that arrives with it false means no start
     * was seen since the last stop, and the footer flag is then cleared.
     */
    private boolean isOnPageLoadStart; //onPageLoadStarted()、onPageLoadStopped()是否衔接
    /**
     * Looked up again on every non-pass-through start; onPageLoadStopped hides it only once it has
     * been found.
     */
    private FrameLayout loading_frame;
    private ProgressBarAnimator progressBarAnimator;
    /**
     * Reloaded with the same URL when a bookshelf page finishes loading for a logged-in user.
     */
    private XWalkView bookshelfWebView;
    /**
     * Parallel to footerRadioButtonList: the bean at index i describes the tab view at index i,
     * and the start handler reads both lists with the same index.
     */
    private ArrayList<FooterRadioButtonBean> footerRadioButtonBeanList;
    private ArrayList<View> footerRadioButtonList;

    /**
     * Only used by the public constructor to hand the view to XWalkUIClient.
     */
    private WebViewUIClient(XWalkView view) {
        super(view);
    }

    public WebViewUIClient(XWalkView view, Activity activity, XWalkView bookshelfWebView, PopupWindow mOpenNotificationPopWindowView,
                           ArrayList<FooterRadioButtonBean> footerRadioButtonBeanList, ArrayList<View> footerRadioButtonList) {
        this(view);
        this.mActivity = activity;
        this.portraitJsInterface = new PortraitJsInterface(mActivity, view);
        this.bookshelfWebView = bookshelfWebView;
        this.mOpenNotificationPopWindowView = mOpenNotificationPopWindowView;
        this.footerRadioButtonBeanList = footerRadioButtonBeanList;
        this.footerRadioButtonList = footerRadioButtonList;
        mXWalkCookieManager = new XWalkCookieManager();
        progressBarAnimator = new ProgressBarAnimator(activity);
    }

    /**
     * Optional; when set it is stopped at the start of every non-pass-through page.
     */
    private TTS tts;

    public void setTTS(TTS tts) {
        this.tts = tts;
    }

    /**
     * Runs before the page content arrives, so everything here comes from cached settings rather
     * than from the new page itself.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onPageLoadStarted(XWalkView view, String url) {
        Log.e("mycache", "onPageLoadStarted:1 " + url);
        progressBarAnimator.startProgressBarAnimator();
        super.onPageLoadStarted(view, url);
        isOnPageLoadStart = true;
        // If the URL cannot be parsed, the catch skips both popups and leaves isLoading at its
        // value from the previous page.
        try {
            URL loading = new URL(url);
            // Day stamp used so each popup is shown at most once per calendar day.
            String notification_open_status_date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
            // First popup needs all of these: the one-time switch flag still true (default true),
            // a path other than the cached first page (default "/an/"), notifications turned off,
            // and no popup yet today.
            if (mOpenNotificationPopWindowView != null && CacheUtil.getBoolean(mActivity, "is_open_notification_switch", true) && !CacheUtil.getString(mActivity, "firstpage_path", "/an/").equals(loading.getPath()) && !Utils.getNotificationSwitchStatus(mActivity)
                    && !CacheUtil.getString(mActivity, "set_notification_open_status_date", "").equals(notification_open_status_date)) {
                mOpenNotificationPopWindowView.showAtLocation(view, Gravity.CENTER, 0, 0);
                // Clearing the flag means this branch never fires again unless something else sets
                // the key back to true.
                CacheUtil.saveBoolean(mActivity, "is_open_notification_switch", false);  //不要重复弹出
                CacheUtil.saveString(mActivity, "set_notification_open_status_date", notification_open_status_date);
            }
            // Message-page popup: it needs a path of exactly "/msg" and has its own date key, so
            // it can show once per day even after the first popup has been used up.
            if (mOpenNotificationPopWindowView != null && "/msg".equals(Utils.getUrlPath(url))
                    && !Utils.getNotificationSwitchStatus(mActivity) && !CacheUtil.getString(mActivity, "set_notification_open_status_date_msg", "").equals(notification_open_status_date)) {
                mOpenNotificationPopWindowView.showAtLocation(view, Gravity.CENTER, 0, 0);
                CacheUtil.saveString(mActivity, "set_notification_open_status_date_msg", notification_open_status_date);
            }
            Log.e("mycache", "onPageLoadStarted:2 " + loading.getPath());
            // Exact path equality, so the query string does not matter but a trailing slash does:
            // "/o/authorize" would not match the default "/o/authorize/".
            isLoading = CacheUtil.getString(mActivity, "loading", "/loading").equals(loading.getPath())
                    || CacheUtil.getString(mActivity, "zx_wp", "/zixun/wp-login.php").equals(loading.getPath())
                    || CacheUtil.getString(mActivity, "zx_authorize", "/o/authorize/").equals(loading.getPath());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (!isLoading) {
            //停止tts插件
            if (tts != null) tts.stop();
            loading_frame = (FrameLayout) mActivity.findViewById(R.id.loading_frame);
            // Header and footer work is done only when the host is MainActivity.
            if (mActivity instanceof MainActivity) {
                headerTitle = (TextView) mActivity.findViewById(R.id.header_title);
                final TextView tv_search = (TextView) mActivity.findViewById(R.id.search_id);
                final View gongzuoshi_guide_shadow = mActivity.findViewById(R.id.gongzuoshi_guide_shadow);
                search_btn = (ImageButton) mActivity.findViewById(R.id.search_btn);
                TextView wancheng = (TextView) mActivity.findViewById(R.id.wancheng);
                TextView quxiao = (TextView) mActivity.findViewById(R.id.quxiao);
                final ImageView loading = (ImageView) mActivity.findViewById(R.id.loading);
                SearchView searchView = (SearchView) mActivity.findViewById(R.id.search_page);
                EditText search = (EditText) mActivity.findViewById(R.id.searchid);
                if (searchView != null && search != null) {
                    searchView.setVisibility(View.GONE);
                    search.setText("");
                }
                // Cached set of URL substrings; if any one occurs in the URL, the spinner is
                // suppressed.
                Set<String> waitingPageNoShowListSet = CacheUtil.getStringSet(mActivity, "waitingPageNoShowList", null);
                if (waitingPageNoShowListSet == null) {
                    waitingPageNoShowListSet = new HashSet<>();
                    // The default entry "http" is contained in every http or https URL, so with no
                    // cached set the spinner stays hidden for web pages.
                    waitingPageNoShowListSet.add("http");
                }
                boolean isShowLoading = true;
                for (String str : waitingPageNoShowListSet) {
                    if (url.contains(str)) {
                        isShowLoading = false;
                    }
                }
                if (isShowLoading) {
                    final Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.load);
                    animation.setInterpolator(new LinearInterpolator());
                    if (loading != null && loading_frame != null) {
                        loading.startAnimation(animation);
                        loading_frame.setVisibility(View.VISIBLE);
                    }
                }
                // Shows the title saved from an earlier visit at once; onPageLoadStopped or
                // onReceivedTitle replaces it later.
                if (headerTitle != null && CacheUtil.getWebTitle(mActivity, url, null) != null) {
                    headerTitle.setText(CacheUtil.getWebTitle(mActivity, url, ""));
                }
                // -1 means no choice is cached; 1 shows the search button and hides the title, and
                // 0 does the reverse, as saved by the stop handler.
                int searchShow = CacheUtil.getSearchShow(mActivity, url, -1);
                if (headerTitle != null && search_btn != null && searchShow != -1) {
                    search_btn.setVisibility(searchShow == 1 ? View.VISIBLE : View.GONE);
                    headerTitle.setVisibility(searchShow == 1 ? View.GONE : View.VISIBLE);
                }
                if (tv_search != null) {
                    tv_search.setText("");
                }
                if (wancheng != null) {
                    wancheng.setVisibility(View.GONE);
                }
                if (quxiao != null) {
                    quxiao.setVisibility(View.GONE);
                }
                // The try covers the cast and the list lookups; an exception part-way through
                // stops the remaining tabs and the fallback below from being applied.
                try {
                    boolean isOneLevelPage = false;
                    MainActivity mActivity = (MainActivity) this.mActivity;
                    // Every matching entry is applied in turn, so when several tabs match, the
                    // last one decides the final header, footer and checked state.
                    for (int i = 0; i < footerRadioButtonBeanList.size(); i++) {
                        FooterRadioButtonBean footerRadioButtonBean = footerRadioButtonBeanList.get(i);
                        // The bean's URL argument is made absolute before matching, and the bean's
                        // own flag is passed along to choose how the match is made.
                        String oneLevelPageUrl = Utils.getAbsoluteUrl(footerRadioButtonBean.getUrlArgument());
                        if (Utils.isOneLevelPageUrl(url, oneLevelPageUrl, footerRadioButtonBean.isUrlJudgeForPath())) {//匹配到一级页面
                            isOneLevelPage = true;
                            // This flag stays in force only until the next onPageLoadStopped,
                            // which resets it to true.
                            Constants.isAllowWebControlheaderAndFooter = footerRadioButtonBean.isAllowWebControlheaderAndFooter();
                            System.out.println("sssssss:2222:" + footerRadioButtonBean.toString());
                            ViewsStutasBean viewsStutas = footerRadioButtonBean.getViewsStutas();
                            mActivity.setVipView(viewsStutas.getSearchBarStutas());
                            mActivity.changeWebView(viewsStutas.isHeaderHidden(), viewsStutas.isFooterHidden());
                            mActivity.changeHeaderViewsStatus(viewsStutas.isShareBtnHidden(), viewsStutas.isBackBtnHidden(), viewsStutas.isSearchBtnHidden(),
                                    viewsStutas.isTitleLabelHidden(), viewsStutas.isMoreImageViewHidden(), viewsStutas.isMenuImageViewHidden()
                                    , viewsStutas.isSearchFieldHidden(), viewsStutas.isLogoImageViewHidden(), viewsStutas.isMsgBtnHidden());
                            View radioButtonView = footerRadioButtonList.get(i);
                            RadioButton bottom_rb = (RadioButton) radioButtonView.findViewById(R.id.bottom_rb);
                            TextView rb_red_point = (TextView) radioButtonView.findViewById(R.id.rb_red_point);
                            // Unchecks every tab and then checks the matched one, except for the
                            // "youxuan" entry, which leaves the checked tab as it was; each tab
                            // view is expected to contain a bottom_rb.
                            if (bottom_rb != null && !"youxuan".equals(footerRadioButtonBean.getItemName())) {
                                for (View radioButton : footerRadioButtonList) {
                                    ((RadioButton) radioButton.findViewById(R.id.bottom_rb)).setChecked(false);
                                }
                                bottom_rb.setChecked(true);
                            }
                            // Records whether the footer is visible; onPageLoadStopped reads this
                            // to decide whether to clear navigation history.
                            CacheUtil.saveBoolean(mActivity, "isfooter", !viewsStutas.isFooterHidden());
                            // The guide shadow appears only while its one-time flag is still true
                            // (default true) and isGongzuoshiShow has been set.
                            if (CacheUtil.getBoolean(mActivity, "is_gongzuoshi_guide_shadow", true) && CacheUtil.getBoolean(mActivity, "isGongzuoshiShow", false))
                                gongzuoshi_guide_shadow.setVisibility(View.VISIBLE);
                            // The red point's default comes from the bean; once hidden, the saved
                            // false keeps it from passing this check again.
                            if (rb_red_point != null && CacheUtil.getBoolean(mActivity, "is_show_point" + footerRadioButtonBean.getItemName(), viewsStutas.isShowRedPoint())) {
                                rb_red_point.setVisibility(View.GONE);
                                CacheUtil.saveBoolean(mActivity, "is_show_point" + footerRadioButtonBean.getItemName(), false);
                            }
                        }
                    }
                    // Fallback for pages matching no tab: footer hidden, and search button and
                    // title keep their current visibility while the other header items get fixed
                    // states.
                    if (!isOneLevelPage) {//未匹配到任何一级页面，防止之前的footer隐藏状态延续至二级页面
                        CacheUtil.saveBoolean(mActivity, "isfooter", false);
                        mActivity.changeWebView(false, true);
                        mActivity.changeHeaderViewsStatus(false, false, search_btn.getVisibility() == View.GONE, headerTitle.getVisibility() == View.GONE, false, true, true, true, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPageLoadStopped(final XWalkView view, final String url, LoadStatus status) {
        Log.e("mycache", "onPageLoadStopped: " + url);
        progressBarAnimator.cancelProgressBarAnimator();
        super.onPageLoadStopped(view, url, status);
        // Defines getCookie and reads the cookie whose name is cached under "checkUserStatus"
        // (default "authenticated"); evaluateJavascript returns JSON, so a string arrives quoted
        // and a missing cookie arrives as "null".
        final String AUTHENTICATED = "function getCookie(name){var arr,reg=new RegExp(\"(^| )\"+name+\"=([^;]*)(;|$)\");if(arr=document.cookie.match(reg))return unescape(arr[2]);else return null;};getCookie('" + CacheUtil.getString(mActivity, "checkUserStatus", "authenticated") + "');";
        //页面刚开始加载就返回，isOnPageLoadStart 为false
        if (!isOnPageLoadStart) CacheUtil.saveBoolean(mActivity, "isfooter", false);
        isOnPageLoadStart = false;
        // Resets the web-control flag after every load; only a matched tab in onPageLoadStarted
        // sets it otherwise.
        Constants.isAllowWebControlheaderAndFooter = true;
        if (loading_frame != null) loading_frame.setVisibility(View.GONE);
        // On a page with the footer (default true if never saved) or after a one-shot request
        // through article_firstpage_gobck_url, history is cleared so back navigation cannot return
        // past this page.
        if (CacheUtil.getBoolean(mActivity, "isfooter", true) || Constants.article_firstpage_gobck_url) {
            view.getNavigationHistory().clear();
            Constants.article_firstpage_gobck_url = false;
            SearchView searchView = (SearchView) mActivity.findViewById(R.id.search_page);
            if (mActivity instanceof MainActivity && searchView != null && searchView.getVisibility() == View.VISIBLE)
                ((MainActivity) mActivity).appWakeUpWebSearchViewRecursion();
        }
        try {
            // The cookie is stored even when null, but Constants.COOKIE and the login check are
            // updated only for a non-null cookie.
            String cookie = mXWalkCookieManager.getCookie(Constants.homepageUrl);
            CacheUtil.saveString(mActivity, "app_cookie", cookie);
            System.out.println("cookie:" + (cookie != null));
            if (cookie != null) {
                Constants.COOKIE = cookie;
                // A "nocache" substring anywhere in the cookie string clears the view's cache,
                // including files on disk.
                if (cookie.contains("nocache")) {
                    view.clearCache(true);
                    System.out.println("cookie:nocache");
                    mXWalkCookieManager.setAcceptCookie(true);
                }
                view.evaluateJavascript(AUTHENTICATED, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // A quoted value means a logged-in user; the quotes are removed, so
                        // "\"abc\"" becomes abc.
                        if (value != null && !value.equals("null")) {
                            // Runs only on a change to logged in, or on the first load after
                            // launch, so repeated loads do not register the user with the push
                            // services again.
                            if (!Constants.isLogin || Constants.isLaunchAppLoadUrl) {
                                Constants.authenticated = value.replace("\"", "");
                                Log.e("ggg", "authenticated: 从非登录状态变为登录状态");
                                //获取未读消息数并显示
                                MyOnUnreadmsgListener.setMessageCount(CacheUtil.getInt(mActivity, "xiaonengUnreadMsgCount" + Constants.authenticated, 0));
                                if (mActivity instanceof MainActivity) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((MainActivity) mActivity).setMessageCount(MessageCountJsInterface.getUnreadMsgCount());
                                        }
                                    });
                                }
                                // Alias sequence number 102 is the same one passed to deleteAlias
                                // on logout.
                                JPushInterface.setAlias(mActivity, 102, Constants.authenticated);  //设置别名
                                MiPushClient.setUserAccount(mActivity, Constants.authenticated, null);
                                //发送Huawei推送登录token
                                if (!TextUtils.isEmpty(CacheUtil.getString(mActivity, "HUAWEI_PUSH_TOKEN", ""))) {
                                    Utils.sendHuaweiPushRequest(mActivity, Constants.authenticated);
                                }
                                Constants.isLaunchAppLoadUrl = false;
                                Constants.isLogin = true;
                            }
                            //已登录时在书架栏中重新加载书架页面
                            if (url.contains(Constants.bookshelfUrl)) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bookshelfWebView != null && Utils.isNetworkConnected(mActivity))
                                            bookshelfWebView.loadUrl(url);
                                    }
                                });
                            }
                        } else {//退出登录或者被踢
                            // Runs only on a change to logged out, or on the first load after
                            // launch, so a guest who keeps browsing does not repeat the logout
                            // calls.
                            if (Constants.isLogin || Constants.isLaunchAppLoadUrl) {
                                Log.e("ggg", "authenticated: 退出或者被踢：" + value);
                                //小能退出登录
                                Ntalker.getBaseInstance().logout();
                                Constants.xiaonengIsLogin = false;
                                Constants.xiaonengUserid = "";
                                //取消设置别名
                                MiPushClient.unsetUserAccount(mActivity, Constants.authenticated, null);
                                if (Constants.authenticated != null) {
                                    //缓存未读消息数
                                    CacheUtil.saveInt(mActivity, "xiaonengUnreadMsgCount" + Constants.authenticated, MyOnUnreadmsgListener.getMessageCount());
                                    Constants.authenticated = null;
                                }
                                MyOnUnreadmsgListener.setMessageCount(0);
                                if (mActivity instanceof MainActivity) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((MainActivity) mActivity).setMessageCount(MessageCountJsInterface.getUnreadMsgCount());
                                        }
                                    });
                                    MessageCountJsInterface ms = new MessageCountJsInterface(mActivity);
                                    ms.getMessageCount(0);
                                }
                                // Removes the alias set with the same sequence number at login.
                                JPushInterface.deleteAlias(mActivity, 102);
                                //删除Huawei推送登录token
                                if (!TextUtils.isEmpty(CacheUtil.getString(mActivity, "HUAWEI_PUSH_TOKEN", ""))) {
                                    Utils.sendHuaweiPushRequest(mActivity, null);
                                }
                                Constants.isLaunchAppLoadUrl = false;
                                Constants.isLogin = false;
                            }
                            // Runs on every logged-out load while isHavePortrait is set, not only
                            // on the change to logged out.
                            if (Constants.isHavePortrait) portraitJsInterface.exitLogin();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //显示网页标题
        if (headerTitle != null && view.getId() == R.id.webview_id) {
            // Returns the text of the first span in the first m_header_wrapper element, quoted as
            // JSON.
            view.evaluateJavascript("function myfunc(){var h = document.getElementsByClassName('m_header_wrapper')[0];var s = h.getElementsByTagName('span')[0];return s.innerText;}; myfunc();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.e("ggg", "onReceiveValue: " + value);
                    // Only pages under the home URL take their title from this element; other
                    // pages get theirs from onReceivedTitle.
                    if (url.startsWith(Constants.homepageUrl)) {
                        if (value != null && !value.equals("null")) {
                            value = value.replace("\"", "");
                            CacheUtil.saveWebTitle(mActivity, url, value);
                            headerTitle.setText(value);
                        } else {
                            // With no header text, a non-empty cached title is kept on screen; the
                            // title is blanked only when nothing was cached.
                            if (TextUtils.isEmpty(CacheUtil.getWebTitle(mActivity, url, ""))) {
                                headerTitle.setText("");
                                CacheUtil.saveWebTitle(mActivity, url, "");
                            }
                        }
                    }
                }
            });
        }
        //根据页面中的标志显示搜索按钮或标题
        if (search_btn != null && headerTitle != null) {
            // Asks the page whether the element header_show_search_btn has a value; any result
            // other than the literal "true" takes the else branch.
            view.evaluateJavascript("function headerShowSearchBtn(){var h = document.getElementById('header_show_search_btn');if(h.value){return true;}else{return false;}}; headerShowSearchBtn();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (value != null && "true".equals(value)) {
                        search_btn.setVisibility(View.VISIBLE);
                        headerTitle.setVisibility(View.GONE);
                        CacheUtil.saveSearchShow(mActivity, url, 1);
                    } else {
                        search_btn.setVisibility(View.GONE);
                        headerTitle.setVisibility(View.VISIBLE);
                        CacheUtil.saveSearchShow(mActivity, url, 0);
                    }
                }
            });
        }
    }

    /**
     * Sets the header only for URLs outside the home URL, the complement of the check in
     * onPageLoadStopped, so each page's title has a single source.
     */
    @Override
    public void onReceivedTitle(XWalkView view, String title) {
        super.onReceivedTitle(view, title);
        if (headerTitle != null && !view.getUrl().startsWith(Constants.homepageUrl)) {
            headerTitle.setText(title);
            CacheUtil.saveWebTitle(mActivity, view.getUrl(), title);
        }
    }

    private OnUploadFileListener uploadFileListener;

    /**
     * The page's callback goes to the listener first, so the Activity can answer it from its
     * result handler. Request code 103 is for the camera permission and 101 for the chooser; when
     * the permission is missing, only the permission request is made here.
     */
    @Override
    public void openFileChooser(XWalkView view, android.webkit.ValueCallback<android.net.Uri> uploadFile, String acceptType, String capture) {
        super.openFileChooser(view, uploadFile, acceptType, capture);
        uploadFileListener.setUploadFile(uploadFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //请求获取拍照权限
            mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 103);
        } else {
            mActivity.startActivityForResult(createDefaultOpenableIntent(), 101);//启动图片选择
        }
    }

    /**
     * Implemented by the host so it can deliver the picked image or the camera photo to the page's
     * callback.
     */
    public interface OnUploadFileListener {
        void setUploadFile(ValueCallback<Uri> uploadFile);

        void setCameraFilePath(String cameraFilePath);
    }

    public void setOnUploadFileListener(OnUploadFileListener uploadFileListener) {
        this.uploadFileListener = uploadFileListener;
    }

    /**
     * The gallery intent becomes the chooser's main EXTRA_INTENT and the camera intent its extra
     * initial option, so both appear under one title.
     */
    public Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the OPENABLE image picker
        // and the camera.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
        return chooser;
    }

    /**
     * Creates the zk120 folder under the public DCIM directory and reports the output path to the
     * listener before the camera runs, so the result handler knows where the photo will be
     * written.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator +
                "zk120");
        cameraDataDir.mkdirs();
        // The file name is the current time in milliseconds plus ".jpg", so each capture gets a
        // new file.
        String mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        uploadFileListener.setCameraFilePath(mCameraFilePath);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    /**
     * Hides the header and forces landscape when entering fullscreen, and restores both when
     * leaving, before passing the event on to the base class.
     */
    @Override
    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
        Log.v("Fullscreen", "onFullscreenToggled: " + enterFullscreen + ":" + view.getUrl());
        View header = mActivity.findViewById(R.id.headerid);
        if (enterFullscreen) {
            if (header != null) header.setVisibility(View.GONE);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏
        } else {
            if (header != null) header.setVisibility(View.VISIBLE);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
        }
        super.onFullscreenToggled(view, enterFullscreen);
    }

    /**
     * Adds nothing; key events are handled entirely by the base class.
     */
    @Override
    public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

}
