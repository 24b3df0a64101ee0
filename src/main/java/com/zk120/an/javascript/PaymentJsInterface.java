/*
 * Connects payment requests from the page in the XWalkView to native payment flows. newPay and
 * both pay overloads send WeChat or Alipay orders to BCPay; its async callback posts a
 * PayResultRunnable to the UI thread, which loads return_url with cached query parameters when the
 * payment succeeds. googlePayInApp starts an in-app purchase through GoogleBillingUtil. On
 * success, the purchase is cached under googlePayTempOrderData with a count of 3, and sendRequest
 * then posts it to the server on a worker thread. When the host is MainActivity, the constructor
 * reads that cache and resends a pending verification, saving a decremented count each time, until
 * the count reaches 0.
 */
package com.zk120.an.javascript;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zk120.an.Utils.CacheUtil;
import com.zk120.an.Utils.GoogleBillingUtil;
import com.zk120.an.Utils.Utils;
import com.zk120.an.activity.MainActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;


/**
 * 类描述：网页跟原生界面交互的支付接口
 */
public class PaymentJsInterface {
    /**
     * Host activity, used for toasts, UI-thread posting, CacheUtil storage and as the billing
     * context.
     */
    private Activity mActivity;
    /**
     * Guards the deferred purchase launch. googlePayInApp clears it when startConnection returns
     * false, and onSetupSuccess launches the purchase only while it is false, then sets it to
     * true.
     */
    private boolean isGooglePay;

    public PaymentJsInterface(Activity activity, XWalkView webView) {
        this.mActivity = activity;
        this.webView = webView;

        // Only a MainActivity host resends a cached Google purchase that has not been verified.
        if (mActivity instanceof MainActivity) {
            // 上次未校验成功的谷歌内购订单, 重新发送校验请求
            String googlePayOrderDataSting = CacheUtil.getString(mActivity, "googlePayTempOrderData", null);
            if (googlePayOrderDataSting != null) {
                // Runs on a new thread because sendRequest makes a blocking OkHttp call.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject googlePayOrderData = new JSONObject(googlePayOrderDataSting);
                            // optInt gives 0 when count is missing, which takes the give-up branch
                            // and clears the cache.
                            int count = googlePayOrderData.optInt("count");
                            if (count > 0) {
                                String trade_no = googlePayOrderData.optString("trade_no");
                                String returnUrl = googlePayOrderData.optString("returnUrl");
                                String originalJson = googlePayOrderData.optString("originalJson");
                                String signature = googlePayOrderData.optString("signature");
                                // The decremented count is saved before the request is sent, so
                                // each launch uses up one attempt even if the request never
                                // completes. For example, a stored 3 becomes 2, 1, then 0 over
                                // three launches, and the fourth launch drops the order.
                                count--;
                                googlePayOrderData.put("count", count);
                                CacheUtil.saveString(mActivity, "googlePayTempOrderData", googlePayOrderData.toString());
                                // Passing 3 lets sendRequest try up to four requests in this
                                // launch. Any successful HTTP response clears the cache whatever
                                // the server's success flag says.
                                sendRequest(trade_no, returnUrl, originalJson, signature, 3);
                            } else {
                                //3次都不行, 就放弃
                                CacheUtil.saveString(mActivity, "googlePayTempOrderData", null);
                            }
                        } catch (JSONException e) {
                            // On a parse error the cached entry is left unchanged.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Page that receives the return URL after a confirmed payment.
     */
    private XWalkView webView;

    /**
     * 新微信支付宝支付, payData为json: title, amount(分), out_trade_no, scene(0微信, 1支付宝), return_url, optional
     */
    @JavascriptInterface
    public boolean newPay(String payData) {
        // Starts as true, so malformed payData still reports true to the page after the stack
        // trace is printed.
        boolean result = true;
        try {
            System.out.println("PaymentJsInterface：newPay:" + payData);
            JSONObject payDataJsonObject = new JSONObject(payData);
            String billTitle = payDataJsonObject.optString("title");
            // amount is in fen; optInt gives 0 when it is missing.
            int billTotalFee = payDataJsonObject.optInt("amount");
            String billNum = payDataJsonObject.optString("out_trade_no");
            // A missing scene reads as 0, which selects WeChat.
            int scene = payDataJsonObject.optInt("scene");
            String returnUrl = payDataJsonObject.optString("return_url");
            JSONObject optional = payDataJsonObject.optJSONObject("optional");

            // ua_app and app are put first, so optional keys with the same names replace them.
            Map<String, String> mapOptional = new HashMap<String, String>();
            mapOptional.put("ua_app", "an");
            mapOptional.put("app", "an" );
            if (optional != null) {
                Iterator<String> names = optional.keys();
                String key;
                while (names.hasNext()) {
                    key = names.next();
                    // Every value is stored through optString, so a numeric 5 in optional becomes
                    // "5".
                    mapOptional.put(key, optional.optString(key));
                }
            }

            result = pay(billTitle, billTotalFee, billNum, scene, returnUrl, mapOptional);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public boolean googlePayInApp(String payData) {
        try {
            System.out.println("PaymentJsInterface：googlePayInApp111:" + payData);
            // The rename of vip3_n to vip_3_n applies only when appName equals "an"; with appName
            // "fang", payData passes through unchanged.
            String appName = "fang";
            if (appName.equals("an")) {
                if (new JSONObject(payData).optString("product").equals("vip3_n")) {
                    payData = payData.replace("\"product\":\"vip3_n\"", "\"product\":\"vip_3_n\"");
                }
            }

            System.out.println("PaymentJsInterface：googlePayInApp222:" + payData);

            // Each listener is built with this payData, so the purchase and setup callbacks read
            // the order number, return URL and product from the same JSON.
            GoogleBillingUtil googleBillingUtil = GoogleBillingUtil.getInstance()
                    .setOnPurchaseFinishedListener(new MyOnPurchaseFinishedListener(payData))
                    .setOnQueryFinishedListener(new MyOnQueryFinishedListener())
                    .setOnStartSetupFinishedListener(new MyOnStartSetupFinishedListener(payData))
                    .build(mActivity);
            // If the connection is already usable, the purchase starts now. Otherwise isGooglePay
            // is cleared so that onSetupSuccess launches it once setup completes.
            if (googleBillingUtil.startConnection()) {
                googleBillingUtil.purchaseInApp(mActivity, new JSONObject(payData).optString("product"));
            } else {
                isGooglePay = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always returns true; the outcome reaches the page only through the listeners and the
        // return URL.
        return true;
    }

    /**
     * 使用默认扩展参数发起支付
     */
    @JavascriptInterface
    public boolean pay(String billTitle, int billTotalFee, String billNum, int scene, String returnUrl) {
        System.out.println("PaymentJsInterface：pay:" + billTitle);
        // Uses the same default extras as newPay, with no caller-supplied keys.
        Map<String, String> mapOptional = new HashMap<String, String>();
        mapOptional.put("ua_app", "an");
        mapOptional.put("app", "an" );
        return pay(billTitle, billTotalFee, billNum, scene, returnUrl, mapOptional);
    }

    /**
     * scene为0时微信支付, 为1时支付宝支付, 支付结果在回调中处理
     */
    @JavascriptInterface
    public boolean pay(String billTitle, int billTotalFee, String billNum, int scene, final String returnUrl, Map<String, String> mapOptional) {
        // A scene other than 0 or 1 starts no payment but still returns true.
        if (scene == 0) {
            // WeChat payment needs the app installed with payment support; otherwise only a toast
            // is shown and no order is sent.
            if (!BCPay.isWXAppInstalledAndSupported() || !BCPay.isWXPaySupported()) {
                // The toast is posted to the UI thread so it can be shown whichever thread calls
                // pay.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                BCPay.getInstance(mActivity).reqWXPaymentAsync(
                        billTitle,//订单标题
                        billTotalFee,//订单金额(分)
                        billNum,//订单流水号
                        mapOptional,//扩展参数(可以null)
                        new BCCallback() {//支付完成后回调入口
                            @Override
                            public void done(BCResult bcResult) {
                                // PayResultRunnable shows toasts and loads a URL in the web view,
                                // so it is posted to the UI thread.
                                mActivity.runOnUiThread(new PayResultRunnable(mActivity, webView, bcResult, returnUrl));
                            }
                        }
                );
            }
        } else if (scene == 1) {
            BCPay.getInstance(mActivity).reqAliPaymentAsync(
                    billTitle,
                    billTotalFee,
                    billNum,
                    mapOptional,
                    new BCCallback() {
                        @Override
                        public void done(BCResult bcResult) {
                            mActivity.runOnUiThread(new PayResultRunnable(mActivity, webView, bcResult, returnUrl));
                        }
                    }
            );
        }
        return true;
    }

    /**
     * 发送谷歌内购校验post请求
     */
    private void sendRequest(final String trade_no, final String returnUrl, final String originalJson, final String signature, final int count) {
        // execute() blocks the calling thread, so every caller here runs this on a worker thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("trade_no", trade_no)
                .add("verifyReceipt", originalJson)
                .add("signature", signature)
                .build();
        // The endpoint path comes from the cache key google_pay_request_url, defaulting to
        // /money/callback/googleiap, and Utils.getAbsoluteUrl makes it absolute.
        Request request = new Request.Builder()
                .url(Utils.getAbsoluteUrl(CacheUtil.getString(mActivity, "google_pay_request_url", "/money/callback/googleiap")))
                .post(requestBody)
                .build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // Any successful HTTP status counts as delivered. The cache entry is cleared before
            // the body is parsed, so a body whose success is false is not retried.
            if (response.isSuccessful()) {
                final String payResult = response.body().string();
                Log.i("PaymentJsInterface", payResult + "xxxxxxxxxxxxxxxxxx");
                CacheUtil.saveString(mActivity, "googlePayTempOrderData", null);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only a body with success true shows the toast and loads returnUrl;
                            // any other body does nothing visible.
                            boolean isPaySuccess = new JSONObject(payResult).optBoolean("success");
                            if (isPaySuccess) {
                                Toast.makeText(mActivity, "成功开通VIP", Toast.LENGTH_SHORT).show();

                                Uri.Builder returnUrl_builder = Uri.parse(returnUrl).buildUpon();
                                // Query parameters come from the JSON cached under
                                // retureUrl_query, and each key is appended in turn. With the
                                // default, the page receives success=true and sdk=0.
                                JSONObject jsonObject = new JSONObject(
                                        CacheUtil.getString(mActivity, "retureUrl_query","{\"success\":\"true\",\"sdk\":\"0\"}")
                                );
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    returnUrl_builder.appendQueryParameter(key, jsonObject.getString(key));
                                }
                                webView.loadUrl(returnUrl_builder.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                //重发3次
                if (count > 0) {
                    sendRequest(trade_no, returnUrl, originalJson, signature, count - 1);
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "如未成功开通，请先检查网络连接，并重启app查看！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } catch (IOException e) {
            // A network exception ends this launch's attempts with no retry or toast, and the
            // cached entry stays for the next launch.
            e.printStackTrace();
        }

    }

    /**
     * Handles purchase results for one payData; verification is moved to a worker thread because
     * sendRequest blocks.
     */
    private class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {
        private String mPayData;

        MyOnPurchaseFinishedListener(String payData) {
            mPayData = payData;
        }

        @Override
        public void onPurchaseSuccess(final List<Purchase> list) {
            Toast.makeText(mActivity, "支付成功，请稍等！", Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject payDataJsonObject = new JSONObject(mPayData);
                        String trade_no = payDataJsonObject.optString("out_trade_no");
                        String returnUrl = payDataJsonObject.optString("return_url");
                        System.out.println("PaymentJsInterface：googlePayInApp333:" + mPayData);
                        // Only the first purchase in the list is verified.
                        Purchase purchase = list.get(0);
                        String originalJson = purchase.getOriginalJson();
                        String signature = purchase.getSignature();
                        //先缓存订单数据，再发送验证请求
                        JSONObject googlePayOrderData = new JSONObject();
                        googlePayOrderData.put("trade_no", trade_no);
                        googlePayOrderData.put("returnUrl", returnUrl);
                        googlePayOrderData.put("originalJson", originalJson);
                        googlePayOrderData.put("signature", signature);
                        // The count is the number of later launches allowed to resend; the
                        // constructor decrements it.
                        googlePayOrderData.put("count", 3);
                        CacheUtil.saveString(mActivity, "googlePayTempOrderData", googlePayOrderData.toString());

                        sendRequest(trade_no, returnUrl, originalJson, signature, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @Override
        public void onPurchaseFail(int responseCode) {
            // Only response codes 1 and 2 get a toast; other codes are silent.
            if (responseCode == 1) {
                Toast.makeText(mActivity, "用户取消支付", Toast.LENGTH_SHORT).show();
            } else if (responseCode == 2) {
                Toast.makeText(mActivity, "请检查网络连接！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPurchaseError() {
            Toast.makeText(mActivity, "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Query callbacks are left empty; query results are not used.
     */
    private class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {
        @Override
        public void onQuerySuccess(final String skuType, final List<SkuDetails> skuDetailsList) {
        }

        @Override
        public void onQueryFail(int responseCode) {
        }

        @Override
        public void onQueryError() {
        }
    }

    /**
     * Launches the purchase when billing setup completes after startConnection returned false.
     */
    private class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {
        private String payData;

        public MyOnStartSetupFinishedListener(String payData) {
            this.payData = payData;
        }

        @Override
        public void onSetupSuccess(GoogleBillingUtil googleBillingUtil) {
            try {
                if (!isGooglePay) {
                    googleBillingUtil.purchaseInApp(mActivity, new JSONObject(payData).optString("product"));
                    isGooglePay = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSetupFail(int responseCode) {
        }

        @Override
        public void onSetupError() {
        }
    }

    /**
     * Shows a long toast with a fixed message when run.
     */
    private class ToastRunnable implements Runnable {
        private String toastMsg;
        private Activity mActivity;

        ToastRunnable(Activity activity, String msg) {
            toastMsg = msg;
            mActivity = activity;
        }

        @Override
        public void run() {
            Toast.makeText(mActivity, toastMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 处理BeeCloud支付结果, 成功后带上查询参数加载returnUrl
     */
    private class PayResultRunnable implements Runnable {
        private Activity mActivity;
        private XWalkView webView;
        private BCResult bcResult;
        private String returnUrl;

        PayResultRunnable(Activity activity, XWalkView webView, BCResult bcResult, String returnUrl) {
            mActivity = activity;
            this.webView = webView;
            this.bcResult = bcResult;
            this.returnUrl = returnUrl;
        }

        @Override
        public void run() {
            // Reads the BCResult as a BCPayResult, whose result string picks the branch below.
            BCPayResult bcPayResult = (BCPayResult) bcResult;
            String result = bcPayResult.getResult();
            switch (result) {
                case "SUCCESS":
                    Toast.makeText(mActivity, "用户支付成功", Toast.LENGTH_LONG).show();
                    try {
                        // Same return-URL construction as the Google path: each key from
                        // retureUrl_query, default success=true and sdk=0, is appended before the
                        // page loads.
                        Uri.Builder returnUrl_builder = Uri.parse(returnUrl).buildUpon();
                        JSONObject jsonObject = new JSONObject(
                                CacheUtil.getString(mActivity, "retureUrl_query", "{\"success\":\"true\",\"sdk\":\"0\"}")
                        );
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            returnUrl_builder.appendQueryParameter(key, jsonObject.getString(key));
                        }
                        webView.loadUrl(returnUrl_builder.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "CANCEL":
                    Toast.makeText(mActivity, "用户取消支付", Toast.LENGTH_LONG).show();
                    break;
                case "FAIL": {
                    // The message joins error code, message and detail with " # " separators.
                    String toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() + " # "
                            + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo();
                    // A PAY_FACTOR_NOT_SET error whose detail starts with the Alipay-parameter
                    // prefix gets a fixed explanatory message instead.
                    if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                            && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                        toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                    }
                    mActivity.runOnUiThread(new ToastRunnable(mActivity, toastMsg));
                    break;
                }
                case "UNKNOWN":
                    mActivity.runOnUiThread(new ToastRunnable(mActivity, "订单状态未知"));
                    break;
                default:
                    mActivity.runOnUiThread(new ToastRunnable(mActivity, "invalid return"));
                    break;
            }
        }
    }

}
