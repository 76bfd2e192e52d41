/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.cyletec.auth;

public class ClientFatalException extends RuntimeException {

	public ClientFatalException(String message) {
		super(message);
	}

}
