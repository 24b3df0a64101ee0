/*
 * A Cordova plugin that, on its first initialization, rebuilds the activity layout: it inflates
 * the header, takes the web view's container out of its parent and puts the header above a new
 * vertical wrapper holding that container. The wrapper, header and root are kept in static fields,
 * which TabViewsResourceClient reads to swap the web content and the error layout; onDestroy
 * clears them so that the next initialization builds the layout again. The "open" action registers
 * three JavaScript bridges, records the URL as DOMAIN_URL, sets the APP_TYPE cookie for it, loads
 * it and keeps the callback alive. setResourceClientForWebView installs the progress/error
 * resource client, a user-agent suffix and a logging UI client.
 */
package com.zk120.cordova.tabviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.zk120.an.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.crosswalk.engine.XWalkCordovaUiClient;
import org.crosswalk.engine.XWalkCordovaView;
import org.crosswalk.engine.XWalkWebViewEngine;
import org.json.JSONException;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkView;

@SuppressLint("SetJavaScriptEnabled")
public class TabViews extends CordovaPlugin {
	
	protected static final String LOG_TAG = "TabViews";
	public static LinearLayout webViewlinerLayout;
	public static LinearLayout main = null;
	public static ProgressBar progress = null;
	public static View HEADER_VIEW = null;
	protected static String DOMAIN_URL = "";
	private CallbackContext callbackContext;
	private PopupWindow popupWindow;
	
	@Override
	protected void pluginInitialize() {
		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The static main acts as a once-only guard: the layout is rebuilt only after
				// onDestroy has set it back to null.
				if (TabViews.main == null) {
					HEADER_VIEW = LayoutInflater.from(cordova.getActivity()).inflate(R.layout.activity_header, null, false);
					// Relies on the container being a FrameLayout whose parent is a LinearLayout;
					// any other layout makes these casts fail.
					FrameLayout webviewContainer = (FrameLayout) webView.getView().getParent();

					main = (LinearLayout)webviewContainer.getParent();
					main.setOrientation(LinearLayout.VERTICAL);
					main.setBackgroundColor(0xFFFFFFFF);
					// removeAllViews detaches the container from main, which lets it be added to
					// the wrapper without an already-has-parent error; the header is added first
					// so that it sits above the content.
					main.removeAllViews();
					main.addView(HEADER_VIEW);
					
					webViewlinerLayout = new LinearLayout(cordova.getActivity());
					webViewlinerLayout.setOrientation(LinearLayout.VERTICAL);
					webViewlinerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					webViewlinerLayout.addView(webviewContainer);

					main.addView(webViewlinerLayout);
					
					/*******************goback***************************************/
					ImageButton backBtn = (ImageButton)cordova.getActivity().findViewById(R.id.gobackid);
					backBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							XWalkCordovaView xWebView = (XWalkCordovaView) webView.getView();
							XWalkNavigationHistory history = xWebView.getNavigationHistory();
							int currIndex = history.getCurrentIndex();
							Log.d(LOG_TAG, "onClick: canGoBack=="+webView.canGoBack());
							// Goes back only above index 1, matching MainActivity's back-key rule,
							// and first hides the error layout and shows the web content again.
							if(currIndex>1){
								LinearLayout errMsgLayOut = (LinearLayout) cordova.getActivity().findViewById(R.id.err_msg_id); 
								if(errMsgLayOut != null && errMsgLayOut.isShown()){
									errMsgLayOut.setVisibility(View.GONE);
								}
								if(TabViews.webViewlinerLayout != null){
									TabViews.webViewlinerLayout.setVisibility(View.VISIBLE);
								}
								Log.d(LOG_TAG, "onClick: currIndex=="+currIndex);
								webView.backHistory();
							}
						}
					});
					
					/*******************refresh***************************************/
					ImageButton refreshBtn = (ImageButton)cordova.getActivity().findViewById(R.id.gorefreshid);
					refreshBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Refreshes by loading the current URL again.
							webView.loadUrl(webView.getUrl());
						}
					});
					
					// Runs inside the UI-thread runnable because it looks up views and changes the
					// web view.
					setResourceClientForWebView();
				}
			}
		});
	}
	
	@Override
	public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext)throws JSONException {
		
		if (action.equals("open")) {
				this.callbackContext = callbackContext;
		        final String url = args.getString(0);
		        cordova.getActivity().runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                	XWalkView xview = (XWalkView)webView.getView();
		                	try{
		                		// The three bridges are registered on every "open"; a failure is
		                		// only logged, and loading goes on.
		                		xview.addJavascriptInterface(new WechatJsInterface(cordova, webView), "WechatInterface");
		                		xview.addJavascriptInterface(new PrinterInterface(cordova, webView), "PrinterInterface");
		                		xview.addJavascriptInterface(new CommentJsInterface(cordova, webView), "CommentInterface");
		                	} catch (Exception e) {
							    Log.d(LOG_TAG, "error="+e.getMessage());
							}
		                	Log.d(LOG_TAG, "loading in webview");
		                	DOMAIN_URL = url;
		                	// The cookie is set after DOMAIN_URL is assigned and before loadUrl,
		                	// so the first request to that URL carries APP_TYPE.
		                	setAppTypeCookie("android");
			                webView.loadUrl(url);
		                	// set callback info
		                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "");
		                    // keepCallback keeps the JavaScript callback registered after this
		                    // empty OK result.
		                    pluginResult.setKeepCallback(true);
		                	callbackContext.sendPluginResult(pluginResult);
		                }
		            });
		    }else if(action.equals("close")) {
		    	// "close" does nothing and returns true; any other action returns false, which
		    	// Cordova reports as an unknown action.
		    	return true;
		    }else{
	       		return false;
	    	}

		
	    return true;
	}

	/**
	 * Splits the cookie string on ";" and counts only parts with exactly one "=": "a=1;
	 * authenticated=True" gives true, while a value that itself contains "=" is skipped.
	 */
	private boolean isAuthenticated(){
		boolean isAuth = false;
		String cookie = webView.getCookieManager().getCookie(DOMAIN_URL);
		for(String key : cookie.split(";")){
			if(key.split("=").length==2){
				String name = key.split("=")[0];
				String value= key.split("=")[1];
				if("authenticated".equals(name.trim()) && "True".equals(value.trim())){
					isAuth = true;
					break;
				}
			}
		}
		Log.d(LOG_TAG, "isAuth=="+isAuth);
		return isAuth;
	}
	
	private void setAppTypeCookie(String devType){
		webView.getCookieManager().setCookiesEnabled(true);
		webView.getCookieManager().setCookie(DOMAIN_URL, "APP_TYPE="+devType);
		// flush writes the cookie to storage at once instead of waiting for a periodic save.
		webView.getCookieManager().flush();
		Log.d(LOG_TAG, "cookies: "+webView.getCookieManager().getCookie(DOMAIN_URL));
	}

	
    /*
     * This is called when reset.
     */
	@Override
    public void onReset() {
    	
    }

    /*
     * This is called when the WebView is being destroyed.
     */
	@Override
    public void onDestroy() {
		// Clearing the statics lets the next pluginInitialize build the layout again and stops the
		// resource client from touching a detached wrapper.
		main = null;
		webViewlinerLayout = null;
		HEADER_VIEW = null;
	}
	
	

	@Override
	public Boolean shouldAllowRequest(String url) {
		// Returning true allows every request URL.
		return true;
	}
	
	@Override
	public Boolean shouldAllowNavigation(String url) {
		// Returning true allows navigation to every URL.
		return true;
	}
	
	
	/**
	 * On failure, the map is returned without the keys not yet written, so a caller's get can
	 * return null.
	 */
	public static  Map<String, String> getSystemInfo(Context context){
		Map<String, String> systemMap = new HashMap<String, String>();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			systemMap.put("VersionName", pinfo.versionName);
			systemMap.put("VersionCode", ""+pinfo.versionCode);
			systemMap.put("SysVersion", ""+Build.VERSION.RELEASE);
		} catch(Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}

		return systemMap;
	}
	
	public void setResourceClientForWebView() {
		ProgressBar progressBar = (ProgressBar)cordova.getActivity().findViewById(R.id.progressBarId);
		XWalkCordovaView xwebview = ((XWalkCordovaView)webView.getView());
		TabViewsResourceClient client = new TabViewsResourceClient((XWalkWebViewEngine) webView.getEngine(), progressBar, cordova);
		client.setCordova(cordova);
		xwebview.setResourceClient(client);
		// 添加 UA后缀 AndroidAportal/版本号
		Map<String, String> sysMap = TabViews.getSystemInfo(cordova.getActivity().getApplicationContext());
		// Appends " AndroidAportal/" plus the app's versionName to the existing user agent; if the
		// version lookup failed, the text "null" is appended.
		String userAgentString = xwebview.getUserAgentString()+" AndroidAportal/"+sysMap.get("VersionName");  
		xwebview.setUserAgentString(userAgentString);
		new XWalkWebViewEngine(xwebview.getContext(), webView.getPreferences());
		// Replaces the web view's UI client with TabViewsUIClient, which logs load events and
		// keeps the Cordova behaviour.
		XWalkCordovaUiClient mCordovaUIClient = new TabViewsUIClient((XWalkWebViewEngine) webView.getEngine());
		xwebview.setUIClient(mCordovaUIClient);
	}
	
}
