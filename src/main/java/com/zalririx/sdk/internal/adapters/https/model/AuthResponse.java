/*
 * Gson-mapped body of an authorization reply, carrying a device id, a user authorization token and
 * the instant it expires, each read from the JSON key of the same name.
 */
package com.zalririx.sdk.internal.adapters.https.model;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;

import com.google.gson.annotations.SerializedName;

public class AuthResponse {
    @SerializedName("deviceId")
    public final String deviceId;

    @SerializedName("token")
    public final UserAuthorizationToken token;

    @SerializedName("expiresAt")
    public final Instant expiresAt;

    public AuthResponse(String deviceId, UserAuthorizationToken token, Instant expiresAt) {
        this.deviceId = deviceId;
        this.token = token;
        this.expiresAt = expiresAt;
    }
}
