/*
 * Checks how MainActivity's UI client sets the header, footer and login state as pages load. A
 * local server holds each /book/ response on a latch, so the test can see the state applied from
 * CacheUtil when a load starts, before the page itself arrives. A later load of /menu/ checks the
 * footer tab, and the sign-out handling of the session and the unread message counts.
 */
package com.zk120.an.crosswalk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.Pages;
import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.constants.Constants;
import com.zk120.an.javascript.MessageCountJsInterface;
import com.zk120.an.listener.MyOnUnreadmsgListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.xwalk.core.XWalkCookieManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebViewUIClientTest {

    /** V: shown, G: gone; then per footer tab C: checked, -: not. */
    private static String looks(MainActivity main, int... ids) {
        String s = "";
        // Visibility letters come first in the order of ids, then one letter per footer tab; for
        // example VGGVGC-- reads search shown, title gone, footer gone, share shown, menu gone,
        // then the first of three tabs checked.
        for (int id : ids) s += main.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
        ViewGroup footer = (ViewGroup) main.findViewById(R.id.footer);
        for (int i = 0; i < footer.getChildCount(); i++) {
            s += ((RadioButton) footer.getChildAt(i).findViewById(R.id.bottom_rb)).isChecked() ? "C" : "-";
        }
        return s;
    }

    @Test
    public void pageLoadSetsTitleSearchButtonFooterAndLoginState() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer server = Pages.serve();
        server.createContext("/book/", exchange -> {
            try {
                // The handler blocks up to ten seconds so the page stays in flight; the finally
                // block also counts the latch down so the server thread is released if an
                // assertion fails.
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        XWalkCookieManager cookies = new XWalkCookieManager();
        try {
            MainActivity main = Pages.startMain(Pages.url(server, "/"));
            int[] views = {R.id.search_btn, R.id.header_title, R.id.footer, R.id.share_btn, R.id.menu_btn};
            String book = Pages.url(server, "/book/1");
            // Title and search flag are cached for the book URL before loading, so the state at
            // load start can only come from these entries.
            CacheUtil.saveWebTitle(main, book, "书");
            CacheUtil.saveSearchShow(main, book, 1);
            TextView title = (TextView) main.findViewById(R.id.header_title);
            MainActivity.getWebView().loadUrl(book);
            ShadowLooper.idleMainLooper();  // started, page still on its way: the cached state
            assertEquals("书", title.getText().toString());
            assertEquals("VGGVGC--", looks(main, views));

            hold.countDown();  // no search flag in the page: title shown, cached title kept
            // The wait ends when the stored search flag for the book changes from 1 to 0.
            Pages.waitFor(() -> CacheUtil.getSearchShow(main, book, -1) == 0);
            assertEquals("GVGVGC--", looks(main, views));
            assertEquals("书", title.getText().toString());

            // a footer page: its tab checked; the user is signed out now
            cookies.setCookie(Constants.homepageUrl, "sessionid=1");
            // A signed-in state with a session cookie and five unread messages is set up so the
            // /menu/ load can be seen clearing it.
            Constants.isLogin = true;
            Constants.authenticated = "u1";
            MyOnUnreadmsgListener.setMessageCount(5);
            ((MessageCountJsInterface) MainActivity.getWebView().getJavascriptInterface("MessageCountJsInterface")).getMessageCount(5);
            View badge = main.findViewById(R.id.rb_red_point);
            assertEquals(View.VISIBLE, badge.getVisibility());
            MainActivity.getWebView().loadUrl(Pages.url(server, "/menu/"));
            Pages.waitFor(() -> !Constants.isLogin);
            assertEquals("V-C-", looks(main, R.id.footer));
            assertEquals(View.GONE, badge.getVisibility());
            assertEquals(0, MyOnUnreadmsgListener.getMessageCount() + MessageCountJsInterface.getUnreadMsgCount());
            // The user's five unread messages are kept under xiaonengUnreadMsgCount followed by
            // the user id, here u1.
            assertEquals(5, CacheUtil.getInt(main, "xiaonengUnreadMsgCount" + "u1", 0));
        } finally {
            hold.countDown();
            // Max-Age=0 expires the session cookie so it does not carry into other tests.
            cookies.setCookie(Constants.homepageUrl, "sessionid=; Max-Age=0");
            server.stop(0);
        }
    }
}
