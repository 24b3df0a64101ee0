/*
 * Runs the billing helper where no billing service exists. It checks that a failed setup and a
 * purchase attempt each reach their listener once and in that order. The listener setters and
 * build chain in one expression on an activity, and then startConnection and purchaseInApp are
 * called in that order.
 */
package com.zk120.an.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoogleBillingUtilTest {

    @Test
    public void failedSetupAndRefusedPurchaseReachTheListeners() {
        // Records each listener call as a string, so one list comparison checks content, order and
        // count.
        final List<String> heard = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleBillingUtil util = GoogleBillingUtil.getInstance()
                .setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
                    public void onPurchaseSuccess(List<Purchase> list) { heard.add("paid"); }
                    public void onPurchaseFail(int code) { heard.add("purchase fail " + code); }
                    public void onPurchaseError() { heard.add("purchase error"); }
                })
                .setOnQueryFinishedListener(new GoogleBillingUtil.OnQueryFinishedListener() {
                    // Query results are not under test, so these listeners do nothing.
                    public void onQuerySuccess(String type, List<SkuDetails> list) { }
                    public void onQueryFail(int code) { }
                    public void onQueryError() { }
                })
                .setOnStartSetupFinishedListener(new GoogleBillingUtil.OnStartSetupFinishedListener() {
                    public void onSetupSuccess(GoogleBillingUtil u) { heard.add("setup ok"); }
                    public void onSetupFail(int code) { heard.add("setup fail " + code); }
                    public void onSetupError() { heard.add("setup error"); }
                })
                .build(activity);

        // Under Robolectric no billing service binds, so setup fails with BILLING_UNAVAILABLE and
        // startConnection returns false.
        assertFalse(util.startConnection());
        // A purchase tried with no connection is reported as a purchase failure with
        // SERVICE_DISCONNECTED, not as an error.
        util.purchaseInApp(activity, "vip_3_n");

        List<String> expected = new ArrayList<>();
        expected.add("setup fail " + BillingClient.BillingResponse.BILLING_UNAVAILABLE);
        expected.add("purchase fail " + BillingClient.BillingResponse.SERVICE_DISCONNECTED);
        // The exact list also proves that no success or error callback ran.
        assertEquals(expected, heard);
    }
}
