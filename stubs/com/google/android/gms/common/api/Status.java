// Stand-in for the Play services status (not served here): only the status message.
package com.google.android.gms.common.api;

public class Status {
    private final String message;

    public Status(String message) {
        this.message = message;
    }

    /** The status message, or null. */
    public String getStatusMessage() {
        return message;
    }
}
