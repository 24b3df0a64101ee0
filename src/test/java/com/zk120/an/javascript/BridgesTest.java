/*
 * Calls each JavaScript bridge on MainActivity's web view as a page would, and checks its effect
 * on views, CacheUtil entries, Constants flags and started activities. Each test starts a local
 * page server and a MainActivity on /. The page helper runs each bridge call on a thread of its
 * own and waits for it. The shown and tabs helpers turn view state into short strings, so one
 * assertion covers several views.
 */
package com.zk120.an.javascript;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.Pages;
import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.constants.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    private HttpServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = Pages.serve();
        main = Pages.startMain(Pages.url(server, "/"));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private static <B> B bridge(String name) {
        // The unchecked cast takes its type from the assignment, so a bridge of the wrong type
        // fails with ClassCastException right there.
        return (B) MainActivity.getWebView().getJavascriptInterface(name);
    }

    /** On a thread of its own, as a page's call comes. */
    private static <T> T page(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // get afterwards returns the call's result, or rethrows what it threw wrapped in an
        // ExecutionException.
        Pages.waitFor(task::isDone);
        return task.get();
    }

    /** V: shown, G: gone. */
    private String shown(int... ids) {
        String s = "";
        for (int id : ids) s += main.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
        return s;
    }

    /** The paths the footer's tabs load, clicked in turn. */
    private String tabs() {
        ViewGroup footer = (ViewGroup) main.findViewById(R.id.footer);
        String paths = "";
        for (int i = 0; i < footer.getChildCount(); i++) {
            // Each tab is clicked in turn, so the view ends on the last tab's page; the path is
            // what remains of the URL after the server's base.
            footer.getChildAt(i).findViewById(R.id.bottom_rb).performClick();
            paths += " " + MainActivity.getWebView().getUrl().substring(Pages.url(server, "").length());
        }
        return paths.trim();
    }

    @Test
    public void headerAndFooter() throws Exception {
        HeaderAndFooterStatusJsInterface b = bridge("HeaderAndFooterStatusJsInterface");
        // Header hidden and footer shown, then wancheng shown and quxiao hidden, which gives GVVG
        // below.
        page(() -> b.getHeaderOrFooterStatusObjectCallback("{\"isHeaderHidden\":true,\"isFooterHidden\":false}"));
        page(() -> b.getHeaderControlStatusObjectCallback("{\"wancheng\":true,\"quxiao\":false}"));
        assertEquals("GVVG", shown(R.id.headerid, R.id.footer, R.id.wancheng, R.id.quxiao));
        // empty, "undefined", "null", or web control off: no change
        for (String bad : new String[]{"", "undefined", "null", "{}"}) {
            // For the first three inputs web control stays on, so the input itself must be
            // refused; for {} web control is off. The second call runs only if the first returns
            // true.
            Constants.isAllowWebControlheaderAndFooter = !"{}".equals(bad);
            page(() -> b.getHeaderOrFooterStatusObjectCallback(bad) && b.getHeaderControlStatusObjectCallback(bad));
        }
        // Constants is static, so the flag is restored before it can leak into later tests.
        Constants.isAllowWebControlheaderAndFooter = true;
        assertEquals("GVVG", shown(R.id.headerid, R.id.footer, R.id.wancheng, R.id.quxiao));
    }

    @Test
    public void headerTitle() throws Exception {
        HeaderTitleJsInterface b = bridge("HeaderTitleJsInterface");
        TextView title = (TextView) main.findViewById(R.id.header_title);
        String menu = Pages.url(server, "/menu/");
        page(() -> b.sendheadertitle("{\"title\":\"分类\",\"url\":\"/menu/\"}"));
        // The title goes both to the header and to CacheUtil under the absolute URL of /menu/.
        assertEquals("分类分类", title.getText() + CacheUtil.getWebTitle(main, menu, null));

        // With isUrlChange false and type editMenuPage, the header shows 编辑 and the cached title
        // for /menu/ stays 分类. The done button reads 完成, quxiao shows, and share and back hide.
        page(() -> b.sendheadertitle("{\"title\":\"编辑\",\"url\":\"/menu/\",\"isUrlChange\":false,\"type\":\"editMenuPage\"}"));
        for (String bad : new String[]{"", "undefined", "null"}) page(() -> b.sendheadertitle(bad));
        assertEquals("编辑分类", title.getText() + CacheUtil.getWebTitle(main, menu, null));
        assertEquals("完成", ((TextView) main.findViewById(R.id.wancheng)).getText().toString());
        assertEquals("VGG", shown(R.id.quxiao, R.id.share_btn, R.id.gobackid));
    }

    @Test
    public void homeSwitch() throws Exception {
        HomeUrlChangeJsInterface b = bridge("HomeUrlChangeJsInterface");
        // Before any switch the three tabs load /, /menu/ and /msg.
        assertEquals("/ /menu/ /msg", tabs());
        assertFalse(page(() -> b.getHomeUrl("qy")));
        assertEquals("/?nav=qy /menu/?nav=qy /msg", tabs());  // home and category follow the switch
        assertEquals("qy", page(() -> b.webGetPackageName()));
        // Switching back to zk restores the plain category path in category_url.
        page(() -> b.getHomeUrl("zk"));
        assertEquals("/menu/", CacheUtil.getString(main, "category_url", null));
        assertEquals("zk", page(() -> b.webGetPackageName()));
    }

    @Test
    public void notificationSwitch() throws Exception {
        NotificationSwitchJsInterface b = bridge("NotificationSwitchJsInterface");
        // With notifications off, the config callback shows a popup and remembers the current page
        // URL in notification_switch_status_pageurl.
        shadowOf(main.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(page(() -> b.getNotificationSwitchStatus()));
        assertTrue(page(() -> b.appConfigNotificationStateObjectCallback()));
        assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(Pages.url(server, "/"), CacheUtil.getString(main, "notification_switch_status_pageurl", null));
        // back from Settings: the page is loaded again to ask anew
        int scripts = MainActivity.getWebView().getScripts().size();
        // onResume is invoked through ReflectionHelpers; the reload of the remembered page shows
        // up as new scripts on the view, after which the remembered URL is emptied.
        ReflectionHelpers.callInstanceMethod(main, "onResume");
        Pages.waitFor(() -> MainActivity.getWebView().getScripts().size() > scripts);
        assertEquals("", CacheUtil.getString(main, "notification_switch_status_pageurl", null));
    }

    @Test
    public void upgradeCheck() throws Exception {
        CheckUpgradeJsInterface b = bridge("CheckUpgradeJsInterface");
        // Both flags are reset so the first call can be seen setting them and hiding the guide
        // shadow; the second call shows it still returns true once they are set.
        Constants.isInitCheckUpgrade = false;
        Constants.isFirstpageLoadFinish = false;
        main.findViewById(R.id.gongzuoshi_guide_shadow).setVisibility(View.VISIBLE);
        assertTrue(page(() -> b.checkUpgrade()));
        assertTrue(Constants.isInitCheckUpgrade && Constants.isFirstpageLoadFinish);
        assertEquals("G", shown(R.id.gongzuoshi_guide_shadow));
        assertTrue(page(() -> b.checkUpgrade()));
    }

    @Test
    public void recommendWindow() throws Exception {
        WindowInterface b = bridge("WindowInterface");
        // A real PNG from the app's resources gives the image fetcher bytes it can decode.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
        AtomicInteger fetched = new AtomicInteger();
        server.createContext("/img/", exchange -> {
            fetched.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        // In the Java source a doubled backslash pair becomes a single escaped backslash in the
        // JSON, so the parsed summary holds a backslash followed by n.
        String data = "[{\"img\":\"/img/a.png\"},{\"img\":\"/img/b.png\",\"summary\":\"每日\\\\n推荐\"}]";
        // Two loads of the same two-item data fetch only two images in total.
        for (int i = 0; i < 2; i++) page(() -> { b.loadRecommendData(data); return null; });  // then reused
        assertEquals(2, fetched.get());

        page(() -> { b.showWindow(); return null; });
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        // The popup must be showing and hold one child per recommended item; a hidden popup yields
        // -1 and fails.
        assertEquals(2, popup.isShowing() ? ((ViewGroup) popup.getContentView()).getChildCount() : -1);
    }

    @Test
    public void statusBar() throws Exception {
        StatusBarInterface b = bridge("StatusBarInterface");
        page(() -> b.getStatusBar("{\"status\":false}"));
        // status false turns full screen on.
        assertTrue((main.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
        page(() -> b.getStatusBar("{\"status\":true}"));
        // With status true, full screen is cleared and only the translucent status flag remains of
        // the two.
        assertEquals(FLAG_TRANSLUCENT_STATUS, main.getWindow().getAttributes().flags & (FLAG_FULLSCREEN | FLAG_TRANSLUCENT_STATUS));
        // The reported height is the value cached under status_height.
        assertEquals(CacheUtil.getString(main, "status_height", null), page(() -> b.getStatusBarHeight()));
    }

    @Test
    public void deviceInfoAndAppVersion() throws Exception {
        DeviceInfoJsInterface b = bridge("DeviceInfoJsInterface");
        // The secure ANDROID_ID is set so the deviceid in the answer can be compared.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JSONObject info = new JSONObject(page(() -> b.getDeviceidAndChannel()).toString());
        assertEquals("a1b2c3", info.getString("deviceid"));
        assertEquals("yingyongbao", info.getString("channel"));
        assertEquals(CacheUtil.getString(main, "push_provider", null), info.getString("provider"));
        AppBundleVersionInterface v = bridge("AppBundleVersionInterface");
        assertEquals("5.9.19", page(() -> v.getAppBundleVersion()));
    }

    @Test
    public void autoPlay() throws Exception {
        AutoPlayInterface b = bridge("AutoPlayInterface");
        CacheUtil.saveString(main, "playing", "true");
        // The first call reports true and the second false, so reading the playing flag also
        // clears it.
        assertEquals("{\"read\":true}", page(() -> b.androidAutomaticReading()));
        assertEquals("{\"read\":false}", page(() -> b.androidAutomaticReading()));
    }

    @Test
    public void otherApp() throws Exception {
        SkipToThirdAppInterface b = bridge("SkipToThirdAppInterface");
        // checkActivities(true) makes a start fail when no activity resolves, which drives the
        // nobody scheme to the bridge's false answer.
        shadowOf(main.getApplication()).checkActivities(true);
        ComponentName other = new ComponentName("other.app", "other.app.Open");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("otherapp");
        // A browsable activity for the otherapp scheme is registered so the first URL resolves.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(other, filter);
        assertTrue(page(() -> b.getURL("otherapp://book/7")));
        assertEquals("otherapp://book/7", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(page(() -> b.getURL("nobody://book/7")));
    }

    @Test
    public void roleRefreshTipPortrait() throws Exception {
        RoleChangeJsInterface role = bridge("RoleChangeJsInterface");
        RefreshTipInterface tip = bridge("RefreshTipInterface");
        PortraitJsInterface portrait = bridge("UserImgUpdateJsInterface");
        // && stops at the first failing check, so this asserts all at once: role doctor true,
        // empty role false, the three portrait calls true, and both tip inputs false.
        assertTrue(page(() -> role.getRole("doctor") && !role.getRole("") && portrait.login() && portrait.updateImg()
                && portrait.exitLogin() && !tip.androidBtnTip("{\"zk\":3}") && !tip.androidBtnTip("undefined")));
    }
}
