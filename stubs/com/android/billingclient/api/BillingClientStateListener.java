// Stand-in for Google Play billing's com.android.billingclient.api.BillingClientStateListener (the
// Play billing service is not on this device): told how setting up the connection went.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
