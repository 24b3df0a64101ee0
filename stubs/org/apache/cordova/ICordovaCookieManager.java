// Stand-in for Apache Cordova's org.apache.cordova.ICordovaCookieManager (see CordovaActivity for
// why Cordova is a stand-in here): the cookies of the engine's web view.
package org.apache.cordova;

public interface ICordovaCookieManager {
    void setCookiesEnabled(boolean accept);

    void setCookie(String url, String value);

    String getCookie(String url);

    void flush();
}
