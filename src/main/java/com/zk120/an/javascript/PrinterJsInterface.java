/*
 * Prints HTML or a URL sent from a page. print(String) wraps the content and its print settings
 * into a JSONArray, and the private print posts to the UI thread to create an offscreen WebView
 * and load the content. When loading finishes, onPageFinished gives that WebView's print adapter
 * to the system PrintManager with margin, color and orientation options, then drops the reference.
 * isSupported lets the page check for API level 19 (Android 4.4) first, which the print calls
 * require.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.annotation.RequiresApi;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zk120.an.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class PrinterJsInterface {
    private Activity mActivity;
    private static final String DEFAULT_DOC_NAME = "unknown";
    /**
     * Offscreen WebView for the current print. Each print call replaces it, and it is cleared
     * after the job is handed to PrintManager.
     */
    private WebView view;
    /**
     * Bound to the thread that creates this object; it receives the empty messages sent while a
     * print job is running.
     */
    private Handler mHandler = new Handler();

    public PrinterJsInterface(Activity activity, XWalkView webView) {
        this.mActivity = activity;
        this.webView = webView;
    }

    // 判断是否支持打印，给web弹的提示。
    @JavascriptInterface
    public boolean isSupported() {
        // Below KitKat, a toast is posted and false is returned so the page can skip calling
        // print.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.toast(mActivity, "抱歉您的手机系统版本低于4.4，不支持打印!");
                }
            });
            return false;
        } else {
            return true;
        }
    }

    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void print(String html) throws JSONException {
        // Index 0 holds the content and index 1 the properties, the layout the private print
        // reads.
        JSONArray args = new JSONArray();
        args.put(html);

        JSONObject props = new JSONObject();
        // graystyle is not set here, so setWebViewClient's default of false selects color
        // printing.
        props.put("name", "Document.html"); // 打印任务的名称
        props.put("duplex", false); // 双面打印
        props.put("landscape", false); // 打印方向 横，默认为纵false
        props.put("bounds", new int[]{0, 0, 0, 0});
        args.put(props);

        print(args);
    }

    private void print(JSONArray args) {
        // The "<html></html>" default applies only when index 0 is absent.
        final String content = args.optString(0, "<html></html>");
        final JSONObject props = args.optJSONObject(1);

        // The WebView must be created and used on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The client is installed before loadContent starts loading, so onPageFinished is
                // in place for this page.
                initWebView(props);
                loadContent(content);
            }
        });
    }

    private void initWebView(JSONObject props) {
        view = new WebView(mActivity);
        view.getSettings().setDatabaseEnabled(true);
        setWebViewClient(props);
    }

    private XWalkView webView;

    private void setWebViewClient(JSONObject props) {
        // Missing keys fall back to the document name "unknown", portrait orientation and color.
        final String docName = props.optString("name", DEFAULT_DOC_NAME);
        final boolean landscape = props.optBoolean("landscape", false);
        final boolean graystyle = props.optBoolean("graystyle", false);

        view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the offscreen WebView follow navigations itself.
                return false;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onPageFinished(WebView view, String url) {
                PrintManager printManager = (PrintManager) mActivity.getSystemService(Context.PRINT_SERVICE);
                // The adapter is created only after the page has finished, so it prints the loaded
                // content.
                PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();
                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);
                builder.setColorMode(graystyle ? PrintAttributes.COLOR_MODE_MONOCHROME : PrintAttributes.COLOR_MODE_COLOR); // 黑白打印默认彩印
                // 设置横向打印 默认纵向
                builder.setMediaSize(landscape ? PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE : PrintAttributes.MediaSize.UNKNOWN_PORTRAIT);
                final PrintJob job = printManager.print(docName, printAdapter, builder.build());
                // 监听打印状态 (a device without a print service gives no job)
                if (job != null) new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            // Polls until the job reaches a cancelled, completed or failed state.
                            if (job.isCancelled() || job.isCompleted() || job.isFailed()) {
                                break;
                            }
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }).start();
                // Clearing the field lets the next print call create a fresh WebView.
                PrinterJsInterface.this.view = null;
            }
        });
    }

    private void loadContent(String content) {
        // A valid URL is loaded directly; anything else is treated as HTML markup.
        if (URLUtil.isValidUrl(content)) {
            view.loadUrl(content);
        } else {
            String baseURL = webView.getUrl();
            // The base URL is the main page's URL cut just after its last slash, so a page at
            // a/b.html gives a/. Relative links in the markup then resolve against the main page's
            // directory.
            baseURL = baseURL.substring(0, baseURL.lastIndexOf('/') + 1);
            view.loadDataWithBaseURL(baseURL, content, "text/html", "UTF-8", null);
        }
    }
}
