/*
 * Gson sets the final field from the "access_token" key by reflection; the constructor builds one
 * in code, and the getter returns the token as stored.
 */
package com.cyletec.auth.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * Token grant result: the access token issued for the device.
 */
public class AccessTokenResponse {
    @SerializedName("access_token")
    private final String accessToken;

    public AccessTokenResponse(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
