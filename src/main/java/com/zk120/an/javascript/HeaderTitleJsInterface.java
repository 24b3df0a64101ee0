/*
 * Takes a title and page details from page script and applies them on the UI thread. It sets the
 * main activity's header title, saves the title per url through CacheUtil, and on the edit-menu
 * page replaces the back, more and share buttons with Done and Cancel text.
 */
package com.zk120.an.javascript;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zk120.an.R;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.activity.MainActivity;
import com.zk120.an.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class HeaderTitleJsInterface {

    private MainActivity mActivity;

    public HeaderTitleJsInterface(MainActivity activity) {
        this.mActivity = activity;
    }

    /**
     * 发送Header标题
     */
    @JavascriptInterface
    public boolean sendheadertitle(final String jsonData) {
        System.out.println("sendheadertitle:" + jsonData);

        // Empty, "undefined" and "null" input are ignored. True is returned in every case, before
        // the UI work runs.
        if (!TextUtils.isEmpty(jsonData) && !"undefined".equals(jsonData) && !"null".equals(jsonData)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject o;
                    try {
                        o = new JSONObject(jsonData);
                        String title = o.optString("title");
                        // The title is shown even when the url change flag is false and nothing is
                        // saved.
                        TextView mHeaderTitle = (TextView) mActivity.findViewById(R.id.header_title);
                        mHeaderTitle.setText(title);
                        String curr_url = o.optString("url");
                        // isUrlChange defaults to true, so the title is saved unless the page says
                        // the url did not change.
                        boolean isUrlChanged = o.optBoolean("isUrlChange", true);
                        String type = o.optString("type", "");
                        if (isUrlChanged) {
                            // A url that is not absolute is treated as a path under the home page.
                            // For example, "/menu/" becomes Constants.homepageUrl + "/menu/", and
                            // an absent url saves under the home page url alone.
                            if (!URLUtil.isValidUrl(curr_url)) {
                                curr_url = Constants.homepageUrl + curr_url;
                            }
                            CacheUtil.saveWebTitle(mActivity, curr_url, title);
                        }
                        if ("editMenuPage".equals(type)) {

                            Log.e("ggg", "run: "+type );
                            // This code already runs on the UI thread, where runOnUiThread
                            // executes the action at once, so this works as a direct call.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TextView wancheng = (TextView) mActivity.findViewById(R.id.wancheng);
                                    TextView quxiao = (TextView) mActivity.findViewById(R.id.quxiao);
                                    ImageButton imageButton = (ImageButton) mActivity.findViewById(R.id.gobackid);
                                    FrameLayout frameLayout = (FrameLayout) mActivity.findViewById(R.id.more_frame);
                                    ImageButton share_btn = (ImageButton) mActivity.findViewById(R.id.share_btn);
                                    // The back, more and share buttons are hidden so that only the
                                    // Done and Cancel texts show in the header.
                                    share_btn.setVisibility(View.GONE);
                                    frameLayout.setVisibility(View.GONE);
                                    imageButton.setVisibility(View.GONE);
                                    wancheng.setText("完成");
                                    quxiao.setText("取消");
                                    wancheng.setVisibility(View.VISIBLE);
                                    quxiao.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        return true;
    }
}
