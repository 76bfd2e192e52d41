/*
 * Tracker warning kinds; withMessage stores the text on the shared constant itself, so every
 * holder sees the latest message.
 */
package com.zalririx.sdk.internal.domains;

public enum TrackerWarning {
    CHECKOUT_WARNING,
    TIMEOUT;

    private String message;

    public static TrackerWarning withMessage(String message, TrackerWarning warning) {
        warning.message = message;
        return warning;
    }

    public String getMessage() {
        return message;
    }
}
