/*
 * Unchecked exception with a fixed message telling callers to run setup first.
 */
package com.cyletec.auth;

public class UnInstantiatedException extends RuntimeException {

	public UnInstantiatedException() {
		super("You must call VibeSdk.setup(...) before using any SDK methods");
	}

}
