/*
 * Immutable record of a registered client and device, built with a fluent Builder. The client and
 * device IDs are public fields, while the token and the upload flag are read through getters.
 */
package com.cyletec.auth;

import android.util.Log;

public class Registrant {

	private static final String DBG_PREFIX = "AVData.User";

	public final String clientId;
	public final String deviceId;

	private final String registrationToken;
	private final boolean deviceProfileUploaded;

	private Registrant(Builder b) {
		clientId = b.clientId;
		deviceId = b.deviceId;

		registrationToken = b.registrationToken;
		deviceProfileUploaded  = b.deviceProfileUploaded;

		// Each build() logs the client and device IDs at debug level.
		Log.d(DBG_PREFIX, "User() -> (create new) "+ clientId +"::"+ deviceId);
	}

	public static Builder newBuilder() { return new Builder(); }

	public String getRegistrationToken() {
		return registrationToken;
	}

	public boolean isDeviceProfileUploaded() {
		return deviceProfileUploaded;
	}

	@Override
	public String toString() {
		return "Registrant[client: "+ clientId +",device:"+ deviceId +",token:"+ registrationToken
				+ ",profile uploaded:"+ deviceProfileUploaded + "]";
	}

	public final static class Builder {
		private String clientId;
		private String deviceId;

		private String registrationToken;
		/**
		 * A Builder that never calls deviceProfileUploaded() yields false, and unset string fields
		 * stay null, because build() checks nothing.
		 */
		private boolean deviceProfileUploaded = false;

		private Builder() { }

		/**
		 * Each call creates a new Registrant from the builder's current values, so one Builder can
		 * produce several instances.
		 */
		public final Registrant build() {
			return new Registrant(this);
		}

		public final Builder clientId(String clientId) {
			this.clientId = clientId;
			return this;
		}
		public final Builder deviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}
		public final Builder deviceProfileUploaded(boolean deviceProfileUploaded) {
			this.deviceProfileUploaded = deviceProfileUploaded;
			return this;
		}
		public final Builder registrationToken(String registrationToken) {
			this.registrationToken = registrationToken;
			return this;
		}
	}

}
