/*
 * Checked exception with an optional message and cause, offering the four usual Exception
 * constructors.
 */
package com.cyletec.ui.sbb.cockpit.exception;

public class DeleteDataException extends Exception {
    public DeleteDataException() {
    }

    public DeleteDataException(String message) {
        super(message);
    }

    public DeleteDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public DeleteDataException(Throwable cause) {
        super(cause);
    }
}
