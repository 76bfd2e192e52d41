/*
 * Checked exception handed to EventPublisher.Callback.onFailure; the numeric code is kept beside
 * the message stored by Exception.
 */
package com.zalririx.sdk.internal.data.remote.errors;

/**
 * The API refused or could not take a batch of events: its error code (-1 when it gave none) and message.
 */
public class PublishingException extends Exception {
    private final int code;

    public PublishingException(final int code, final String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
