/*
 * Handles the call that page script makes after its first page loads. It hides a guide overlay,
 * runs the Beta upgrade step when allowed, and marks the first page as loaded in shared Constants.
 * None of this happens on the google flavor, and true is returned either way.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.tencent.bugly.beta.Beta;
import com.zk120.an.BuildConfig;
import com.zk120.an.constants.Constants;

import org.xwalk.core.JavascriptInterface;

public class CheckUpgradeJsInterface {

    private Activity mActivity;
    private ImageView gongzuoshi_guide_shadow;

    public CheckUpgradeJsInterface(Activity activity, ImageView gongzuoshi_guide_shadow) {
        this.mActivity = activity;
        this.gongzuoshi_guide_shadow = gongzuoshi_guide_shadow;
    }

    /**
     * 检查升级(应用宝渠道不执行手动升级操作)
     */
    @JavascriptInterface
    public boolean checkUpgrade() {
        System.out.println("checkUpgrade");
        // Every channel but google runs this block; this build's channel is yingyongbao.
        if (!"google".equals(BuildConfig.FLAVOR)) {
            // Views may only be changed on the UI thread, and the bridge is called on another
            // thread, so the hide is posted.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gongzuoshi_guide_shadow.setVisibility(View.GONE);
                }
            });
            // Nothing is checked until Constants.isAdvertFinish is set. The first allowed call
            // initialises Beta and later ones call checkUpgrade; isInitCheckUpgrade records which
            // has happened.
            if (Constants.isAdvertFinish) {
                if (Constants.isInitCheckUpgrade) {
                    Beta.checkUpgrade();
                } else {
                    Beta.init(mActivity.getApplicationContext(), false);
                    Constants.isInitCheckUpgrade = true;
                }
            }
            // This is set whether or not the upgrade step ran.
            Constants.isFirstpageLoadFinish = true;
        }
        return true;
    }
}
