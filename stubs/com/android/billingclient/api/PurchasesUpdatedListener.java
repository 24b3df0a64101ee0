// Stand-in for Google Play billing's com.android.billingclient.api.PurchasesUpdatedListener (the
// Play billing service is not on this device): told the outcome of a purchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
