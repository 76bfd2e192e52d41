/*
 * Authentication error that also records the status code of a failed request.
 */
package com.cyletec.auth;

import java.util.Locale;

public class RequestError extends AxonError {

	private final int statusCode;

	public RequestError(String message, Throwable cause, int statusCode) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public static class Factory {
		public static RequestError make(int statusCode, String path, Throwable cause) {
			// For example, path "/login" with status 401 gives "Error requesting /login returned
			// 401"; Locale.ENGLISH keeps the digits in ASCII.
			String message = String.format(Locale.ENGLISH,"Error requesting %s returned %d", path, statusCode);
			return new RequestError(message, cause, statusCode);
		}
	}

}
