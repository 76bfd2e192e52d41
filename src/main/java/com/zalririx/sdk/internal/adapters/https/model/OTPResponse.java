package com.zalririx.sdk.internal.adapters.https.model;

import com.zalririx.sdk.api.domains.Instant;

import serialization.JsonName;

/**
 * Response to a one-time-password request; carries a token template rather than a token.
 */
public class OTPResponse {

    @JsonName("deviceId")
    public final String deviceId;

    @JsonName("tokenTemplate")
    public final String tokenTemplate;

    @JsonName("expiresAt")
    public final Instant expiresAt;

    public OTPResponse(String deviceId, String tokenTemplate, Instant expiresAt) {
        this.deviceId = deviceId;
        this.tokenTemplate = tokenTemplate;
        this.expiresAt = expiresAt;
    }
}
