/*
 * Initializes the app-wide libraries once per process. The constructor stores share-platform keys
 * in PlatformConfig, and attachBaseContext installs MultiDex, both before onCreate runs. onCreate
 * sets up analytics and sharing and starts one push service chosen from the device ROM, recording
 * its name under "push_provider". It then configures the shop, chat, Bugly upgrade and
 * file-download libraries, and last resets the web cache database when the stored version is not
 * "1".
 */
package com.zk120.an;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.xiaoneng.uiapi.Ntalker;

import com.huawei.android.hms.agent.HMSAgent;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.Utils.Utils;
import com.zk120.an.db.WebCacheDao;

import java.io.File;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

public class App extends Application {

    /**
     * Runs before onCreate, so the Weibo, QQ and WeChat keys are already in PlatformConfig when
     * UMShareAPI.get is first called there.
     */
    public App() {
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());

        //友盟统计以及分享
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        //统计场景类型
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //初始化 UMShareSDK
        UMShareAPI.get(this);
        //免登录分享
        UMShareConfig mShareConfig = new UMShareConfig();
        mShareConfig.isNeedAuthOnGetUserInfo(true);
        mShareConfig.setSinaAuthType(1);
        UMShareAPI.get(this).setShareConfig(mShareConfig);

        //绑定推送STOP
        if (Utils.isMiUi()) {
            // 推送的方式：优先小米推送，然后华为推送，最后是极光推送
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            // Only release builds shut down the other two push services; debug builds leave them
            // running. BuildConfig.DEBUG is false in this build type, so here they are stopped.
            // The same pattern repeats in each branch.
            if (!BuildConfig.DEBUG) {
                JPushInterface.stopPush(this);
                HMSAgent.destroy();
            }
            CacheUtil.saveString(this, "push_provider", "xiaomi");
        } else if (Utils.getEmuiLeval() >= 9) {
            // Reached only on non-MIUI devices whose EMUI level from Utils.getEmuiLeval is 9 or
            // higher; a level of 8 falls through to JPush.
            HMSAgent.init(this);
            if (!BuildConfig.DEBUG) {
                JPushInterface.stopPush(this);
                MiPushClient.unregisterPush(this);
            }
            CacheUtil.saveString(this, "push_provider", "huawei");
        } else {
            JPushInterface.init(this);
            if (!BuildConfig.DEBUG) {
                MiPushClient.unregisterPush(this);
                HMSAgent.destroy();
            }
            CacheUtil.saveString(this, "push_provider", "jiguang");
        }
        //绑定推送END
        //有赞商城初始化
        try {
            // The try/catch means a failing shop SDK init only prints a stack trace, and the chat,
            // Bugly and downloader setup below still runs.
            YouzanSDK.init(this, "YOUR_YOUZAN_CLIENT_ID ZKUMShare510f6565/6.25.0 NativeBar510f6565/6.25.0 ExternalLink510f6565/6.25.0 AndroidAn510f6565/6.25.0"
                    , new YouzanBasicSDKAdapter());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 关闭sdk运行调试日志信息
        Ntalker.getBaseInstance().enableDebug(BuildConfig.DEBUG);
        // 初始化
        Ntalker.getBaseInstance().initSDK(this, "YOUR_NTALKER_SITE_ID", "YOUR_NTALKER_SDK_KEY");

        //bugly start
        Beta.autoInit = false;
        // These Beta settings, including the custom dialog layout and cancel label, are assigned
        // before the Bugly.init call below, which reads them when it starts.
        Beta.initDelay = 500;
        Beta.canShowApkInfo = false;
        Beta.strUpgradeDialogCancelBtn = "暂不升级";
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
        Bugly.init(getApplicationContext(), BuildConfig.BUGLY_APPID, false);
        //bugly end

        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);
        // 配置下载文件保存的文件夹
        builder.configFileDownloadDir(getCacheDir().getAbsolutePath() + File.separator + "shtech");
        // 配置同时下载任务的数量
        builder.configDownloadTaskSize(2);
        // 配置失败时尝试重试的次数
        builder.configRetryDownloadTimes(2);
        // 配置是否开启调试模式
        builder.configDebugMode(true);
        // 配置连接网络的超时时间
        builder.configConnectTimeout(25000);
        // 使用配置文件初始化FileDownloader
        FileDownloadConfiguration configuration = builder.build();
        FileDownloader.init(configuration);

        //清除数据库
        if (CacheUtil.getVersionBoolean(getApplicationContext(), "is_app_first_open", true)) {
            // Runs only when "is_app_first_open" reads true, which is also the default when
            // absent, and the stored "version" is not "1". A fresh install has no "version", gets
            // the default "1" and skips the update. A stored "0" calls update() and then saves
            // "1", so the reset happens once.
            if (!"1".equals(CacheUtil.getString(this, "version", "1"))) {//保存的版本号不同时重置数据库
                WebCacheDao.getWebCacheDao(this).update();
                CacheUtil.saveString(this, "version", "1");
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super.attachBaseContext must come first because MultiDex.install needs the base context
        // to be set.
        super.attachBaseContext(base);
        //65535问题
        MultiDex.install(this);
    }


}
