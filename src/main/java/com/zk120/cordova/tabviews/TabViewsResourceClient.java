/*
 * A resource client, installed by TabViews, that drives the activity's progress bar from load
 * progress and swaps the web content for the error layout. Error code -2 shows a toast, hides
 * TabViews.webViewlinerLayout and shows the err_msg_id layout; a later load start for the view's
 * current URL reverses this. Other errors go to the Cordova handling. cordova must be set before
 * any callback that uses it: the short constructor leaves it and progressBar null, and
 * setProgressBar then does nothing.
 */
package com.zk120.cordova.tabviews;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zk120.an.R;

import org.apache.cordova.CordovaInterface;
import org.crosswalk.engine.XWalkCordovaResourceClient;
import org.crosswalk.engine.XWalkWebViewEngine;
import org.xwalk.core.XWalkView;

public class TabViewsResourceClient extends XWalkCordovaResourceClient {
	
	public static final String TAG = "TabViews";
	private CordovaInterface cordova = null;
	private ProgressBar progressBar = null;
	
	public TabViewsResourceClient(XWalkWebViewEngine parentEngine) {
		super(parentEngine);
	}
	public TabViewsResourceClient(XWalkWebViewEngine parentEngine,ProgressBar progressBar,CordovaInterface cordova){
		super(parentEngine);
		this.progressBar = progressBar;
		this.cordova = cordova;
	}
	

	public void setCordova(CordovaInterface cordova) {
		this.cordova = cordova;
	}
	
	public void onLoadStarted(XWalkView view, String url) {
		// Restores the content only when the load is for the view's current URL, as on a reload or
		// the refresh button.
		if(view.getUrl().equals(url)){
			// hide err_msg and show the webview again
			LinearLayout errMsgLayOut = (LinearLayout) cordova.getActivity().findViewById(R.id.err_msg_id); 
			if(errMsgLayOut != null && errMsgLayOut.isShown()){
				errMsgLayOut.setVisibility(View.GONE);
			}
			if(TabViews.webViewlinerLayout !=null && !TabViews.webViewlinerLayout.isShown()){
				TabViews.webViewlinerLayout.setVisibility(View.VISIBLE);
			}
			Log.d(TAG, "onLoadStarted: "+view.getUrl()+","+url);
		}
	    super.onLoadStarted(view, url);
	}
	
	@Override
	public void onLoadFinished(XWalkView view, String url) {
		Log.d(TAG, "onLoadFinished: "+url);
	    super.onLoadFinished(view, url);
	}

	public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
		Log.d(TAG, String.format("CordovaWebViewClient.onReceivedError: Error code=%s Description=%s URL=%s", errorCode, description, failingUrl));
		// Forcing 100 hides the progress bar, whatever the error code.
		setProgressBar(100);
		if (errorCode == -2) {
			// Runs on the UI thread because it changes views and shows a toast.
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(cordova.getActivity().getApplicationContext(), "加载失败,请检查网络！", Toast.LENGTH_SHORT).show(); 
					LinearLayout errMsgLayOut = (LinearLayout) cordova.getActivity().findViewById(R.id.err_msg_id);
					if(TabViews.webViewlinerLayout != null){
						TabViews.webViewlinerLayout.setVisibility(View.GONE);
					}
					if(errMsgLayOut !=null){
						errMsgLayOut.setVisibility(View.VISIBLE);
					}
				}
			});
		}else{
			super.onReceivedLoadError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onProgressChanged(XWalkView view, int progressInPercent) {   
		//根据页面加载的进度决定是否显示ProgressBar
		setProgressBar(progressInPercent);
		super.onProgressChanged(view, progressInPercent);  
	} 
	
	public void setProgressBar(int progressInPercent){
		if(progressBar!=null){
			// Values 1 to 99 show the bar; a bar that was hidden first resets to 0, so 30 after a
			// hidden bar shows 0 and then 30. The value 100 fills and hides it, and 0 or values
			// outside 0 to 100 change nothing.
			if(progressInPercent>0 && progressInPercent < 100){
				if(progressBar.getVisibility() == View.GONE){
					progressBar.setProgress(0);
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(progressInPercent);
			}else if(progressInPercent == 100){
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
			}
		}
	}

}
