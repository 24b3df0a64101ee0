/*
 * Supplies Crosswalk callbacks for one activity's web view and layers two SQLite-backed caches
 * over page loading. shouldInterceptLoadRequest first serves bytes stored under the current
 * "version" preference. Otherwise it serves bytes stored under the fixed key "88888", but only
 * when the device is offline. onReceivedResponseHeaders fills that offline store: for the reader
 * view it re-downloads eligible resources on a background thread. Both paths drop one configurable
 * query parameter so the URLs they store and look up match. Load errors and navigation away from a
 * whitelist are handled by sending the user back or finishing the activity.
 */
package com.zk120.an.crosswalk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.Utils.Utils;
import com.zk120.an.activity.ReadActivity;
import com.zk120.an.constants.Constants;
import com.zk120.an.db.WebCacheDao;
import com.zk120.an.db.WebCacheInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

/**
 * crosswalk 网络客户端
 */
public class WebViewResourceClient extends XWalkResourceClient {
	private Activity mActivity;
	private ImageView loading;
	private FrameLayout loading_frame;
	private WebCacheDao webCacheDao;

	private WebViewResourceClient(XWalkView view) {
		super(view);
	}

	/**
	 * The WebCacheDao is shared with the background download threads started below, so it must be
	 * usable off the UI thread.
	 */
	public WebViewResourceClient(XWalkView view, Activity activity, WebCacheDao webCacheDao) {
		this(view);
		mActivity = activity;
		this.webCacheDao = webCacheDao;
		loading = ((ImageView) mActivity.findViewById(R.id.loading));
		loading_frame = ((FrameLayout) mActivity.findViewById(R.id.loading_frame));
	}

	@Override
	public void onProgressChanged(XWalkView view, int progressInPercent) {
		System.out.println("progressInPercent:"+progressInPercent);
		super.onProgressChanged(view, progressInPercent);
	}

	@Override
	public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
		// A cache-miss error steps the history back one entry instead of showing the error view.
		if("net::ERR_CACHE_MISS".equals(description)){
			view.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
		}else{
			mActivity.findViewById(R.id.err_msg_id).setVisibility(View.VISIBLE);
			switch (errorCode) {
				case -8:
					Utils.toast(mActivity, "亲,你的手机网络不太顺畅哦!");
					break;
				case -2:
					Utils.toast(mActivity, "亲,请检查网络连接!");
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void onReceivedResponseHeaders(XWalkView view, XWalkWebResourceRequest request, XWalkWebResourceResponse response) {
		System.out.println("onReceivedResponseHeaderssdf:"+request.getMethod()+":"+request.getUrl().toString());
		createXWalkWebResourceResponse(response.getMimeType(), response.getEncoding(), null);
		// Only the view with id readwebview caches resources, and only while a network is
		// connected; every other view goes straight to the default handling.
		if (view.getId()==R.id.readwebview && Utils.isNetworkConnected(mActivity)){
			final String url = request.getUrl().toString();
			Map<String, String> responseHeaders = response.getResponseHeaders();
			final HashMap<String, String> newResponseHeaders = new HashMap<String, String>();
			Set<String> responseHeaderKeys = responseHeaders.keySet();
			//转为小写
			for (String responseHeaderKey : responseHeaderKeys) {
				// Keys and values are lower-cased so the cache-control lookup and the "no-cache"
				// test below match regardless of server casing.
				newResponseHeaders.put(responseHeaderKey.toLowerCase(), responseHeaders.get(responseHeaderKey).toLowerCase());
			}
			String cacheControl = newResponseHeaders.get("cache-control");
			System.out.println("cacheControl1:"+cacheControl+":"+url);
			if (cacheControl!=null && cacheControl.contains("no-cache")) {
				super.onReceivedResponseHeaders(view, request, response);
				return;
			}
			// POST responses and reader content URLs, whose pattern comes from a preference
			// (default "ji/content"), are never written to the offline store.
			if ("POST".equals(request.getMethod()) || url.contains(CacheUtil.getString(mActivity,"reader_content_url","ji/content"))){
				super.onReceivedResponseHeaders(view, request, response);
				return;
			}

			final String mimeType = response.getMimeType();
			final String encoding = response.getEncoding();
			// 在后台重新下载该资源并写入离线缓存
			new Thread(new Runnable() {
				@Override
				public void run() {
					// clearQuery empties the builder, but the parameter names were read from the
					// already built uri, so every parameter except the ignored one is appended
					// back. With the default "nav", "…/p?nav=qy&id=3" becomes "…/p?id=3".
					Uri.Builder builder = Uri.parse(url).buildUpon();
					Uri uri = builder.build();
					Set<String> queryParameterNames = uri.getQueryParameterNames();
					Uri.Builder newBuilder=builder.clearQuery();
					for(String queryK:queryParameterNames){
						if(!CacheUtil.getString(mActivity, "ignore_query","nav").equals(queryK)) newBuilder=builder.appendQueryParameter(queryK, Uri.parse(url).getQueryParameter(queryK));
					}
					String cacheUrl=newBuilder.toString();

					WebCacheInfo webCacheInfo=webCacheDao.query(cacheUrl, "88888");
					// The resource is fetched a second time with the stored cookie rather than
					// reusing the stream the view received; a null result leaves the cache
					// untouched.
					byte[] data = Utils.loadByteData(cacheUrl, Constants.COOKIE);
					if (data!=null){
						if(webCacheInfo==null){
							System.out.println("webcache:onReceivedResponseHeaders:"+cacheUrl);
							// A new row records the MIME type and encoding of the original
							// response, while an update replaces only the bytes.
							webCacheDao.insert(cacheUrl, "88888", mimeType, encoding, data);
						}else {
							webCacheDao.update(cacheUrl, "88888", data);
						}
					}
				}
			}).start();

		}
		super.onReceivedResponseHeaders(view, request, response);
	}

	@Override
	public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
		boolean shouldOverrideUrlLoading=true;
		System.out.println("shouldOverrideUrlLoading:"+ url);
		// In ReadActivity, the first URL outside a non-null whitelist ends the activity with
		// result code 100 and the URL as "backUrl". The whitelist is cleared so later calls fall
		// through to normal handling.
		if (mActivity instanceof ReadActivity && Constants.WHITELIST != null && !Constants.WHITELIST.contains(url)) {
			mActivity.setResult(100, (new Intent()).putExtra("backUrl", url));
			Constants.WHITELIST = null;
			mActivity.finish();
		} else if (!url.startsWith("intent://")) {
			shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
		}
		return shouldOverrideUrlLoading;
	}

	@Override
	public XWalkWebResourceResponse  shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
		String webCacRef = CacheUtil.getString(mActivity, "version","0");
		String url=request.getUrl().toString();

		// The versioned lookup uses the raw URL, while the offline lookup below uses the
		// normalized one, matching how onReceivedResponseHeaders stores it.
		WebCacheInfo webCacheInfo=webCacheDao.query(url, webCacRef);
		if (webCacheInfo != null && !isSkip(url)) {
			byte[] data = webCacheInfo.data;
			if (data != null && data.length > 0) {
				System.out.println("webCacheInfo:"+webCacRef+":"+url);
				InputStream is = new ByteArrayInputStream(data);
				return createXWalkWebResourceResponse(webCacheInfo.mimetype, webCacheInfo.encoding, is);
			}
			// A versioned entry with empty data falls through to the network without trying the
			// offline store.
			System.out.println("data==null:"+webCacRef+":"+url);
		}else {
			// Reached when no versioned entry exists or isSkip is true. The same query
			// normalization as the download thread is applied, and if parsing fails the original
			// URL is kept.
			try{
				Uri.Builder builder = Uri.parse(url).buildUpon();
				Uri uri = builder.build();
				Set<String> queryParameterNames = uri.getQueryParameterNames();
				Uri.Builder newBuilder=builder.clearQuery();
				for(String queryK:queryParameterNames){
					if(!CacheUtil.getString(mActivity, "ignore_query","nav").equals(queryK)) newBuilder=builder.appendQueryParameter(queryK, uri.buildUpon().build().getQueryParameter(queryK));
				}
				url=newBuilder.toString();
			}catch (Exception e){
				e.printStackTrace();
			}

			// 离线缓存只在无网络时使用
			WebCacheInfo webCacheInfo2=webCacheDao.query(url, "88888");
			if (webCacheInfo2 != null){
				byte[] data = webCacheInfo2.data;
				if (data != null && data.length > 0) {
					System.out.println("webCacheInfo:88888:"+url);
					// Offline bytes are returned only without a connection, so online loads always
					// hit the network.
					if (!Utils.isNetworkConnected(mActivity)){
						InputStream is = new ByteArrayInputStream(data);
						return createXWalkWebResourceResponse(webCacheInfo2.mimetype, webCacheInfo2.encoding, is);
					}
				}else {
					System.out.println("data==null:88888:"+url);
				}
			}
		}
		System.out.println("webCacheInfo==null:"+url);
		return super.shouldInterceptLoadRequest(view, request);
	}

	/**
	 * Returns true only while online and when the path plus query is exactly "/ji/", "/an/" or
	 * "/fang/". Those pages then bypass the versioned cache; "/ji/?nav=x" is not skipped because
	 * getFile includes the query. A malformed URL yields false.
	 */
	private boolean isSkip(String url) {
		boolean result= false;
		try {
			URL urlC = new URL(url);

			if (Utils.isNetworkConnected(mActivity)){
				if("/ji/".equals(urlC.getFile()) || "/an/".equals(urlC.getFile()) || "/fang/".equals(urlC.getFile()) ){
					result = true;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String gotoMygHome(XWalkView view, String fromUrl){
		if ("mygp".equals("an") && CacheUtil.getBoolean(mActivity, "isfiltration",true) && isFirstBottomUrl(fromUrl,null)){
			fromUrl = Constants.homepageUrl+CacheUtil.getString(mActivity,"hz_shouye","/?nav=qy");
			view.loadUrl(fromUrl);
		}
		return fromUrl;
	}

	/**
	 * Compares host plus path and query of fromUrl against the homepage host, then a stored path,
	 * then the homepage path, followed by nothing, a separator, or one of five
	 * preference-configured suffixes. The stored path is read under the key homeUrlStr, and its
	 * trailing slash is removed so joining it to the homepage path does not double the slash.
	 */
	private boolean isFirstBottomUrl(String fromUrl,String homeUrlStr){
		boolean homeUrl=false;
		try{
			URL url = new URL(fromUrl);
			URL hUrl = new URL(Constants.homepageUrl);
			String bStorePath = CacheUtil.getString(mActivity,homeUrlStr,"");
			if(bStorePath.endsWith("/")) bStorePath=bStorePath.substring(0,bStorePath.length()-1);
			if((url.getHost()+url.getFile()).equals(hUrl.getHost()+bStorePath+hUrl.getFile()) ||
					(url.getHost()+url.getFile()).equals(hUrl.getHost()+bStorePath+hUrl.getFile()+File.separator) ||
					(url.getHost()+url.getFile()).equals(hUrl.getHost()+bStorePath+hUrl.getFile()+ CacheUtil.getString(mActivity,"yxs_rPath","/?nav=yxs")) ||
					(url.getHost()+url.getFile()).equals(hUrl.getHost()+bStorePath+hUrl.getFile()+ CacheUtil.getString(mActivity,"zk_rPath","/?nav=zk")) ||
					(url.getHost()+url.getFile()).equals(hUrl.getHost()+bStorePath+hUrl.getFile()+ CacheUtil.getString(mActivity,"dr_rPath","/?nav=ys")) ||
					(url.getHost()+url.getFile()).equals(hUrl.getHost()+bStorePath+hUrl.getFile()+ CacheUtil.getString(mActivity,"qy_rPath","/?nav=qy")) ||
					(url.getHost()+url.getFile()).equals(hUrl.getHost()+bStorePath+hUrl.getFile()+ CacheUtil.getString(mActivity,"fan_rPath","/?nav=ahz"))){
				homeUrl=true;
			}
		}catch(MalformedURLException e){
			e.printStackTrace();
		}
		return homeUrl;
	}

}
