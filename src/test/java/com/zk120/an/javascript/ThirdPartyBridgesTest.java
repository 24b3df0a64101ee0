/*
 * Tests the bridges that hand work to other apps and services through Robolectric shadows.
 * Packages are installed with the shadow package manager, shares are read back as started
 * ACTION_SEND intents, and toasts, dialogs and permission requests show the refusals. A local
 * server returns an 8×8 PNG at /img.png. Its /verify endpoint records each posted body in posts
 * and answers 200 or 500 according to paid. Static Constants flags are reset before each test,
 * since bridges change them and they outlive a test.
 */
package com.zk120.an.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import cn.xiaoneng.uiapi.Ntalker;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;
import com.zk120.an.Pages;
import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.activity.ReadActivity;
import com.zk120.an.constants.Constants;
import com.zk120.cordova.tabviews.TabViews;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

/** Bridges to other apps and services: share, login, mini program, pay, chat, shop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThirdPartyBridgesTest {
    /**
     * The toast expected once a kept order has failed to verify on a start.
     */
    static final String RETRY = "如未成功开通，请先检查网络连接，并重启app查看！";
    HttpServer server;
    MainActivity main;
    /**
     * Bodies posted to /verify, in order, added from the server's threads.
     */
    final CopyOnWriteArrayList<String> posts = new CopyOnWriteArrayList<>();
    /**
     * volatile because the server thread reads what the test thread sets.
     */
    volatile boolean paid;

    @Before
    public void serve() throws Exception {
        Constants.isThirdActivity = false;
        Constants.xiaonengIsLogin = false;
        server = Pages.serve();
        server.createContext("/img.png", ex -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // An 8×8 bitmap compressed to PNG; with native graphics the bytes form a real image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            ex.sendResponseHeaders(200, png.size());
            png.writeTo(ex.getResponseBody());
            ex.close();
        });
        server.createContext("/verify", ex -> {  // Google in-app verification
            posts.add(new Scanner(ex.getRequestBody()).nextLine());
            // The body and its 16-byte length stay the same, {"success":true} being 16 bytes, so
            // only the status tells the app whether the purchase was verified.
            ex.sendResponseHeaders(paid ? 200 : 500, 16);
            ex.getResponseBody().write("{\"success\":true}".getBytes());
            ex.close();
        });
        main = Pages.startMain(url("/a"));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    String url(String path) {
        return Pages.url(server, path);
    }

    static Object bridge(String name) {
        return MainActivity.getWebView().getJavascriptInterface(name);
    }

    ReadActivity reader() {
        // readUrl names the page the reader opens; setup() brings the reader to resumed.
        return Robolectric.buildActivity(ReadActivity.class, new Intent().putExtra("readUrl", url("/r"))).setup().get();
    }

    static ShareJsInterface share(Activity a) {
        // Each activity type exposes its own web view statically, so the bridge is taken from the
        // view that matches the activity.
        return (ShareJsInterface) (a instanceof ReadActivity ? ReadActivity.getWebView() : MainActivity.getWebView())
                .getJavascriptInterface("ShareJsInterface");
    }

    /** The share handed to another app. */
    static Intent sent(Activity a) throws Exception {
        // The start can come after the bridge call returns, so the helper waits until a start is
        // recorded before taking it.
        Pages.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    static void install(String pkg, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = signatures;
        // The given signatures matter where a bridge compares them, as in the mini program test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Object field(Class<?> type, Object object, String name) throws Exception {
        // Reads a declared field even if private; object is null for a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static void cache(String key, String value) {
        CacheUtil.saveString(RuntimeEnvironment.getApplication(), key, value);
    }

    static String kept() {
        return CacheUtil.getString(RuntimeEnvironment.getApplication(), "googlePayTempOrderData", null);
    }

    @Test
    public void shareLinkAndImage() throws Exception {
        install("com.tencent.mm");
        // Scene 1 with com.tencent.mm installed sends the description, a newline, then the page
        // URL resolved against the server.
        share(main).umShare("{\"description\":\"D\",\"pageUrl\":\"/p\",\"imgUrl\":\"/img.png\",\"scene\":1}");
        Intent intent = sent(main);
        assertEquals("com.tencent.mm", intent.getPackage());
        assertEquals("D\n" + url("/p"), intent.getStringExtra(Intent.EXTRA_TEXT));
        String told = MainActivity.getWebView().getScripts().toString();
        // The outcome reaches the page through a script calling appUtils.shareResponse with
        // share_status 0.
        assertTrue(told.contains("appUtils.shareResponse({") && told.contains("\"share_status\":0}"));

        assertTrue(share(main).umShareImage("/img.png", 2));
        assertEquals("image/png", sent(main).getType());
    }

    @Test
    public void shareRefusals() throws Exception {
        // Three refusals in turn: scene 1 without the package, scene 3, and scene 1 with the
        // package but no active network; each returns false with its own toast.
        assertFalse(share(main).umShare("T", "D", "/p", "", 1));
        assertTrue(toast().startsWith("请安装微信"));
        assertFalse(share(main).umShare("T", "D", "/p", "", 3));
        assertTrue(toast().startsWith("该版本不支持"));
        install("com.tencent.mm");
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(share(main).umShare("T", "D", "/p", "", 1));
        assertTrue(toast().startsWith("网络连接失败"));
    }

    @Test
    public void qqShareAsksForStorageThenResumesOnBothScreens() throws Exception {
        install("com.tencent.mobileqq");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (Activity a : new Activity[]{main, reader()}) {
            // With storage denied, scene 4 asks for it under request code 108 instead of sharing.
            shadowOf(a.getApplication()).denyPermissions(storage);
            assertFalse(share(a).umShare("T", "D", "/p", "", 4));
            assertEquals(108, shadowOf(a).getLastRequestedPermission().requestCode);
            shadowOf(a).getNextStartedActivity();  // the permission screen
            shadowOf(a.getApplication()).grantPermissions(storage);
            // Grant results use the PackageManager values: 0 is granted, -1 denied.
            a.onRequestPermissionsResult(108, storage, new int[]{0});
            assertEquals("com.tencent.mobileqq", sent(a).getPackage());
            // refused, then turned on in Settings, which answers with no data
            shadowOf(a.getApplication()).denyPermissions(storage);
            assertFalse(share(a).umShare("T", "D", "/p", "", 4));
            a.onRequestPermissionsResult(108, storage, new int[]{-1});
            shadowOf(a.getApplication()).grantPermissions(storage);
            // The Settings screen comes back with RESULT_CANCELED and no data; the share still
            // resumes because the permission is now held.
            shadowOf(a).callOnActivityResult(108, Activity.RESULT_CANCELED, null);
            assertEquals("com.tencent.mobileqq", sent(a).getPackage());
        }
    }

    @Test
    public void posterWithQrCodeOnBothScreens() throws Exception {
        install("com.tencent.mm");
        for (Activity a : new Activity[]{reader(), main}) {
            assertTrue(share(a).umShare("T", "D", "/p", "", 99));
            // 600 ms of main-looper time lets the delayed poster step run.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, a.findViewById(R.id.share_poster).getVisibility());
            Bitmap p = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.share_dispaly_poster)).getDrawable()).getBitmap();
            int[] px = new int[p.getWidth() * p.getHeight()];
            p.getPixels(px, 0, p.getWidth(), 0, 0, p.getWidth(), p.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(p.getWidth(), p.getHeight(), px);
            // The poster's QR code is read with ZXing from the image view's pixels and must hold
            // the page path /p.
            assertEquals("/p", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

            // sharePy_poster is found by reflection because it is called on two activity types; a
            // null View is enough for it.
            a.getClass().getMethod("sharePy_poster", View.class).invoke(a, (View) null);
            assertEquals("image/png", sent(a).getType());
        }
        // the reader closed while its poster was made: no picture, no poster
        ActivityController<ReadActivity> closed = Robolectric.buildActivity(ReadActivity.class, new Intent().putExtra("readUrl", url("/r"))).setup();
        assertTrue(share(closed.get()).umShare("T", "D", "/p", "", 99));
        // Destroying the reader before the 600 ms pass leaves both the loading frame and the
        // poster hidden.
        closed.pause().stop().destroy();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, closed.get().findViewById(R.id.loading_frame).getVisibility());
        assertEquals(View.GONE, closed.get().findViewById(R.id.share_poster).getVisibility());
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        ThirdLoginJsInterface login = (ThirdLoginJsInterface) bridge("ThirdPartyLoginJsInterface");
        // Type 1 without the package shows a toast and leaves isThirdActivity false.
        assertTrue(login.thirdPartyLogin(1));
        assertTrue(toast().startsWith("抱歉,您的手机未安装微信") && !Constants.isThirdActivity);
        assertTrue(login.thirdPartyLogin(0));  // Weibo needs no app; sign-in answers onError
        ShadowLooper.idleMainLooper();
        assertTrue(Constants.isThirdActivity);
        // The failed sign-in reports nothing back through requestAuth.
        assertFalse(MainActivity.getWebView().getScripts().toString().contains("requestAuth"));
    }

    @Test
    public void miniProgramNeedsWeChat() throws Exception {
        WXMiniProgramJsInterface mini = (WXMiniProgramJsInterface) bridge("WXMiniProgramJsInterface");
        String json = "{\"miniID\":\"gh_1\",\"path\":\"/a\"}";
        assertFalse(mini.goToWXMiniProgramObjectCallback(json));
        assertTrue(toast().startsWith("请安装微信"));
        // WX_APP_SIGNATURE is a static field, hence the null object.
        Object sign = field(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), null, "WX_APP_SIGNATURE");
        install("com.tencent.mm", new Signature((String) sign));  // signed as the SDK checks
        // The cursor records the query made to open the mini program; its uri stays null while no
        // query was made.
        RoboCursor asked = new RoboCursor();
        shadowOf(main.getContentResolver()).setCursor(asked);
        assertTrue(mini.goToWXMiniProgramObjectCallback("undefined") && asked.uri == null);
        assertTrue(mini.goToWXMiniProgramObjectCallback(json));
        // The mini program id and path arrive as the second and third selection arguments.
        assertEquals("gh_1 /a", asked.selectionArgs[1] + " " + asked.selectionArgs[2]);
    }

    @Test
    public void payAnswersUnpaid() throws Exception {
        PaymentJsInterface pay = (PaymentJsInterface) bridge("PaymentJsInterface");
        // newPay answers true even when it cannot pay; the refusal shows only in the toast.
        assertTrue(pay.newPay("{\"title\":\"VIP\",\"amount\":100,\"scene\":0,\"return_url\":\"/vip\"}"));
        assertTrue(toast().startsWith("您尚未安装微信"));
        assertTrue(pay.pay("VIP", 100, "o1", 1, "/vip"));  // Alipay
        assertTrue(toast().startsWith("支付失败, 原因: -1 # PAY_SERVICE_UNREACHABLE"));
        // Google in-app: billing cannot be set up, nothing is bought or kept
        assertTrue(pay.googlePayInApp("{\"product\":\"vip3_n\"}"));
        // kept() reads googlePayTempOrderData, where an order waits for verification.
        assertNull(kept());
    }

    @Test
    public void keptGoogleOrderIsVerifiedOnTheNextStarts() throws Exception {
        // A kept order with count 3 is set, with the verify URL and an extra query for the return
        // page.
        cache("googlePayTempOrderData", new JSONObject().put("trade_no", "o9").put("returnUrl", url("/vip"))
                .put("originalJson", "{}").put("signature", "sig").put("count", 3).toString());
        cache("google_pay_request_url", url("/verify"));
        cache("retureUrl_query", "{\"sdk\":\"2\"}");
        Pages.startMain(url("/a"));
        Pages.waitFor(() -> RETRY.equals(toast()));
        // The first start posts four times against the failing verifier, then shows RETRY, and the
        // kept count goes from 3 to 2.
        assertEquals(4, posts.size());
        assertEquals(2, new JSONObject(kept()).getInt("count"));
        // the next start, with the verification out of reach (nothing listens on port 1): kept, no retry
        ShadowToast.reset();
        cache("google_pay_request_url", "http://127.0.0.1:1/");
        Pages.startMain(url("/b"));
        Pages.waitFor(() -> new JSONObject(kept()).getInt("count") == 1);
        // The sleep and the looper idle give a late toast time to appear before asserting that
        // none came.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(toast());
        // the next, verified: the return page opens (startMain would wait for the start page)
        cache("google_pay_request_url", url("/verify"));
        paid = true;
        TabViews.main = null;
        Robolectric.buildActivity(MainActivity.class, new Intent(null, Uri.parse(url("/c")))).setup();
        // The return URL takes its query from retureUrl_query, so /vip becomes /vip?sdk=2.
        Pages.waitFor(() -> url("/vip?sdk=2").equals(MainActivity.getWebView().getUrl()));
        // The fifth post is the verified one: the trade number, originalJson URL-encoded as
        // verifyReceipt ({} becomes %7B%7D), and the signature.
        assertEquals("trade_no=o9&verifyReceipt=%7B%7D&signature=sig", posts.get(4));
        // Once verified, the order is removed from the cache.
        assertNull(kept());
    }

    @Test
    public void chatLogsInOncePerUserAndAsksForStorage() throws Exception {
        XiaoNengKfUnreadMsgJsInterface chat = (XiaoNengKfUnreadMsgJsInterface) bridge("XiaoNengKfUnreadMsgJsInterface");
        Ntalker nt = Ntalker.getBaseInstance();
        cache("xiaonengu1", "{\"newTipsCount\":\"2\"}");
        // The answer is the JSON cached under xiaonengu1, which is xiaoneng followed by the user
        // id.
        assertEquals("{\"newTipsCount\":\"2\"}", chat.updateXiaoNengKfMsg("u1", "Li", ""));
        chat.updateXiaoNengKfMsg("u2", "Wang", "");
        chat.updateXiaoNengKfMsg("u2", "Zhao", "");
        // Ntalker keeps the first name given for u2, so a second call for the same user changes
        // nothing.
        assertEquals("u2 Wang", field(Ntalker.class, nt, "mUserId") + " " + field(Ntalker.class, nt, "mUserName"));
        // a visitor is known by the device id
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        cache("xiaonengdev1", "{\"newTipsCount\":\"5\"}");
        // With an empty user id, the key comes from ANDROID_ID, here xiaonengdev1.
        chat.updateXiaoNengKfMsg("", "Guest", "");
        assertEquals("{\"newTipsCount\":\"5\"}", chat.updateXiaoNengKfMsg("", "Zhao", ""));
        assertEquals("Guest", field(Ntalker.class, nt, "mUserName"));

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(main.getApplication()).denyPermissions(storage);
        assertFalse(chat.openChat("u1", "Li", ""));
        // With storage denied, openChat returns false and asks under request code 321.
        assertEquals(321, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(321, storage, new int[]{-1});  // the first refusal is remembered
        assertNull(ShadowDialog.getLatestDialog());
        main.onRequestPermissionsResult(321, storage, new int[]{-1});  // the second leads to Settings
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(main.getApplication()).grantPermissions(storage);
        // Once granted, openChat goes ahead and sets isThirdActivity.
        assertTrue(chat.openChat("u1", "Li", ""));
        assertTrue(Constants.isThirdActivity);
    }

    @Test
    public void youzanShopFromTheReader() throws Exception {
        ReadActivity read = reader();
        ShadowActivity r = shadowOf(read);
        // Drains the starts for result that the reader made on its own start, so the checks below
        // see only the shop's.
        while (r.getNextStartedActivityForResult() != null) { }  // the start's own
        YouzanJsInterface youzan = (YouzanJsInterface) ReadActivity.getWebView().getJavascriptInterface("YouzanJsInterface");
        // null input starts nothing.
        assertTrue(youzan.getYouzanData("null") && r.peekNextStartedActivityForResult() == null);
        assertTrue(youzan.getYouzanData("{\"url\":\"/shop\"}"));
        ShadowActivity.IntentForResult shop = r.getNextStartedActivityForResult();
        assertEquals(104, shop.requestCode);
        assertEquals("{\"url\":\"/shop\"}", shop.intent.getStringExtra("youzan_jsondata"));
        // The shop answering 104 with youzanCallback makes the reader finish with 105 and pass the
        // value on as youzanReadCallback.
        r.receiveResult(shop.intent, 104, new Intent().putExtra("youzanCallback", "/back"));
        assertTrue(read.isFinishing());
        assertEquals(105, r.getResultCode());
        assertEquals("/back", r.getResultIntent().getStringExtra("youzanReadCallback"));
    }
}
