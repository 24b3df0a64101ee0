package com.zk120.cordova.tabviews;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * Registered by TabViews as the page's "WechatInterface". The page calls no method of it, so it
 * holds nothing.
 */
public class WechatJsInterface {

	/**
	 * Both arguments are ignored; only the registered name matters.
	 */
	public WechatJsInterface(CordovaInterface cordova, CordovaWebView webView) {
	}
}
