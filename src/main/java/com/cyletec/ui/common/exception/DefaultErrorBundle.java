/*
 * Adapts a caught exception to ErrorBundle, handing back the exception itself and its message.
 */
package com.cyletec.ui.common.exception;

/**
 * Wraps an exception; the message is the exception's own.
 */
public class DefaultErrorBundle implements ErrorBundle {

    private final Exception exception;

    public DefaultErrorBundle(Exception exception) {
        this.exception = exception;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public String getErrorMessage() {
        // A null exception gives an empty string, but a non-null exception can still give null,
        // because getMessage may return null.
        return exception != null ? exception.getMessage() : "";
    }
}
