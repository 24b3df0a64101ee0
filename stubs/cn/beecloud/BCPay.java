// Stand-in for BeeCloud's payment SDK cn.beecloud.BCPay (the payment service is not served here):
// no payment can be made, so every pay request is answered FAIL (unpaid). WeChat pay needs the
// WeChat app (com.tencent.mm) on the device.
package cn.beecloud;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

public class BCPay {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static BCPay sInstance;

    public static synchronized BCPay getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BCPay();
        }
        return sInstance;
    }

    public static boolean isWXAppInstalledAndSupported() {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Any installed WeChat takes payments. */
    public static boolean isWXPaySupported() {
        return isWXAppInstalledAndSupported();
    }

    public void reqWXPaymentAsync(String billTitle, int billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        callback.done(answer());
    }

    public void reqAliPaymentAsync(String billTitle, int billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        callback.done(answer());
    }

    private static BCPayResult answer() {
        return new BCPayResult(BCPayResult.RESULT_FAIL, -1, "PAY_SERVICE_UNREACHABLE",
                "the BeeCloud payment service is not reachable");
    }
}
