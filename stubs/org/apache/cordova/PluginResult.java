// Stand-in for Apache Cordova's org.apache.cordova.PluginResult (see CordovaActivity for why
// Cordova is a stand-in here): the answer of a plugin action to the page.
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {
    /** In the order cordova.js numbers them. */
    public enum Status {
        NO_RESULT("No result"),
        OK("OK"),
        CLASS_NOT_FOUND_EXCEPTION("Class not found"),
        ILLEGAL_ACCESS_EXCEPTION("Illegal access"),
        INSTANTIATION_EXCEPTION("Instantiation error"),
        MALFORMED_URL_EXCEPTION("Malformed url"),
        IO_EXCEPTION("IO error"),
        INVALID_ACTION("Invalid action"),
        JSON_EXCEPTION("JSON error");

        final String message;

        Status(String message) {
            this.message = message;
        }
    }

    private final int status;
    private final String encodedMessage;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, status.message);
    }

    public PluginResult(Status status, String message) {
        this.status = status.ordinal();
        this.encodedMessage = JSONObject.quote(message);
    }

    public void setKeepCallback(boolean b) {
        this.keepCallback = b;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public int getStatus() {
        return status;
    }

    /** The message as JSON. */
    public String getMessage() {
        return encodedMessage;
    }
}
