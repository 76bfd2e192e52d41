/*
 * Unchecked error with a message and a cause; getFullMessage adds the message of the first cause
 * in the chain that is not an AxonError.
 */
package com.cyletec.auth;

public class AxonError extends RuntimeException {

	public AxonError(String message, Throwable cause) {
		super(message, cause);
	}

	private String getCauseMessage(Throwable t) {
		StringBuilder message = new StringBuilder();
		if (t != null) {
			String cause;
			// A nested AxonError adds no text of its own; the recursion moves on to its cause
			// instead.
			if (t instanceof AxonError) {
				cause = getCauseMessage(t.getCause());
			} else {
				cause = t.getLocalizedMessage();
			}
			if (cause != null && !cause.isEmpty()) {
				message.append("\n").append(cause);
			}
		}
		return message.toString();
	}

	public String getFullMessage() {
		return getMessage() + getCauseMessage(getCause());
	}
}
