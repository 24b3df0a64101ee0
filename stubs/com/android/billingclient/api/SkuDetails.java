// Stand-in for Google Play billing's com.android.billingclient.api.SkuDetails (the Play billing
// service is not on this device): the details of a product; only named by listener signatures.
package com.android.billingclient.api;

public class SkuDetails {
}
