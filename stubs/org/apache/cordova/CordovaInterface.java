// Stand-in for Apache Cordova's org.apache.cordova.CordovaInterface: the served cordova-android
// builds need AndroidX's AppCompatActivity, which cannot sit beside the support library this app
// uses. What plugins ask of their host activity.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
