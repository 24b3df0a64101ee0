/*
 * Drives the main browser screen under Robolectric against a local page server from Pages. It
 * covers the views and JavaScript bridges set up at start, intents from links and pushes, back and
 * refresh, the error panel, activity results, the file chooser, and a bridge that picks where back
 * goes. Each test gets a fresh server and main screen from start. The web view is the static one
 * from MainActivity.getWebView. Most steps wait on the list of injected scripts: a finished load
 * shows up as a new last script that contains headerShowSearchBtn.
 */
package com.zk120.an.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.sun.net.httpserver.HttpServer;
import com.zk120.an.Pages;
import com.zk120.an.R;
import com.zk120.an.constants.Constants;
import com.zk120.an.crosswalk.WebViewUIClient;
import com.zk120.an.javascript.AppGobackWhichPageJsInterface;
import com.zk120.cordova.tabviews.TabViews;

import java.net.ServerSocket;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    private MainActivity main;
    private XWalkView view;

    @Before
    public void start() throws Exception {
        // Clears the static article first-page URL, which a test below sets through a bridge, so
        // it does not carry over between tests.
        Constants.article_firstpage_url = null;
        server = Pages.serve();
        main = Pages.startMain(url("/"));
        // The web view is static on MainActivity, so this reads the one the new screen built.
        view = MainActivity.getWebView();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return Pages.url(server, path);
    }

    /** Runs the action, waits for the page load it makes to stop. */
    private void loaded(Runnable action) throws Exception {
        // Counting the scripts before the action stops a script left over from an earlier load
        // from being taken for this one.
        final int n = view.getScripts().size();
        action.run();
        Pages.waitFor(() -> {
            List<String> s = view.getScripts();
            // A new script alone is not enough; the last one must be the header script that ends a
            // load.
            return s.size() > n && s.get(s.size() - 1).contains("headerShowSearchBtn");
        });
    }

    private void open(String path) throws Exception {
        loaded(() -> view.loadUrl(url(path)));
    }

    private void back() {
        // Sends both down and up, as a real key press would deliver.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startsWithHeaderAndBridges() throws Exception {
        assertEquals(url("/"), view.getUrl());
        // The header view must be the first child of the shared TabViews container.
        assertEquals(TabViews.HEADER_VIEW, TabViews.main.getChildAt(0));
        assertEquals(view, main.findViewById(R.id.webview_id));
        // The user agent carries the app's marker, which pages can test for.
        assertTrue(view.getUserAgentString().contains(" AndroidAportal/"));
        for (String name : ("ListenJsInterface HeaderAndFooterStatusJsInterface HeaderTitleJsInterface HomeUrlChangeJsInterface "
                + "MessageCountJsInterface NotificationSwitchJsInterface CheckUpgradeJsInterface RefreshTipInterface "
                + "RoleChangeJsInterface WindowInterface").split(" ")) {
            assertNotNull(name, view.getJavascriptInterface(name));
        }
        // a link, then a push, opened while it runs: the one screen loads it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
        for (String path : new String[]{"/book/1", "/msg"}) {
            // /book/1 arrives as a VIEW link and /msg as a push carrying the jpushUrl extra.
            // SplashActivity forwards each one, and because main is singleTask, the forwarded
            // intent goes to onNewIntent of the running screen.
            Intent opened = path.equals("/msg") ? new Intent().putExtra("jpushUrl", url(path)) : new Intent(Intent.ACTION_VIEW, Uri.parse(url(path)));
            Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class, opened).setup().get()).getNextStartedActivity();
            loaded(() -> main.onNewIntent(next));
            assertEquals(url(path), view.getUrl());
        }
    }

    @Test
    public void backOnlyPastFirstPageThenDoubleBackEnds() throws Exception {
        open("/a");
        open("/b");
        // Going back from /b lands on /a.
        loaded(() -> main.findViewById(R.id.gobackid).performClick());
        assertEquals(url("/a"), view.getUrl());
        main.findViewById(R.id.gobackid).performClick();  // index 1: stays
        assertEquals(url("/a"), view.getUrl());
        loaded(() -> main.findViewById(R.id.gorefreshid).performClick());  // loads /a again
        open("/b");
        loaded(this::back);  // the key too
        assertEquals(url("/a"), view.getUrl());
        back();
        // At the first page, a back press only shows the double-back toast; the next press
        // finishes the screen.
        assertEquals("双击退出", ShadowToast.getTextOfLatestToast());
        back();
        assertTrue(main.isFinishing());  // its onDestroy then ends the process
    }

    /** Runs the action with System.exit trapped; answers "exit N" when it tried to end the JVM. */
    private static String exitOf(Runnable action) {
        // Keeps the previous manager so finally can restore it, and the trap never outlives the
        // action.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int status) {
                // Turning the exit into an exception keeps the JVM running and carries the status
                // out in the message.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void aScreenMadeAfterTheLastOneEndedGetsTheHeader() {
        // Clearing the static container mimics a fresh process, so the first screen builds the
        // shared views from nothing.
        TabViews.main = null;  // a new process
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Destroying the only screen calls System.exit(0), which is caught here.
        assertEquals("exit 0", exitOf(() -> first.pause().stop().destroy()));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A screen built after that still gets a listener on its back button, so the shared views
        // are wired again.
        assertTrue(next.findViewById(R.id.gobackid).hasOnClickListeners());
    }

    @Test
    public void turningTheScreenKeepsTheScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Copies the current configuration and changes only the orientation.
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A null answer means no exit was tried while handling the turn.
        assertNull(exitOf(() -> controller.configurationChange(land)));
        assertFalse(controller.get().isDestroyed());
    }

    @Test
    public void progressAndErrorPanel() throws Exception {
        server.createContext("/slow", ex -> {
            // The half-second stall keeps the page loading long enough for the progress bar to be
            // seen.
            LockSupport.parkNanos(500_000_000L);
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        View progress = main.findViewById(R.id.progressBarId);
        View error = main.findViewById(R.id.err_msg_id);
        view.loadUrl(url("/slow"));
        Pages.waitFor(() -> progress.getVisibility() == View.VISIBLE);
        int port;
        // Opening and closing a socket gives a port with nothing listening, so the load below is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // The failed load still ends with the header script, so loaded can wait on it.
        loaded(() -> view.loadUrl("http://127.0.0.1:" + port + "/"));
        assertEquals(View.VISIBLE, error.getVisibility());
        // The error panel takes the place of the web view's container, and the progress bar is
        // hidden.
        assertEquals(View.GONE, TabViews.webViewlinerLayout.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        // A good load afterwards swaps them back.
        open("/c");
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, TabViews.webViewlinerLayout.getVisibility());
    }

    @Test
    public void resultsLoadIntoMainView() throws Exception {
        // Each result key goes with its result code: 100 for backUrl, 104 for youzanCallback and
        // 105 for youzanReadCallback. The request code stays 100.
        String[] keys = {"backUrl", "youzanCallback", "youzanReadCallback"};
        int[] codes = {100, 104, 105};
        for (int i = 0; i < 3; i++) {
            Intent result = new Intent().putExtra(keys[i], url("/" + i));
            int code = codes[i];
            // Each result must load its URL into the main view.
            loaded(() -> shadowOf(main).callOnActivityResult(100, code, result));
            assertEquals(url("/" + i), view.getUrl());
        }
    }

    @Test
    public void fileChooserAnswersPickedFileOrNull() {
        // Reads the private uiClient field, the UI client the screen gave the web view.
        WebViewUIClient client = ReflectionHelpers.getField(main, "uiClient");
        Uri file = Uri.parse("content://media/1");
        Uri[] got = {file};
        // The callback stores each answer in got, so a null written over the file shows the page
        // was told nothing was picked.
        ValueCallback<Uri> page = value -> got[0] = value;
        client.openFileChooser(view, page, "image/*", "");
        // The chooser asks for the camera permission first, with request code 103.
        assertEquals(103, shadowOf(main).getLastRequestedPermission().requestCode);  // camera first
        // A denial, -1, answers the page with null.
        main.onRequestPermissionsResult(103, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertNull(got[0]);
        client.openFileChooser(view, page, "image/*", "");
        // Request 101 with RESULT_OK hands the picked URI to the page, while a cancel gives null.
        shadowOf(main).callOnActivityResult(101, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, got[0]);
        client.openFileChooser(view, page, "image/*", "");
        shadowOf(main).callOnActivityResult(101, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
    }

    @Test
    public void backTargetPageLoadsAndClearsHistory() throws Exception {
        open("/a");
        open("/b");
        AppGobackWhichPageJsInterface bridge = (AppGobackWhichPageJsInterface) view.getJavascriptInterface("AppGobackWhichPageJsInterface");
        // JSON with a url sets the page that back will open, and the call returns true.
        assertTrue(bridge.androidWhichPageShouldAppGoback("{\"url\":\"" + url("/article/1") + "\"}"));
        bridge.androidWhichPageShouldAppGoback("{\"url\":\"\"}");  // no url: kept
        loaded(this::back);
        assertEquals(url("/article/1"), view.getUrl());
        assertNull(Constants.article_firstpage_url);
        // Loading the target clears the history to one entry and resets both the stored URL and
        // its flag.
        assertEquals(1, view.getNavigationHistory().size());
        assertFalse(Constants.article_firstpage_gobck_url);
    }
}
