package com.zk120.an.Utils;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Google Play in-app purchases: set the listeners, build with a context, then startConnection and
 * purchaseInApp. The outcome of setting up and of each purchase goes to the listeners.
 */
public class GoogleBillingUtil {
    private static final GoogleBillingUtil sInstance = new GoogleBillingUtil();

    private BillingClient mBillingClient;
    private OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    private OnStartSetupFinishedListener mOnStartSetupFinishedListener;

    private GoogleBillingUtil() {
    }

    public static GoogleBillingUtil getInstance() {
        return sInstance;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        mOnPurchaseFinishedListener = listener;
        return this;
    }

    /** For product queries, which this app does not make. */
    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        mOnStartSetupFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil build(Context context) {
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .setListener(new MyPurchasesUpdatedListener())
                    .build();
        }
        return this;
    }

    /**
     * True when the billing service is already connected; otherwise starts connecting, answers
     * false, and tells the setup listener how it went.
     */
    public boolean startConnection() {
        if (mBillingClient.isReady()) {
            return true;
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (mOnStartSetupFinishedListener == null) return;
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mOnStartSetupFinishedListener.onSetupSuccess(GoogleBillingUtil.this);
                } else {
                    mOnStartSetupFinishedListener.onSetupFail(responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (mOnStartSetupFinishedListener != null) {
                    mOnStartSetupFinishedListener.onSetupError();
                }
            }
        });
        return false;
    }

    /** Opens Play's purchase screen for the product; a refusal goes to the purchase listener. */
    public void purchaseInApp(Activity activity, String skuId) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(skuId)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        int responseCode = mBillingClient.launchBillingFlow(activity, params);
        if (responseCode != BillingClient.BillingResponse.OK && mOnPurchaseFinishedListener != null) {
            mOnPurchaseFinishedListener.onPurchaseFail(responseCode);
        }
    }

    private class MyPurchasesUpdatedListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            if (mOnPurchaseFinishedListener == null) return;
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
            } else {
                mOnPurchaseFinishedListener.onPurchaseFail(responseCode);
            }
        }
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<Purchase> list);

        void onPurchaseFail(int responseCode);

        void onPurchaseError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<SkuDetails> list);

        void onQueryFail(int responseCode);

        void onQueryError();
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess(GoogleBillingUtil googleBillingUtil);

        void onSetupFail(int responseCode);

        void onSetupError();
    }
}
