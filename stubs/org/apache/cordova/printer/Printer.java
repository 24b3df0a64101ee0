// Stand-in for the third-party Cordova "Printer" plugin that com.zk120.cordova.tabviews
// .PrinterInterface calls by name (registered as feature "Printer" in res/xml/config.xml; the
// plugin is not served here). Action "print": args [html or url, {name, landscape, graystyle}];
// the content is laid out in an Android WebView and handed to Android's PrintManager.
package org.apache.cordova.printer;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class Printer extends CordovaPlugin {
    private static final String DEFAULT_DOC_NAME = "unknown";
    // Kept while its page loads.
    private WebView view;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {
        // Only print is handled here; the plugin also has an availability check, which gets false
        // here as an unknown action.
        if (!"print".equals(action)) return false;
        final String content = args.optString(0, "<html></html>");
        JSONObject props = args.optJSONObject(1);
        final JSONObject printProps = props != null ? props : new JSONObject();
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                print(content, printProps, callbackContext);
            }
        });
        return true;
    }

    /** Loads content (a URL, or HTML placed at the page's folder) and prints it once loaded. */
    private void print(String content, JSONObject props, final CallbackContext callbackContext) {
        final String docName = props.optString("name", DEFAULT_DOC_NAME);
        final boolean landscape = props.optBoolean("landscape", false);
        final boolean graystyle = props.optBoolean("graystyle", false);
        view = new WebView(cordova.getActivity());
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView page, String url) {
                PrintManager printManager = (PrintManager) cordova.getActivity().getSystemService(Context.PRINT_SERVICE);
                PrintAttributes attributes = new PrintAttributes.Builder()
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .setColorMode(graystyle ? PrintAttributes.COLOR_MODE_MONOCHROME : PrintAttributes.COLOR_MODE_COLOR)
                        .setMediaSize(landscape ? PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE : PrintAttributes.MediaSize.UNKNOWN_PORTRAIT)
                        .build();
                printManager.print(docName, page.createPrintDocumentAdapter(docName), attributes);
                view = null;
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
            }
        });
        if (URLUtil.isValidUrl(content)) {
            view.loadUrl(content);
        } else {
            String baseURL = webView.getUrl();
            baseURL = baseURL.substring(0, baseURL.lastIndexOf('/') + 1);
            view.loadDataWithBaseURL(baseURL, content, "text/html", "UTF-8", null);
        }
    }
}
