// Stand-in for Google Play billing's com.android.billingclient.api.BillingClient (the Play billing
// service is not on this device): setting up the connection is always answered
// BILLING_UNAVAILABLE, so the client is never ready and no purchase can start.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class BillingClient {
    public static final class BillingResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return false;
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.BILLING_UNAVAILABLE);
    }

    /** Without a connection the purchase screen cannot open. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return BillingResponse.SERVICE_DISCONNECTED;
    }

    public static class Builder {
        /**
         * The listener is dropped here. The real client reports each purchase to it.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
