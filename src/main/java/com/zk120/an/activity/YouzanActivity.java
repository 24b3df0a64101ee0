package com.zk120.an.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.zk120.an.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * The Youzan shop page. The page hands over JSON with the shop's "url" and the "return_url" the
 * shop goes to when it is done; reaching that address ends this screen with result 104 and the
 * address in "youzanCallback", which the caller loads in its own view.
 */
public class YouzanActivity extends AppCompatActivity {

    private XWalkView mWebView;
    private String mReturnUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan);
        mWebView = (XWalkView) findViewById(R.id.youzan_webview);
        String url;
        try {
            JSONObject js = new JSONObject(getIntent().getStringExtra("youzan_jsondata"));
            url = js.getString("url");
            mReturnUrl = js.optString("return_url");
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }
        mWebView.setResourceClient(new XWalkResourceClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                return backToApp(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadStarted(XWalkView view, String url) {
                if (!backToApp(url)) {
                    super.onLoadStarted(view, url);
                }
            }
        });
        mWebView.loadUrl(url);
    }

    /**
     * True when url is the return address (query and fragment may follow it); the screen then
     * finishes on the main thread, as redirects are offered from a loading thread.
     */
    private boolean backToApp(final String url) {
        if (TextUtils.isEmpty(mReturnUrl) || url == null || !url.startsWith(mReturnUrl)) {
            return false;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(104, new Intent().putExtra("youzanCallback", url));
                finish();
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.onDestroy();
        }
        super.onDestroy();
    }
}
