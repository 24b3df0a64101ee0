// Stand-in for the Youzan shop SDK's com.youzan.androidsdk.basic.YouzanBasicSDKAdapter (not served
// here): the basic (web) flavour of the shop SDK, chosen at init.
package com.youzan.androidsdk.basic;

public class YouzanBasicSDKAdapter {
}
