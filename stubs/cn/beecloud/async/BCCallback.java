// Stand-in for BeeCloud's payment SDK cn.beecloud.async.BCCallback (the payment service is not
// served here): receives the answer of a BeeCloud request.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
