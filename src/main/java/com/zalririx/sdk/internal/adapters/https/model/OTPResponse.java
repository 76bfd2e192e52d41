/*
 * Gson-mapped one-time-password reply giving a device id, a token template string and the instant
 * it expires, each read from the JSON key of the same name.
 */
package com.zalririx.sdk.internal.adapters.https.model;

import com.zalririx.sdk.api.domains.Instant;

import com.google.gson.annotations.SerializedName;

public class OTPResponse {

    @SerializedName("deviceId")
    public final String deviceId;

    @SerializedName("tokenTemplate")
    public final String tokenTemplate;

    @SerializedName("expiresAt")
    public final Instant expiresAt;

    public OTPResponse(String deviceId, String tokenTemplate, Instant expiresAt) {
        this.deviceId = deviceId;
        this.tokenTemplate = tokenTemplate;
        this.expiresAt = expiresAt;
    }
}
