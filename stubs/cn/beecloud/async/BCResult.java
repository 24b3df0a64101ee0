// Stand-in for BeeCloud's payment SDK cn.beecloud.async.BCResult (the payment service is not
// served here): what a BeeCloud request answers.
package cn.beecloud.async;

public interface BCResult {
}
