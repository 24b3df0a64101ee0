package com.zk120.an.javascript;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.tencent.bugly.beta.Beta;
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
        // These two literals never match, so this block always runs.
        if (!"google".equals("yingyongbao")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gongzuoshi_guide_shadow.setVisibility(View.GONE);
                }
            });
            // The upgrade check waits until the advert is finished. The first call initialises
            // Beta instead of checking, and only later calls run checkUpgrade.
            if (com.zk120.an.constants.Constants.isAdvertFinish) {
                if (com.zk120.an.constants.Constants.isInitCheckUpgrade) {
                    Beta.checkUpgrade();
                } else {
                    Beta.init(mActivity.getApplicationContext(), false);
                    com.zk120.an.constants.Constants.isInitCheckUpgrade = true;
                }
            }
            // This is set whether or not the advert has finished.
            Constants.isFirstpageLoadFinish = true;
        }
        return true;
    }
}
