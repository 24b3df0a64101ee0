// Stand-in for Apache Cordova's org.apache.cordova.CordovaActivity: the served cordova-android
// builds extend AndroidX's AppCompatActivity, whose resources cannot sit beside the support library
// this app uses, so this host is a plain android.app.Activity. It reads res/xml/config.xml
// (<content src> is launchUrl, <preference>s, <feature>s with android-package and onload), makes
// appView with the engine the "webview" preference names, starts the plugins, forwards the
// activity's pause, resume and destroy to them, and takes the back key back through the page
// history while there is one.
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CordovaActivity extends Activity {
    protected CordovaWebView appView;
    protected String launchUrl;
    protected CordovaPreferences preferences;
    protected CordovaInterface cordovaInterface;
    protected ArrayList<PluginEntry> pluginEntries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfig();
        cordovaInterface = new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return CordovaActivity.this;
            }
        };
    }

    /** Reads res/xml/config.xml into launchUrl, preferences and pluginEntries. */
    protected void loadConfig() {
        preferences = new CordovaPreferences();
        pluginEntries = new ArrayList<>();
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id == 0) return;
        XmlResourceParser xml = getResources().getXml(id);
        String service = null;
        String pluginClass = null;
        boolean onload = false;
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = xml.getName();
                    if ("content".equals(tag)) {
                        // The src is taken as written. Cordova's parser puts the app's www asset
                        // folder before a src without a scheme.
                        launchUrl = xml.getAttributeValue(null, "src");
                    } else if ("preference".equals(tag)) {
                        preferences.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    } else if ("feature".equals(tag)) {
                        service = xml.getAttributeValue(null, "name");
                        pluginClass = null;
                        onload = false;
                    } else if ("param".equals(tag) && service != null) {
                        String name = xml.getAttributeValue(null, "name");
                        String value = xml.getAttributeValue(null, "value");
                        if ("android-package".equals(name)) pluginClass = value;
                        else if ("onload".equals(name)) onload = "true".equals(value);
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName()) && service != null) {
                    pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    service = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException("res/xml/config.xml cannot be read", e);
        } finally {
            xml.close();
        }
    }

    /** The first call makes appView (see init); then the view loads url. */
    public void loadUrl(String url) {
        if (appView == null) init();
        appView.loadUrl(url);
    }

    /**
     * Makes appView with the engine class the "webview" preference names, shows it as the content
     * view (so its parent is the window's content frame), then joins the engine and starts the
     * onload plugins; the page is loaded only after that.
     */
    protected void init() {
        CordovaWebViewEngine engine;
        try {
            // With no "webview" preference this throws. Cordova falls back to its
            // SystemWebViewEngine.
            engine = (CordovaWebViewEngine) Class.forName(preferences.getString("webview", null))
                    .getConstructor(Context.class, CordovaPreferences.class).newInstance(this, preferences);
        } catch (Exception e) {
            throw new RuntimeException("Failed to create webview. ", e);
        }
        appView = new CordovaWebView(engine);
        setContentView(appView.getView());
        appView.init(cordovaInterface, pluginEntries, preferences);
    }

    @Override
    public void onBackPressed() {
        if (appView != null && appView.backHistory()) return;
        super.onBackPressed();
    }

    /**
     * Only destroy is passed on here. Cordova's activity also forwards pause and resume to
     * appView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) appView.handleDestroy();
    }
}
