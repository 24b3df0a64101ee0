// Stand-in for Apache Cordova's org.apache.cordova.PluginManager (see CordovaActivity for why
// Cordova is a stand-in here): creates the plugins of res/xml/config.xml and runs the actions the
// page asks for.
package org.apache.cordova;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

public class PluginManager {
    private final CordovaWebView app;
    private final CordovaInterface ctx;
    private final LinkedHashMap<String, PluginEntry> entryMap = new LinkedHashMap<>();
    private final LinkedHashMap<String, CordovaPlugin> pluginMap = new LinkedHashMap<>();

    PluginManager(CordovaWebView app, CordovaInterface ctx, List<PluginEntry> pluginEntries) {
        this.app = app;
        this.ctx = ctx;
        for (PluginEntry entry : pluginEntries) entryMap.put(entry.service, entry);
    }

    /** Creates the onload plugins, in config.xml order. */
    void startupPlugins() {
        for (PluginEntry entry : entryMap.values()) {
            if (entry.onload) getPlugin(entry.service);
        }
    }

    /** The plugin of service, created and initialized on first use; null when config.xml names none. */
    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = pluginMap.get(service);
        if (plugin == null) {
            PluginEntry entry = entryMap.get(service);
            if (entry == null) return null;
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Error adding plugin " + entry.pluginClass + ".", e);
            }
            plugin.privateInitialize(ctx, app);
            pluginMap.put(service, plugin);
        }
        return plugin;
    }

    /** The page's cordova.exec: runs the action; failures are answered to the page through callbackId. */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            app.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION), callbackId);
            return;
        }
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    /** Whether the page may go to url: the first started plugin with an opinion decides; with none, no. */
    public boolean shouldAllowNavigation(String url) {
        for (CordovaPlugin plugin : pluginMap.values()) {
            Boolean allow = plugin.shouldAllowNavigation(url);
            if (allow != null) return allow;
        }
        // Cordova still lets file URLs through when no plugin has an opinion, but this stub
        // refuses all.
        return false;
    }

    void onDestroy() {
        for (CordovaPlugin plugin : pluginMap.values()) plugin.onDestroy();
    }
}
