/*
 * Connects page JavaScript to opening and closing the reading screen. A read-mode call made from
 * MainActivity is accepted at most once a second. It stores the page's whitelist in the shared
 * static Constants.WHITELIST, then on the UI thread normalizes the URL. It then either starts
 * ReadActivity for a result with request code 100, or shows a network toast when offline and no
 * cached copy applies. A call with read mode off, made from ReadActivity, returns the URL as the
 * result, clears the shared whitelist and closes the screen.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.Utils.Utils;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.activity.ReadActivity;
import com.zk120.an.constants.Constants;
import com.zk120.an.db.WebCacheDao;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Set;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class ReadJsInterface {
    /**
     * Time of the last accepted read-mode call. It starts at 0, so the first call always passes
     * the one-second check.
     */
    private long currentTime;
    private Activity mActivity;
    private XWalkView webView;

    public ReadJsInterface(Activity activity, XWalkView webView) {
        mActivity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public boolean setReadMode(boolean isReadMode, final String url, String whiteList) {
        Log.e("ggg", "setReadMode: "+url);
        if (isReadMode) {
            System.out.println("isReadMode" + url);
            // Throttles repeated taps. For calls at t and t+800 ms, the second is dropped; a call
            // at t+1200 ms is accepted. Calls from any other activity are ignored entirely.
            if (mActivity instanceof MainActivity && System.currentTimeMillis() - currentTime
                    > 1000) {
                Constants.WHITELIST = whiteList;
                currentTime = System.currentTimeMillis();
                try {
                    URI uri = new URI(url);
                    String params = uri.getQuery();
                    URL url1 = new URL(url);
                    String params1 = url1.getQuery();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (url != null) {
                            String readUrl = url;
                            // Cuts the marker and everything after it. For example,
                            // "p?x=1&isSkip=true&y=2" becomes "p?x=1".
                            if(readUrl.contains("&isSkip=true"))
                                readUrl=readUrl.substring(0,readUrl.indexOf("&isSkip=true"));
                            // A relative path that is not a valid URL gets the home page URL
                            // prefixed to it.
                            if(!URLUtil.isValidUrl(readUrl))
                                readUrl= Constants.homepageUrl+readUrl;
                            Uri.Builder builder=Uri.parse(readUrl)
                                    .buildUpon();
                            // Rebuilds the query without the parameter named by the "ignore_query"
                            // setting, which defaults to "nav". Values are read from the original
                            // url, so "p?id=5&nav=2" yields "p?id=5".
                            Set<String> args=builder.build().getQueryParameterNames();
                            builder=builder.clearQuery();
                            for (String s:args) {
                                if(!CacheUtil.getString(mActivity,"ignore_query","nav").equals(s))
                                    builder=builder.appendQueryParameter(s,
                                            Uri.parse(url).buildUpon().build()
                                                    .getQueryParameter(s));
                            }

                            // The stripped URL is used only as the offline cache key. ReadActivity
                            // still receives readUrl with every parameter.
                            String cacheUrl=builder.toString();
                            // Opening proceeds when online. When offline, it proceeds only if the
                            // web view is on the bookshelf page and a cached entry exists for
                            // cacheUrl.
                            if (!Utils.isNetworkConnected(mActivity)&&(webView==null||!webView.getUrl().contains(Constants.bookshelfUrl)||
                                    WebCacheDao.getWebCacheDao(mActivity).queryData(cacheUrl,"88888")==null)) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mActivity, "亲,请检查网络连接!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                mActivity.startActivityForResult(new Intent(mActivity,
                                        ReadActivity.class).putExtra("readUrl", readUrl), 100);
                            }
                        }
                    }
                });

            }

        } else if (mActivity instanceof ReadActivity) {
            if (url != null) {
                System.out.println("url" + url);
                // Hands the final URL back to the activity that started this one, under result
                // code 100 and extra "backUrl".
                mActivity.setResult(100, new Intent().putExtra("backUrl", url));
            }
            // Clears the whitelist stored when read mode was entered, so it does not leak into the
            // next page.
            Constants.WHITELIST = null;
            mActivity.finish();
        }
        return true;
    }

}
