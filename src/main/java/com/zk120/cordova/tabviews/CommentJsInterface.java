/*
 * A JavaScript bridge that TabViews registers as "CommentInterface": comment() takes the first
 * store in MARKETS, in array order, that is installed and enabled, and opens the app's store page
 * restricted to that package. When no listed store qualifies, it opens a web page without
 * restricting the package, and it returns true in both cases.
 */
package com.zk120.cordova.tabviews;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.xwalk.core.JavascriptInterface;

public class CommentJsInterface {
	private static String TAG = "TabViews";
	private CordovaInterface cordova;
	private CordovaWebView webView;
	/**
	 * The array order is the priority order: the first match wins.
	 */
	public static String[] MARKETS = {"com.tencent.android.qqdownloader","com.qihoo.appstore","com.huawei.appmarket","com.xiaomi.market","com.baidu.appsearch"};
    private Context context = null;
    
    public CommentJsInterface(CordovaInterface cordova, CordovaWebView webView) {
        this.context = cordova.getActivity().getApplicationContext();
        this.cordova = cordova;
        this.webView = webView;
    }

    @JavascriptInterface
    public boolean comment() {
    	Log.d(TAG, "---shareWebPage---");
    	String pkg = null;
    	for(String  market : MARKETS){
    		if(appIsExsist(market)){
    			pkg = market;
    			break;
    		}
    	}
    	Uri uri = null;
    	// With a store found, the market URI and setPackage(pkg) make that one store handle the
    	// intent.
    	if(pkg!=null){
    		uri =  Uri.parse("market://details?id=com.zk120.an");
    	}else{
    		uri =  Uri.parse("http://www.app-vendor.example/apps" );
    	}
    
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // pkg is null in the fallback case, which leaves the intent open to any app that can view
        // the URI.
        intent.setPackage(pkg);
        cordova.getActivity().startActivity(intent);

        return true;
    }
    
	/**
	 * Returns false both for a package that isn't found and for one that is installed but
	 * disabled.
	 */
	public boolean appIsExsist(String pkgName) {
		PackageManager packageManager = cordova.getActivity().getPackageManager();
		boolean hasInstalled = false;
		try {
			// 已卸载(保留数据)的商店查不到, 停用的商店不能打开
			hasInstalled = packageManager.getApplicationInfo(pkgName, 0).enabled;
		} catch (PackageManager.NameNotFoundException e) {
			hasInstalled = false;
		}
		return hasInstalled;
	}
}
