// Stand-in for Google Play billing's com.android.billingclient.api.Purchase (the Play billing
// service is not on this device): one purchase as Play reports it, with its signature.
package com.android.billingclient.api;

public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
