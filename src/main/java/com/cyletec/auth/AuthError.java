/*
 * Defines the fixed set of authentication error kinds, each carrying readable text, and a factory
 * that wraps a kind into an AxonError whose message is that text.
 */
package com.cyletec.auth;

public class AuthError {

	public static class Factory {
		public static AxonError make(Type type) {
			// With no cause given, a plain Throwable holding the same text is attached, so
			// getFullMessage() shows the text twice: for loginFailed, the message, then a newline,
			// then the same message again.
			return new AxonError(type.asString(), new Throwable(type.asString()));
		}
		public static AxonError make(Type type, Throwable t) {
			return new AxonError(type.asString(), t);
		}
	}

	public enum Type {
		notRegistered("notRegistered - Please complete device registration before attempting to make requests."),
		alreadyRegistering("Attempted to register while registration already in progress"),
		missingClientID("Client ID not available from config."),
		missingBaseURL("base url not available from config"),
		missingAPIKey("missingAPIKey - Please ensure you have supplied an API key to AuthModule.init"),
		registrationFailed("registrationFailed - Registration failed, please check connectivity and validity of API Key"),
		loginFailed("loginFailed - Login failed, please check the user and key"),
		invalidMobileNumber("invalidMobileNumber - Invalid mobile number entered"),
		verificationFailed("verificationFailed - User did not enter correct verification code"),
		accessTokenRefreshFailed("accessTokenRefreshFailed - Attempting to refresh access token failed, please check connectivity."),
		missingAccessToken("missingAccessToken - Auth library attempted to perform a request when an access token was not present."),
		failedParsing("failedParsing - Developer's `parseJSON` method failed to parse response."),
		accountDeleted("accountDeleted - Account deletion has occurred so all pending requests have been cancelled"),
		vendorIdentifierUnavailable("vendorIdentifierUnavailable - The vendor identifier is not available, most likely because the user has not unlocked since a restart"),
		logoutForced("logoutForced - The server has forcibly logged out the user, most likely due to them logging in on a new device"),
		loggedOut("loggedOut - The user was logged out so all pending requests were cancelled");

		/**
		 * The text that asString() returns; most entries begin with the constant's own name, so
		 * the text alone identifies the kind.
		 */
		private final String message;
		Type(String value) {
			message = value;
		}
		public final String asString() {
			return message;
		}
	}

}
