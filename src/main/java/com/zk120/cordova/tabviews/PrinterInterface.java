/*
 * A JavaScript bridge that TabViews registers as "PrinterInterface": isSupported reports whether
 * the device runs API 19 or later and shows a toast on the UI thread otherwise. print wraps the
 * HTML and fixed options into the argument array that the Cordova "Printer" plugin expects and
 * calls that plugin's "print" action directly, without a JavaScript exec call.
 */
package com.zk120.cordova.tabviews;

import android.os.Build;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class PrinterInterface {
	private CordovaInterface cordova;
	private CordovaWebView webView;
	public static String SYS_VERSION = Build.VERSION.RELEASE;//当前系统版本号
	public PrinterInterface(CordovaInterface cordova, CordovaWebView webView) {
		this.cordova = cordova;
		this.webView = webView;
    }

    @JavascriptInterface
    public boolean isSupported() {
    	// 打印需要 Android 4.4 (API 19) 及以上
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
    		return true;
    	}else{
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(webView.getContext(), "抱歉您的手机系统版本低于4.4，不支持打印!", Toast.LENGTH_LONG).show();
				}
			});
			return false;
    	}
    }

    @JavascriptInterface
    public void print(String htmlContent) throws JSONException {
    	// The plugin arguments are positional: index 0 holds the HTML and index 1 the options
    	// object.
    	JSONArray args = new JSONArray();
    	args.put(htmlContent);
    	JSONObject obj = new JSONObject();
    	obj.put("name", "Document.html");
    	obj.put("duplex", false);
    	obj.put("landscape", false);
    	int[] bounds = {0,0,0,0};
    	obj.put("bounds", bounds);
    	args.put(obj);
		// The callback is built here rather than by a page exec call, so no page callback id is
		// attached to it.
		CallbackContext callback = new CallbackContext(null, webView);
		webView.getPluginManager().getPlugin("Printer").execute("print", args, callback);
    }
    

}
